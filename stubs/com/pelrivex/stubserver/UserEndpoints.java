package com.pelrivex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in backend's user/v1 friends endpoint: each account's friends, in memory. Tests
 * make two accounts friends; StubServer.reset() forgets them.
 */
public class UserEndpoints {
    /** uid to the uids of its friends, in the order they became friends. */
    private static final Map<String, Set<String>> friends = new HashMap<>();

    static synchronized void clear() {
        friends.clear();
    }

    /**
     * Makes the two accounts (e-mail, phone or uid) friends of each other. False if either is
     * unknown.
     */
    public static synchronized boolean addFriends(String account, String other) {
        AccountStore.Account first = StubServer.store.find(account);
        AccountStore.Account second = StubServer.store.find(other);
        if (first == null || second == null) {
            return false;
        }
        friends.computeIfAbsent(first.uid, k -> new LinkedHashSet<>()).add(second.uid);
        friends.computeIfAbsent(second.uid, k -> new LinkedHashSet<>()).add(first.uid);
        return true;
    }

    /** GET friends: {"list":[{"uid","name"}]} of the token's account. */
    static synchronized JsonObject friends(StubServer.Request r) {
        String uid = StubServer.authorized(r).account.uid;
        JsonArray list = new JsonArray();
        for (String friend : friends.getOrDefault(uid, new LinkedHashSet<>())) {
            JsonObject entry = new JsonObject();
            entry.addProperty("uid", friend);
            entry.addProperty("name", StubServer.store.find(friend).name);
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }
}
