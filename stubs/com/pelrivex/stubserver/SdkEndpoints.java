package com.pelrivex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK backend's sdk/v1 notice, privacy, agreement and surveyNum endpoints, and
 * for the region the backend places a client's IP address in (sent with the login data). The
 * notices, documents, questionnaires and regions live in memory; tests put them
 * there, and StubServer.reset() forgets them.
 */
public class SdkEndpoints {

    /**
     * "No data" codes: one per endpoint (the SDK maps each to 140001).
     */
    static final int NO_NOTICE = 10030901;
    static final int NO_PRIVACY = 10030902;
    static final int NO_AGREEMENT = 10030903;

    /**
     * Key: server_id + "|" + language.
     */
    private static final Map<String, JsonArray> notices = new HashMap<>();
    /**
     * Key: "privacy" or "agreement" + "|" + language.
     */
    private static final Map<String, JsonObject> documents = new HashMap<>();
    /**
     * Open questionnaires per server_id.
     */
    private static final Map<String, Integer> surveys = new HashMap<>();
    /**
     * Key: IP address; value: {region, region_id}.
     */
    private static final Map<String, String[]> regions = new HashMap<>();
    private static int nextNoticeId = 1;

    static synchronized void clear() {
        notices.clear();
        documents.clear();
        surveys.clear();
        regions.clear();
        nextNoticeId = 1;
    }

    /**
     * Publishes a notice to the players of this game server who read this language.
     */
    public static synchronized void addNotice(String serverId, String language, String title, String content) {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", nextNoticeId++);
        notice.addProperty("title", title);
        notice.addProperty("content", content);
        notices.computeIfAbsent(serverId + "|" + language, k -> new JsonArray()).add(notice);
    }

    /**
     * Sets the privacy policy or user agreement ("privacy" or "agreement") in this language.
     */
    public static synchronized void putDocument(String kind, String language, String name, String content) {
        JsonObject document = new JsonObject();
        document.addProperty("name", name);
        document.addProperty("content", content);
        documents.put(kind + "|" + language, document);
    }

    public static synchronized void setSurveys(String serverId, int open) {
        surveys.put(serverId, open);
    }

    /**
     * The region logins from this IP address are placed in.
     */
    public static synchronized void setRegion(String ip, String region, String regionId) {
        regions.put(ip, new String[]{region, regionId});
    }

    static synchronized JsonArray notice(StubServer.Request r) {
        JsonArray found = notices.get(r.str("server_id") + "|" + r.str("language"));
        if (found == null) {
            throw new StubServer.ApiError(NO_NOTICE, "no notice");
        }
        return found;
    }

    static synchronized JsonObject document(StubServer.Request r, String kind, int noData) {
        JsonObject found = documents.get(kind + "|" + r.str("language"));
        if (found == null) {
            throw new StubServer.ApiError(noData, "no " + kind);
        }
        return found;
    }

    /**
     * The number of open questionnaires on the server_id of the es query ("k=v&k=v"); needs login.
     */
    static synchronized JsonPrimitive surveyNum(StubServer.Request r) {
        StubServer.authorized(r);
        String serverId = "";
        for (String pair : r.text().split("&")) {
            if (pair.startsWith("server_id=")) {
                serverId = pair.substring("server_id=".length());
            }
        }
        Integer open = surveys.get(serverId);
        return new JsonPrimitive(open == null ? 0 : open);
    }

    static synchronized void addRegion(JsonObject user, String ip) {
        String[] region = regions.get(ip);
        if (region != null) {
            user.addProperty("region", region[0]);
            user.addProperty("region_id", region[1]);
        }
    }
}
