package com.pelrivex.stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account side of the SDK's backend (user/v1): accounts, captcha codes and
 * tokens, kept in memory for StubServer. Every method locks the store.
 */
class AccountStore {

    /**
     * Seconds a new or refreshed access token lives.
     */
    static final long TOKEN_LIFETIME = 7200;
    /**
     * A second code for the same account and scene is refused this many seconds after the first.
     */
    static final long CODE_RESEND_SECONDS = 60;
    static final long CODE_LIFETIME = 600;

    static class Account {
        int id;
        String uid;
        /**
         * "Guest" or "Customer", the value the SDK reads as the user's channel.
         */
        String channel;
        String name;
        String email = "";
        String phone = "";
        String area = "";
        String password = "";
        String guestUuid = "";
        String gameId = "";
        String system = "";
        long createdAt;
        long loginTime;
        long lastLoginTime;
        /**
         * 1 while a deletion has been applied for.
         */
        int delAccountStatus;
        /**
         * A deleted account answers every login with the "account logged off" code.
         */
        boolean deleted;
        /**
         * A third-party identity ("platform|id") sent to bind/userinfo and not yet confirmed.
         */
        String pendingBind;
    }

    static class Session {
        String accessToken;
        String refreshToken;
        Account account;
        /**
         * Epoch seconds.
         */
        long expiresAt;
    }

    private static class Code {
        String value;
        long sentAt;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byGuest = new HashMap<>();
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    /**
     * Key: platform + "|" + the platform's user id or token.
     */
    private final Map<String, Account> byIdentity = new HashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    /**
     * Key: account + "|" + scene.
     */
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private int nextId = 1;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    synchronized void clear() {
        byGuest.clear();
        byEmail.clear();
        byPhone.clear();
        byUid.clear();
        byIdentity.clear();
        byAccess.clear();
        byRefresh.clear();
        codes.clear();
        lastCodes.clear();
        nextId = 1;
    }

    synchronized Account guest(String uuid) {
        Account account = byGuest.get(uuid);
        if (account == null) {
            account = create("Guest");
            account.guestUuid = uuid;
            byGuest.put(uuid, account);
        }
        return account;
    }

    synchronized Account create(String channel) {
        Account account = new Account();
        account.id = nextId++;
        account.uid = randomHex(8);
        account.channel = channel;
        account.name = channel.toLowerCase() + "_" + account.id;
        account.createdAt = now();
        byUid.put(account.uid, account);
        return account;
    }

    synchronized Account createEmail(String email) {
        Account account = create("Customer");
        account.email = email;
        account.name = email;
        byEmail.put(email, account);
        return account;
    }

    synchronized Account createPhone(String phone, String area) {
        Account account = create("Customer");
        account.phone = phone;
        account.area = area;
        account.name = phone;
        byPhone.put(phone, account);
        return account;
    }

    synchronized Account byIdentity(String identity) {
        return byIdentity.get(identity);
    }

    synchronized void bindIdentity(String identity, Account account) {
        byIdentity.put(identity, account);
    }

    synchronized void bindEmail(String email, Account account) {
        account.email = email;
        account.channel = "Customer";
        byEmail.put(email, account);
    }

    synchronized Account byEmail(String email) {
        return byEmail.get(email);
    }

    synchronized Account byPhone(String phone) {
        return byPhone.get(phone);
    }

    /**
     * An e-mail address, a phone number or a uid.
     */
    synchronized Account find(String key) {
        Account account = byEmail.get(key);
        if (account == null) {
            account = byPhone.get(key);
        }
        if (account == null) {
            account = byUid.get(key);
        }
        return account;
    }

    /**
     * Stores a new six-digit code; null if one was sent for this account and scene less than
     * CODE_RESEND_SECONDS ago.
     */
    synchronized String sendCode(String account, String scene) {
        String key = account + "|" + scene;
        Code old = codes.get(key);
        if (old != null && now() - old.sentAt < CODE_RESEND_SECONDS) {
            return null;
        }
        Code code = new Code();
        code.value = String.valueOf(100000 + random.nextInt(900000));
        code.sentAt = now();
        codes.put(key, code);
        lastCodes.put(account, code.value);
        return code.value;
    }

    synchronized String lastCode(String account) {
        return lastCodes.get(account);
    }

    /**
     * True if the value matches an unexpired code sent to the account under any scene; the
     * account's codes are then used up.
     */
    synchronized boolean useCode(String account, String value) {
        String prefix = account + "|";
        boolean ok = false;
        for (Map.Entry<String, Code> entry : codes.entrySet()) {
            Code code = entry.getValue();
            if (entry.getKey().startsWith(prefix) && code.value.equals(value)
                    && now() - code.sentAt < CODE_LIFETIME) {
                ok = true;
            }
        }
        if (ok) {
            codes.keySet().removeIf(key -> key.startsWith(prefix));
            lastCodes.remove(account);
        }
        return ok;
    }

    /**
     * Records a login and opens a new session for it.
     */
    synchronized Session login(Account account) {
        touch(account);
        Session session = new Session();
        session.account = account;
        session.accessToken = randomHex(16);
        session.refreshToken = randomHex(16);
        session.expiresAt = now() + TOKEN_LIFETIME;
        byAccess.put(session.accessToken, session);
        byRefresh.put(session.refreshToken, session);
        return session;
    }

    /**
     * last_login_time takes the previous login time; 0 means this is the account's first login.
     */
    synchronized void touch(Account account) {
        account.lastLoginTime = account.loginTime;
        account.loginTime = now();
    }

    synchronized Session session(String accessToken) {
        return byAccess.get(accessToken);
    }

    /**
     * Gives the session of this refresh token a new access token and lifetime; null if unknown.
     */
    synchronized Session refresh(String refreshToken) {
        Session session = byRefresh.get(refreshToken);
        if (session == null) {
            return null;
        }
        byAccess.remove(session.accessToken);
        session.accessToken = randomHex(16);
        session.expiresAt = now() + TOKEN_LIFETIME;
        byAccess.put(session.accessToken, session);
        return session;
    }

    synchronized void close(Session session) {
        byAccess.remove(session.accessToken);
        byRefresh.remove(session.refreshToken);
    }

    private String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        StringBuilder builder = new StringBuilder();
        for (byte b : buffer) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
