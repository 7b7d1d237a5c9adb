package com.pelrivex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Stand-in for the SDK's backend server: the sdk/v1, user/v1 and firebase/v1 endpoints that
 * HOST_ADDRESS in sdk_config.ini points at. A small HTTP server on 127.0.0.1, started in-process
 * by tests and the example through start(port), or on its own through main (port argument,
 * default 18080).
 * <p>
 * Requests carry {"es":"..."}: the Base64 of RSA PKCS#1 v1.5 blocks made with the public half
 * (PUB_PEM) of PRIVATE_KEY_B64, which decrypt to the JSON the SDK built. GETs carry es in the
 * query; a body without es is taken as plain text. Replies are {"code":0,"data":...,"message":"ok"}
 * or {"code":error,"data":{},"message":...}, with the error codes the SDK maps. Accounts, codes,
 * tokens and reports live in memory; the static test hooks read and steer them.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 18080;

    /**
     * When true, each request path is logged to stderr in one line.
     */
    public static volatile boolean verbose = false;

    /**
     * What sdk/v1/game_init answers besides pay_url (this server's base URL unless set here).
     * Tests may change it; reset() restores the defaults.
     */
    public static final Map<String, Object> gameInit = new ConcurrentHashMap<>();

    /**
     * PKCS#8 DER, Base64. Its public half is PUB_PEM in src/main/assets/sdk_config.ini.
     */
    private static final String PRIVATE_KEY_B64 = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQC0kx05MdmDEXoh8EixX1OyfXzW"
            + "4yTp5OTZMxLRQdwIWpbVseE+sIiAy2tPfN4c1ItnH4ITg0WwVkng1OloUaeHgyAPyxyfJH6lY2bn"
            + "PzLUSkVOR4F9UEhvJXnn6MV70BLARCIyz7KlYJgII9kVdxbbXt1Nfkls4mmMSE+LsPfAayeNEvUT"
            + "I+goOgTNqR+uNDXrc+i1y/RiJNhbTMDkW1G9UIjLvCTxInUfgM/Gcoz31oWwzYOBE1Jfm2G+X5Ms"
            + "wiwVbUgl47c020YoqrfwH+IIG6b/GYydb8zWK+VMJxBWUJwnh1VQTwYZb0w2sgU2ZEvkAJFKYG+B"
            + "SU5/OEgHm5bfAgMBAAECggEAA+tfioLE/F3QP1VWVpdBm1Gy+H0Uq4j+2KINqgIacwn4VSoXwAMX"
            + "62e+7ApDTe/lGLdr3N2QESxGTT2B1XRURRI5C262r9Ocdh2KucE66rWz/Gd77YrlD5iKJVj9lFrn"
            + "VUoFTgIJGCLZGfAhQaCEm/1ao1h24oiljthw9ZDBR+liDtnyVYTj6V25A82o1Ab9BMkG7IbpQZ7P"
            + "ECYRr+t36C8RXesAA84vFNj6VU1bfAF8WkaTJx1/AR/tlSNGjrcgFYaNeV/6pXAy3dVM1jxbhfdX"
            + "83gbSAYL1WAw7mL91GiSfuzc/hnv6Etu4r9StDA98l4JfM8Fpc/EveUsy+0N5QKBgQD7oiWNDLkO"
            + "cFu/lU0hi8NU4I8ZeGOfCARX/uF7uvysb2dmYYY36cOBFel5SteTjnTWS7yWa4GU5DHuS8FNn/A7"
            + "oqu529NCG4ABbEdu4/8ZNPeW2LaPOkfQOXpBeveB6che4UiPDChBGfRpNKyjyUtF1O504nqYvZNt"
            + "+SW4FhqTwwKBgQC3tUwI1G/P3S/Q3kFsmW5C5Om4jfi0RyECH5EuqwGik9ThFxdBBHSoznZIIA8X"
            + "Cl2SSI4DucKrSKyKYaMYeHN+adK+FUDGMCZk2peI1qS99/e3dgLA5U1D5GfMkK6pndw1zmn7F59v"
            + "M/fuCxJYySjWFBzYUSFqRo9a3s9mn46KtQKBgE2EVOcPvU5qZIkvWDR2VrUl/E9PW/kYwiXNee7g"
            + "2ofQRd0vO+arl7ODaYoY+TIWl32QlUcNVTzl00/ifGkKVTo50YcO5hSeXh+SGKtbhzFftMn+drbG"
            + "sGq/2h6j3+1gdH5uDikrCJeNhFKIjIpkL1ES2Gafgj7dX7ZoIyuDe6p7AoGAaoypg/mKvFoCkLdH"
            + "5O/8hqn0cQlO9WjH2U5ry1B9y0jI0KCu6RPngbz115FYjzmA2gZg8AI+yU+GW2CT0u6RtgE0rPDw"
            + "t8JXkmlCOKidtlzq/SpiIHUeYkFIftpvo4senMqSp4KlAz92Dke3pW1O1ROnQ0OTCOvR25edXV0v"
            + "tH0CgYBpso144SjRyk3/tinWiND2mHO03qJ1Kar1UOvSqy3n+4n9ltgtxGcGD65DqdHjraQ4R8gH"
            + "CQnd405ke39XrX3GTiAAOckhi2SoyD6EoUoVt+E22WGjeAbNXLSME3YAzuQEeUFs8INQdCMiYXBM"
            + "/SpL+MwFmROIUIrrm8FJCsTmeg==";

    /**
     * Server codes as the SDK maps them (PreHandleCode, PelriVexLoginUtils).
     */
    static final int SUBMIT_ERROR = 10030111;
    static final int TOKEN_EXPIRED = 10030120;
    static final int NOT_LOGIN = 10030121;
    static final int USER_NOT_EXIST = 10030122;
    static final int ACCOUNT_PWD_ERROR = 10030203;
    static final int GUEST_LOGIN_FAILED = 10030211;
    static final int REGISTER_FAILED = 10030301;
    static final int PHONE_HAS_REGISTER = 10030302;
    static final int EMAIL_HAS_REGISTER = 10030303;
    static final int SMS_CAPTCHA_SEND_FAILED = 10030401;
    static final int SMS_CAPTCHA_SEND_MANY = 10030402;
    static final int EMAIL_CAPTCHA_SEND_FAILED = 10030501;
    static final int EMAIL_CAPTCHA_SEND_MANY = 10030502;
    static final int CAPTCHA_ERROR = 10031301;
    static final int RESET_PWD_ERROR = 10031501;
    static final int ACCOUNT_LOGOFF_DONE = 10031800;
    static final int GUEST_HAS_BIND = 10030212;
    static final int USER_NOT_GUEST = 10030213;
    static final int ACCOUNT_HAS_BIND = 10030702;
    static final int BIND_DATA_NOT = 10030704;
    static final int ACCOUNT_LOGOFF_APPLY = 10031801;

    private static final RSAPrivateKey KEY;
    private static final Gson GSON = new Gson();
    private static final Map<Integer, StubServer> running = new HashMap<>();
    static final AccountStore store = new AccountStore();
    private static final List<Report> reports = new ArrayList<>();
    private static int failingReports;

    static {
        try {
            KEY = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY_B64)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        putGameInitDefaults();
    }

    /**
     * One call to sdk/v1/report, backup_report or clientReport: the event-type and event headers
     * and the decrypted body (a JSON array for report, an object for the others).
     */
    public static class Report {
        public final String path;
        public final String eventType;
        public final String event;
        public final String data;

        Report(String path, String eventType, String event, String data) {
            this.path = path;
            this.eventType = eventType;
            this.event = event;
            this.data = data;
        }

        @Override
        public String toString() {
            return path + " [" + eventType + "/" + event + "] " + data;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;

    private StubServer(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server-" + port);
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.this.handle(exchange);
            }
        });
        server.createContext("/oauth/", ChannelEndpoints::oauth);
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1:port, or returns the one this class already runs there.
     */
    public static StubServer start(int port) throws IOException {
        synchronized (running) {
            StubServer stubServer = running.get(port);
            if (stubServer == null) {
                stubServer = new StubServer(port);
                running.put(port, stubServer);
            }
            return stubServer;
        }
    }

    public void stop() {
        synchronized (running) {
            if (running.get(port) == this) {
                running.remove(port);
                server.stop(0);
                executor.shutdown();
            }
        }
    }

    public int getPort() {
        return port;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer stubServer = start(port);
        System.err.println("stub server listening on " + stubServer.getBaseUrl());
    }

    // ---- test hooks ----

    /**
     * Forgets accounts, codes, tokens, push records, friends and reports, and restores the
     * game_init answers.
     */
    public static void reset() {
        store.clear();
        PushEndpoints.clear();
        ChannelEndpoints.clear();
        synchronized (reports) {
            reports.clear();
            failingReports = 0;
        }
        gameInit.clear();
        putGameInitDefaults();
        SdkEndpoints.clear();
        UserEndpoints.clear();
    }

    private static void putGameInitDefaults() {
        gameInit.put("login_method", 0);
        gameInit.put("gpc_button", 1);
        gameInit.put("is_set", 1);
        gameInit.put("adjust_or_af", "af");
    }

    /**
     * The reports received so far, oldest first.
     */
    public static List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /**
     * The next n calls to report, backup_report or clientReport answer HTTP 500 and are not
     * recorded.
     */
    public static void failNextReports(int n) {
        synchronized (reports) {
            failingReports = n;
        }
    }

    /**
     * The code last sent to this e-mail address or phone number and not yet used, or null.
     */
    public static String lastCode(String account) {
        return store.lastCode(account);
    }

    /**
     * Marks the account (e-mail, phone or uid) as having applied for deletion:
     * del_account_status 1 in its login data. False if there is no such account.
     */
    public static boolean markLogoffPending(String account) {
        synchronized (store) {
            AccountStore.Account found = store.find(account);
            if (found != null) {
                found.delAccountStatus = 1;
            }
            return found != null;
        }
    }

    /**
     * Marks the account (e-mail, phone or uid) as deleted: its logins answer 10031800.
     */
    public static boolean markDeleted(String account) {
        synchronized (store) {
            AccountStore.Account found = store.find(account);
            if (found != null) {
                found.deleted = true;
            }
            return found != null;
        }
    }

    /**
     * Lets the access token expire this many seconds from now (0 or less: already expired, so
     * calls with it answer 10030120). False if the token is unknown.
     */
    public static boolean expireTokenIn(String accessToken, long seconds) {
        synchronized (store) {
            AccountStore.Session session = store.session(accessToken);
            if (session != null) {
                session.expiresAt = AccountStore.now() + seconds;
            }
            return session != null;
        }
    }

    // ---- HTTP ----

    static class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        ApiError(int code, String message) {
            this(200, code, message);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (verbose) {
            System.err.println("stub server: " + exchange.getRequestMethod() + " " + path);
        }
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            JsonElement data = route(path, new Request(exchange));
            reply.addProperty("code", 0);
            reply.add("data", data);
            reply.addProperty("message", "ok");
        } catch (ApiError e) {
            status = e.status;
            reply.addProperty("code", e.code);
            reply.add("data", new JsonObject());
            reply.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply.addProperty("code", -1);
            reply.add("data", new JsonObject());
            reply.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonElement route(String path, Request r) {
        switch (path) {
            case "/sdk/v1/game_init":
                return gameInit(r);
            case "/sdk/v1/network":
                JsonObject ip = new JsonObject();
                ip.addProperty("client_public_ip", r.ip());
                return ip;
            case "/sdk/v1/report":
            case "/sdk/v1/backup_report":
            case "/sdk/v1/clientReport":
                return report(path, r);
            case "/sdk/v1/notice":
                return SdkEndpoints.notice(r);
            case "/sdk/v1/privacy":
                return SdkEndpoints.document(r, "privacy", SdkEndpoints.NO_PRIVACY);
            case "/sdk/v1/agreement":
                return SdkEndpoints.document(r, "agreement", SdkEndpoints.NO_AGREEMENT);
            case "/sdk/v1/surveyNum":
                return SdkEndpoints.surveyNum(r);
            case "/user/v1/guestLogin":
                return guestLogin(r);
            case "/user/v1/login":
                return login(r);
            case "/user/v1/registerMail":
                return sendCode(r.str("email"), r.str("scene"), EMAIL_CAPTCHA_SEND_FAILED, EMAIL_CAPTCHA_SEND_MANY);
            case "/user/v1/registerSms":
                return sendCode(r.str("phone"), r.str("scene"), SMS_CAPTCHA_SEND_FAILED, SMS_CAPTCHA_SEND_MANY);
            case "/user/v1/register/email":
                return register(r, r.str("email"), true);
            case "/user/v1/register/phone":
                return register(r, r.str("phone"), false);
            case "/user/v1/mailLogin":
                return codeLogin(r, r.str("email"), true);
            case "/user/v1/smsLogin":
                return codeLogin(r, r.str("username"), false);
            case "/user/v1/mailResetPwd":
                return resetPwd(r, r.str("email"));
            case "/user/v1/smsResetPwd":
                return resetPwd(r, r.str("phone"));
            case "/user/v1/autoLogin":
            case "/over_distribution_user/v1/overDistributionAutoLogin":
                return autoLogin(r);
            case "/user/v1/refresh":
                return refresh(r);
            case "/user/v1/logout":
                store.close(authorized(r));
                return new JsonObject();
            case "/user/v1/verifyToken":
                return verifyToken(r);
            case "/user/v1/bind/userinfo":
                return bindUserinfo(r);
            case "/user/v1/bind/confirm":
                return bindConfirm(r);
            case "/user/v1/guestRegister/email":
                return guestRegisterEmail(r);
            case "/user/v1/google":
                return ChannelEndpoints.tokenLogin(r, "Google", ChannelEndpoints.SERVER_GOOGLE_ERROR);
            case "/user/v1/facebook":
                return ChannelEndpoints.tokenLogin(r, "Facebook", ChannelEndpoints.SERVER_FB_ERROR);
            case "/user/v1/line":
                return ChannelEndpoints.tokenLogin(r, "Line", ChannelEndpoints.SERVER_LINE_ERROR);
            case "/user/v1/twitter":
                return ChannelEndpoints.twitterLogin(r);
            case "/over_distribution_user/v1/overDistributionLogin":
                return ChannelEndpoints.overDistributionLogin(r);
            case "/user/v1/friends":
                return UserEndpoints.friends(r);
            case "/firebase/v1/tokenSave":
                return PushEndpoints.tokenSave(r);
            case "/firebase/v1/topicInsert":
                return PushEndpoints.tag(r, true);
            case "/firebase/v1/topicDelete":
                return PushEndpoints.tag(r, false);
            case "/firebase/v1/userTopic":
                return PushEndpoints.userTopic(r, true);
            case "/firebase/v1/delUser":
                return PushEndpoints.userTopic(r, false);
            case "/firebase/v1/userTopicList":
                return PushEndpoints.userTopicList(r);
            case "/ajax/sdk/getkeys":
                return PayEndpoints.getKeys(r);
            case "/ywPay/charge":
                return PayEndpoints.charge(r);
            case "/ajax/sdk/props-paynotify":
            case "/ajax/sdk/notify":
                return PayEndpoints.deliver(r);
            case "/ajax/sdk/cancelorder":
                return PayEndpoints.cancelOrder(r);
            case "/ajax/sdk/reportlog":
                return PayEndpoints.reportLog(r);
            case "/yw/overseas/pay/charge":
                return HuaweiEndpoints.charge(r);
            case "/yw/overseas/pay/payCallBack":
                return HuaweiEndpoints.payCallBack(r);
            default:
                throw new ApiError(404, -1, "no such path: " + path);
        }
    }

    /**
     * One request. The es payload is decrypted on first use.
     */
    static class Request {
        final HttpExchange exchange;
        private String text;
        private JsonObject json;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
        }

        /**
         * The decrypted payload, or the body itself when it carries no es.
         */
        String text() {
            if (text == null) {
                try {
                    text = readPayload();
                } catch (IOException e) {
                    throw new ApiError(SUBMIT_ERROR, "unreadable request: " + e.getMessage());
                }
            }
            return text;
        }

        private String readPayload() throws IOException {
            String es = null;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("es=")) {
                        // The SDK does not URL-encode it, so a bare "+" is Base64, not a space.
                        es = URLDecoder.decode(pair.substring(3).replace("+", "%2B"), StandardCharsets.UTF_8);
                    }
                }
            }
            InputStream in = exchange.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            if (es == null) {
                try {
                    JsonElement element = JsonParser.parseString(body);
                    if (element.isJsonObject() && element.getAsJsonObject().has("es")) {
                        es = element.getAsJsonObject().get("es").getAsString();
                    }
                } catch (RuntimeException e) {
                    // Not JSON: the body is the payload.
                }
            }
            if (es == null) {
                return body;
            }
            return decrypt(es);
        }

        JsonObject json() {
            if (json == null) {
                json = new JsonObject();
                try {
                    JsonElement element = JsonParser.parseString(text());
                    if (element.isJsonObject()) {
                        json = element.getAsJsonObject();
                    }
                } catch (RuntimeException e) {
                    if (e instanceof ApiError) {
                        throw e;
                    }
                    throw new ApiError(SUBMIT_ERROR, "payload is not JSON");
                }
            }
            return json;
        }

        /**
         * The string value of a payload key, "" when absent or null.
         */
        String str(String key) {
            JsonElement element = json().get(key);
            if (element == null || element.isJsonNull()) {
                return "";
            }
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /**
         * The token of "Authorization: type token"; "" when there is none.
         */
        String token() {
            String value = header("Authorization");
            if (value == null) {
                return "";
            }
            value = value.trim();
            return value.substring(value.lastIndexOf(' ') + 1);
        }

        String ip() {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }
    }

    /**
     * RSA/ECB/PKCS1Padding, one modulus-sized block after another; "" for an empty es.
     */
    public static String decrypt(String es) {
        if (es.isEmpty()) {
            return "";
        }
        try {
            byte[] data = Base64.getDecoder().decode(es);
            int block = (KEY.getModulus().bitLength() + 7) / 8;
            if (data.length % block != 0) {
                throw new ApiError(SUBMIT_ERROR, "es is not whole RSA blocks");
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) {
                out.write(cipher.doFinal(data, off, block));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | IOException e) {
            throw new ApiError(SUBMIT_ERROR, "es does not decrypt: " + e.getMessage());
        }
    }

    // ---- sdk/v1 ----

    private JsonObject gameInit(Request r) {
        if (r.str("game_id").isEmpty()) {
            throw new ApiError(SUBMIT_ERROR, "game_id missing");
        }
        JsonObject data = new JsonObject();
        data.addProperty("pay_url", getBaseUrl());
        for (Map.Entry<String, Object> entry : gameInit.entrySet()) {
            data.add(entry.getKey(), GSON.toJsonTree(entry.getValue()));
        }
        return data;
    }

    private static JsonObject report(String path, Request r) {
        synchronized (reports) {
            if (failingReports > 0) {
                failingReports--;
                throw new ApiError(500, -1, "report refused");
            }
        }
        Report report = new Report(path.substring(path.lastIndexOf('/') + 1), r.header("event-type"),
                r.header("event"), r.text());
        synchronized (reports) {
            reports.add(report);
        }
        return new JsonObject();
    }

    // ---- user/v1 ----

    private static JsonObject guestLogin(Request r) {
        String uuid = r.str("uuid");
        if (uuid.isEmpty()) {
            uuid = r.str("device_id");
        }
        if (uuid.isEmpty()) {
            throw new ApiError(GUEST_LOGIN_FAILED, "uuid missing");
        }
        AccountStore.Account account = store.guest(uuid);
        if (!account.channel.equals("Guest")) {
            throw new ApiError(GUEST_HAS_BIND, "the guest account was bound");
        }
        return loginData(r, account);
    }

    private static JsonObject login(Request r) {
        AccountStore.Account account = store.find(r.str("username"));
        if (account == null || account.channel.equals("Guest")) {
            throw new ApiError(USER_NOT_EXIST, "user not exist");
        }
        if (account.deleted) {
            throw new ApiError(ACCOUNT_LOGOFF_DONE, "account logged off");
        }
        if (account.password.isEmpty() || !account.password.equals(r.str("password"))) {
            throw new ApiError(ACCOUNT_PWD_ERROR, "account or password error");
        }
        return loginData(r, account);
    }

    private static JsonObject sendCode(String account, String scene, int failed, int tooMany) {
        if (account.isEmpty()) {
            throw new ApiError(failed, "no address to send to");
        }
        if (store.sendCode(account, scene) == null) {
            throw new ApiError(tooMany, "code sent less than " + AccountStore.CODE_RESEND_SECONDS + " s ago");
        }
        return new JsonObject();
    }

    private static JsonObject register(Request r, String name, boolean email) {
        if (name.isEmpty() || r.str("password").isEmpty()) {
            throw new ApiError(REGISTER_FAILED, "account or password missing");
        }
        synchronized (store) {
            if (store.find(name) != null) {
                throw new ApiError(email ? EMAIL_HAS_REGISTER : PHONE_HAS_REGISTER, "account already registered");
            }
            if (!store.useCode(name, r.str("captcha"))) {
                throw new ApiError(CAPTCHA_ERROR, "captcha error");
            }
            AccountStore.Account account = email ? store.createEmail(name) : store.createPhone(name, r.str("area"));
            account.password = r.str("password");
            if (!r.str("nick_name").isEmpty()) {
                account.name = r.str("nick_name");
            }
            return loginData(r, account);
        }
    }

    /**
     * Mail or SMS captcha login; an unknown address gets a new account.
     */
    private static JsonObject codeLogin(Request r, String name, boolean email) {
        if (!store.useCode(name, r.str("captcha"))) {
            throw new ApiError(CAPTCHA_ERROR, "captcha error");
        }
        synchronized (store) {
            AccountStore.Account account = store.find(name);
            if (account == null) {
                account = email ? store.createEmail(name) : store.createPhone(name, r.str("area"));
            }
            if (account.deleted) {
                throw new ApiError(ACCOUNT_LOGOFF_DONE, "account logged off");
            }
            return loginData(r, account);
        }
    }

    private static JsonObject resetPwd(Request r, String name) {
        AccountStore.Account account = store.find(name);
        if (account == null) {
            throw new ApiError(USER_NOT_EXIST, "user not exist");
        }
        if (!store.useCode(name, r.str("captcha"))) {
            throw new ApiError(CAPTCHA_ERROR, "captcha error");
        }
        if (account.deleted || r.str("password").isEmpty()) {
            throw new ApiError(RESET_PWD_ERROR, "reset password failed");
        }
        synchronized (store) {
            account.password = r.str("password");
        }
        return new JsonObject();
    }

    /**
     * The session of the request's Authorization token: 10030121 if unknown, 10030120 if expired.
     */
    static AccountStore.Session authorized(Request r) {
        AccountStore.Session session = store.session(r.token());
        if (session == null) {
            throw new ApiError(NOT_LOGIN, "not logged in");
        }
        if (session.expiresAt <= AccountStore.now()) {
            throw new ApiError(TOKEN_EXPIRED, "token expired");
        }
        return session;
    }

    private static JsonObject autoLogin(Request r) {
        AccountStore.Session session = authorized(r);
        synchronized (store) {
            AccountStore.Account account = session.account;
            if (!account.uid.equals(r.str("open_id"))) {
                throw new ApiError(NOT_LOGIN, "open_id does not match the token");
            }
            if (account.deleted) {
                throw new ApiError(ACCOUNT_LOGOFF_DONE, "account logged off");
            }
            store.touch(account);
            return sessionData(r, session);
        }
    }

    private static JsonObject refresh(Request r) {
        synchronized (store) {
            AccountStore.Session session = store.refresh(r.str("refresh_token"));
            if (session == null) {
                throw new ApiError(NOT_LOGIN, "unknown refresh token");
            }
            if (session.account.deleted) {
                throw new ApiError(ACCOUNT_LOGOFF_DONE, "account logged off");
            }
            JsonObject data = new JsonObject();
            tokens(data, session);
            return data;
        }
    }

    /**
     * The logged-in account, unless it has applied for deletion.
     */
    private static AccountStore.Session bindable(Request r) {
        AccountStore.Session session = authorized(r);
        if (session.account.delAccountStatus == 1) {
            throw new ApiError(ACCOUNT_LOGOFF_APPLY, "account applied for deletion");
        }
        return session;
    }

    /**
     * Stages a third-party identity for the logged-in account; bind/confirm attaches it.
     */
    private static JsonObject bindUserinfo(Request r) {
        AccountStore.Session session = bindable(r);
        String id = r.str("user_id").isEmpty() ? r.str("token") : r.str("user_id");
        if (r.str("platform").isEmpty() || id.isEmpty()) {
            throw new ApiError(SUBMIT_ERROR, "platform or token missing");
        }
        String identity = r.str("platform") + "|" + id;
        synchronized (store) {
            AccountStore.Account owner = store.byIdentity(identity);
            if (owner != null && owner != session.account) {
                throw new ApiError(ACCOUNT_HAS_BIND, "this account is bound to another user");
            }
            session.account.pendingBind = identity;
        }
        JsonObject data = new JsonObject();
        data.addProperty("platform", r.str("platform"));
        return data;
    }

    private static JsonObject bindConfirm(Request r) {
        AccountStore.Session session = bindable(r);
        synchronized (store) {
            AccountStore.Account account = session.account;
            if (account.pendingBind == null) {
                throw new ApiError(BIND_DATA_NOT, "nothing to confirm");
            }
            store.bindIdentity(account.pendingBind, account);
            if (account.channel.equals("Guest")) {
                account.channel = account.pendingBind.substring(0, account.pendingBind.indexOf('|'));
            }
            account.pendingBind = null;
            return sessionData(r, session);
        }
    }

    /**
     * Upgrades the logged-in guest to a mail account, checked by the code sent to the address.
     */
    private static JsonObject guestRegisterEmail(Request r) {
        AccountStore.Session session = bindable(r);
        synchronized (store) {
            if (!session.account.channel.equals("Guest")) {
                throw new ApiError(USER_NOT_GUEST, "not a guest account");
            }
            String email = r.str("email");
            if (store.find(email) != null) {
                throw new ApiError(EMAIL_HAS_REGISTER, "e-mail already registered");
            }
            if (!store.useCode(email, r.str("captcha"))) {
                throw new ApiError(CAPTCHA_ERROR, "captcha error");
            }
            store.bindEmail(email, session.account);
            return sessionData(r, session);
        }
    }

    /**
     * expires_at: seconds the token has left, 0 when it is unknown or expired.
     */
    private static JsonObject verifyToken(Request r) {
        AccountStore.Session session = store.session(r.str("token"));
        JsonObject data = new JsonObject();
        data.addProperty("expires_at", session == null ? 0 : Math.max(0, session.expiresAt - AccountStore.now()));
        return data;
    }

    /**
     * Records the login, opens a session and answers what PelriVexUserData.setData reads.
     */
    static JsonObject loginData(Request r, AccountStore.Account account) {
        synchronized (store) {
            if (account.deleted) {
                throw new ApiError(ACCOUNT_LOGOFF_DONE, "account logged off");
            }
            if (!r.str("game_id").isEmpty()) {
                account.gameId = r.str("game_id");
            }
            if (!r.str("system").isEmpty()) {
                account.system = r.str("system");
            }
            return sessionData(r, store.login(account));
        }
    }

    static JsonObject sessionData(Request r, AccountStore.Session session) {
        AccountStore.Account account = session.account;
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("uid", account.uid);
        user.addProperty("name", account.name);
        user.addProperty("display_name", account.name);
        user.addProperty("channel", account.channel);
        user.addProperty("login_channel", account.channel);
        user.addProperty("email", account.email);
        user.addProperty("game_id", account.gameId);
        user.addProperty("system", account.system);
        user.addProperty("created_at", account.createdAt);
        user.addProperty("del_account_status", account.delAccountStatus);
        user.addProperty("last_login_time", account.lastLoginTime);
        user.addProperty("login_time", account.loginTime);
        user.addProperty("is_first_login", account.lastLoginTime == 0 ? 1 : 0);
        user.addProperty("ip", r.ip());
        SdkEndpoints.addRegion(user, r.ip());
        JsonObject data = new JsonObject();
        tokens(data, session);
        data.add("user", user);
        return data;
    }

    /**
     * expires_at is the token's remaining lifetime in seconds: the SDK adds it to its clock.
     */
    private static void tokens(JsonObject data, AccountStore.Session session) {
        data.addProperty("access_token", session.accessToken);
        data.addProperty("refresh_token", session.refreshToken);
        data.addProperty("token_type", "Bearer");
        data.addProperty("expires_at", Math.max(0, session.expiresAt - AccountStore.now()));
    }
}
