package com.pelrivex.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in backend's sign-in channel logins (user/v1 google, facebook, line and twitter,
 * over_distribution_user/v1/overDistributionLogin for Play Games), and a stand-in for Twitter's
 * OAuth 1.0a host (oauth/request_token, oauth/access_token), which twitter4j is pointed at. A
 * channel identity ("platform|id") logs into the account it was created for or bound to.
 */
public class ChannelEndpoints {
    static final int SERVER_FB_ERROR = 10030200;
    static final int SERVER_GOOGLE_ERROR = 10030201;
    static final int SERVER_LINE_ERROR = 10030202;
    static final int SERVER_TWITTER_ERROR = 10030605;

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** A Twitter request or access token: its secret, and who it is for once authorised. */
    private static class TwitterToken {
        final String secret = UUID.randomUUID().toString().replace("-", "");
        String callback;
        String verifier;
        String userId;
        String screenName;
    }

    private static final Map<String, TwitterToken> requestTokens = new HashMap<>();
    private static final Map<String, TwitterToken> accessTokens = new HashMap<>();
    private static final Set<String> usedAuthCodes = new HashSet<>();

    static synchronized void clear() {
        requestTokens.clear();
        accessTokens.clear();
        usedAuthCodes.clear();
    }

    /**
     * Test hook: on Twitter's authorize page the user signs in and allows the app. Returns where
     * the page sends the browser: the app's callback with the token and a verifier; null for an
     * unknown request token.
     */
    public static synchronized String authorizeTwitter(String requestToken, String userId, String screenName) {
        TwitterToken token = requestTokens.get(requestToken);
        if (token == null) {
            return null;
        }
        token.verifier = UUID.randomUUID().toString().replace("-", "");
        token.userId = userId;
        token.screenName = screenName;
        return token.callback + (token.callback.contains("?") ? "&" : "?")
                + "oauth_token=" + requestToken + "&oauth_verifier=" + token.verifier;
    }

    // ---- logins ----

    /**
     * Google, Facebook and Line: the token the channel's sign-in gave names the player (a stand-in
     * trusts it); without one the channel's error code.
     */
    static JsonObject tokenLogin(StubServer.Request r, String platform, int error) {
        String token = r.str("token");
        if (token.isEmpty()) {
            throw new StubServer.ApiError(error, platform + " token missing");
        }
        return channelLogin(r, platform + "|" + token, platform, "");
    }

    /** Only an access token this OAuth host issued, for the user it names, logs in. */
    static JsonObject twitterLogin(StubServer.Request r) {
        TwitterToken token;
        synchronized (ChannelEndpoints.class) {
            token = accessTokens.get(r.str("oauth_token"));
        }
        if (token == null || !token.secret.equals(r.str("oauth_token_secret")) || !token.userId.equals(r.str("user_id"))) {
            throw new StubServer.ApiError(SERVER_TWITTER_ERROR, "twitter credentials not valid");
        }
        return channelLogin(r, "Twitter|" + token.userId, "Twitter", token.screenName);
    }

    /**
     * Play Games: channel_user_info is Base64 of {uid, access_token (Base64 of the server auth
     * code), loginChannel, displayName}. An auth code is exchanged once only, as with Google.
     */
    static JsonObject overDistributionLogin(StubServer.Request r) {
        JsonObject info;
        try {
            // The Huawei channel's union layer wraps its Base64 in lines.
            info = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(r.str("channel_user_info")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StubServer.ApiError(StubServer.SUBMIT_ERROR, "channel_user_info unreadable");
        }
        String uid = info.has("uid") ? info.get("uid").getAsString() : "";
        String channel = info.has("loginChannel") ? info.get("loginChannel").getAsString() : "PlayGames";
        String token = info.has("access_token") ? info.get("access_token").getAsString() : "";
        if (channel.equals("PlayGames")) {
            // Play Games sends its one-time server auth code, in Base64.
            String authCode;
            try {
                authCode = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                throw new StubServer.ApiError(StubServer.SUBMIT_ERROR, "channel_user_info unreadable");
            }
            synchronized (ChannelEndpoints.class) {
                if (uid.isEmpty() || authCode.isEmpty() || !usedAuthCodes.add(authCode)) {
                    throw new StubServer.ApiError(SERVER_GOOGLE_ERROR, "server auth code not valid");
                }
            }
        } else if (uid.isEmpty() || token.isEmpty()) {
            throw new StubServer.ApiError(StubServer.SUBMIT_ERROR, "channel user missing");
        }
        String name = info.has("displayName") ? info.get("displayName").getAsString() : "";
        return channelLogin(r, channel + "|" + uid, channel, name);
    }

    /** The identity's account, made for it at its first login. */
    private static JsonObject channelLogin(StubServer.Request r, String identity, String platform, String name) {
        AccountStore store = StubServer.store;
        synchronized (store) {
            AccountStore.Account account = store.byIdentity(identity);
            if (account == null) {
                account = store.create(platform);
                if (!name.isEmpty()) {
                    account.name = name;
                }
                store.bindIdentity(identity, account);
            }
            return StubServer.loginData(r, account);
        }
    }

    // ---- Twitter's OAuth host: form-encoded replies, not the backend's JSON ----

    static void oauth(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        synchronized (ChannelEndpoints.class) {
            switch (exchange.getRequestURI().getPath()) {
                case "/oauth/request_token":
                    reply = requestToken(exchange);
                    break;
                case "/oauth/access_token":
                    reply = accessToken(exchange);
                    break;
                default:
                    reply = null;
            }
        }
        if (reply == null) {
            status = 401;
            reply = "Invalid request or expired token";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The OAuth parameters of the Authorization header and the form body. */
    private static Map<String, String> oauthParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher m = OAUTH_PARAM.matcher(header == null ? "" : header);
        while (m.find()) {
            params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        }
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Signed by the app (its consumer key) and naming the callback. */
    private static String requestToken(HttpExchange exchange) throws IOException {
        Map<String, String> oauth = oauthParams(exchange);
        // Twitter's real request_token endpoint checks the request's OAuth signature against the
        // app's consumer secret and answers 401 when it fails. This stub reads no oauth_signature
        // and knows no consumer secret, so any non-empty oauth_consumer_key with a non-empty
        // oauth_callback gets a request token.
        if (oauth.getOrDefault("oauth_consumer_key", "").isEmpty() || oauth.getOrDefault("oauth_callback", "").isEmpty()) {
            return null;
        }
        TwitterToken token = new TwitterToken();
        token.callback = oauth.get("oauth_callback");
        String key = UUID.randomUUID().toString().replace("-", "");
        requestTokens.put(key, token);
        return "oauth_token=" + key + "&oauth_token_secret=" + token.secret + "&oauth_callback_confirmed=true";
    }

    /** An authorised request token and its verifier, each used once, give the user's access token. */
    private static String accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = oauthParams(exchange);
        TwitterToken request = requestTokens.get(form.get("oauth_token"));
        // Twitter's real access_token endpoint also verifies the OAuth signature, which is made
        // with the consumer secret and the request token's secret. This stub checks no signature
        // at all: a known request token whose verifier matches is all it needs, so the secret it
        // handed out for the request token is never used.
        if (request == null || request.verifier == null || !request.verifier.equals(form.get("oauth_verifier"))) {
            return null;
        }
        requestTokens.remove(form.get("oauth_token"));
        TwitterToken access = new TwitterToken();
        access.userId = request.userId;
        access.screenName = request.screenName;
        String key = request.userId + "-" + UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(key, access);
        return "oauth_token=" + key + "&oauth_token_secret=" + access.secret
                + "&user_id=" + request.userId + "&screen_name=" + request.screenName;
    }
}
