package com.pelrivex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The stand-in backend's firebase/v1 endpoints: each user's push token and topics, and the tags
 * devices subscribed to. The SDK sends these without a token, so users are named by uid.
 */
public class PushEndpoints {
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Set<String>> topics = new HashMap<>();
    private static final Set<String> tags = new TreeSet<>();

    /** The push token saved for the user, or null. */
    public static synchronized String pushToken(String uid) {
        return tokens.get(uid);
    }

    /** The tags subscribed to and not deleted since. */
    public static synchronized Set<String> pushTags() {
        return new TreeSet<>(tags);
    }

    static synchronized void clear() {
        tokens.clear();
        topics.clear();
        tags.clear();
    }

    /** The user the payload's uid names: 10030111 without one, 10030122 for an unknown one. */
    private static String user(StubServer.Request r) {
        String uid = r.str("uid");
        if (uid.isEmpty()) {
            throw new StubServer.ApiError(StubServer.SUBMIT_ERROR, "uid missing");
        }
        if (StubServer.store.find(uid) == null) {
            throw new StubServer.ApiError(StubServer.USER_NOT_EXIST, "user not exist");
        }
        return uid;
    }

    private static String required(StubServer.Request r, String key) {
        String value = r.str(key);
        if (value.isEmpty()) {
            throw new StubServer.ApiError(StubServer.SUBMIT_ERROR, key + " missing");
        }
        return value;
    }

    static synchronized JsonObject tokenSave(StubServer.Request r) {
        tokens.put(user(r), required(r, "firebase_token"));
        return new JsonObject();
    }

    static synchronized JsonObject tag(StubServer.Request r, boolean insert) {
        String tag = required(r, "firebase_topic");
        if (insert) {
            tags.add(tag);
        } else {
            tags.remove(tag);
        }
        return new JsonObject();
    }

    static synchronized JsonObject userTopic(StubServer.Request r, boolean insert) {
        String uid = user(r);
        String topic = required(r, "topic");
        if (insert) {
            topics.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(topic);
        } else if (topics.containsKey(uid)) {
            topics.get(uid).remove(topic);
        }
        return new JsonObject();
    }

    /** The user's topics, oldest first. */
    static synchronized JsonArray userTopicList(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (String topic : topics.getOrDefault(user(r), new LinkedHashSet<>())) {
            list.add(topic);
        }
        return list;
    }
}
