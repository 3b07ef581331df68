// Part of the stand-in for the app's own backend (see StubServer): the in-memory state every area
// shares: users by phone, login tokens and SMS verification codes.
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubState {

    public static class User {
        public int id;
        public String phone;
        public String password;
        public String name;
        public String photo = "";
        /** Room for other areas to keep per-user values (cards, bindings, ...). */
        public final Map<String, Object> extra = new HashMap<>();
    }

    private static class Code {
        String code;
        String purpose;
        long expires;
    }

    public static final long CODE_TTL_MS = 10 * 60 * 1000;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private int nextUserId = 10001;

    public synchronized User user(String phone) {
        return phone == null ? null : users.get(phone);
    }

    public synchronized User addUser(String phone, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.password = password;
        u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        users.put(phone, u);
        return u;
    }

    /** Moves the user to another phone number; the old one is free again. */
    public synchronized void changePhone(User u, String phone) {
        users.remove(u.phone);
        u.phone = phone;
        users.put(phone, u);
    }

    /** A new random token (64 hex chars) for the user. */
    public synchronized String issueToken(User u) {
        String t = randomHex(32);
        tokens.put(t, u);
        return t;
    }

    public synchronized void dropTokens(User u) {
        for (Iterator<User> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next() == u) {
                it.remove();
            }
        }
    }

    /** The token's user, or null. */
    public synchronized User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The token's user, or Fail(-20) for a missing or unknown token. */
    public User requireUser(String token) {
        User u = userByToken(token);
        if (u == null) {
            throw new StubServer.Fail(-20, "登录已失效，请重新登录");
        }
        return u;
    }

    /** A new random 6-digit code for phone and purpose ("reg", "reset", ...); replaces the last one. */
    public synchronized String newCode(String phone, String purpose) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.purpose = purpose;
        c.expires = System.currentTimeMillis() + CODE_TTL_MS;
        codes.put(phone, c);
        return c.code;
    }

    /** True when code is the live one for phone and purpose; a matching code is used up. */
    public synchronized boolean useCode(String phone, String purpose, String code) {
        Code c = codes.get(phone);
        if (c == null || !c.purpose.equals(purpose) || !c.code.equals(code) || c.expires < System.currentTimeMillis()) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** For the admin path: the phone's live code. */
    public synchronized Map<String, Object> lastCode(String phone) {
        Code c = phone == null ? null : codes.get(phone);
        if (c == null || c.expires < System.currentTimeMillis()) {
            throw new StubServer.Fail(-1, "no code for " + phone);
        }
        return StubServer.obj("status", 0, "phone", phone, "purpose", c.purpose, "code", c.code);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
