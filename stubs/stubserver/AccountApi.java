// Part of the stand-in for the app's own backend (see StubServer): accounts on the op= phone API
// (verification codes, register, login, user info, password reset, update check).
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubState.User;

public class AccountApi {

    public static void register(final StubServer s) {
        final StubState st = s.state();

        s.op("sendRegVerifyCode", req -> {
            String phone = phone(req);
            if (st.user(phone) != null) {
                throw new Fail(-1, "该手机号已注册");
            }
            return sendCode(s, phone, "reg");
        });

        s.op("sendResetVerifyCode", req -> {
            String phone = phone(req);
            if (st.user(phone) == null) {
                throw new Fail(-1, "该手机号未注册");
            }
            return sendCode(s, phone, "reset");
        });

        s.op("reg", req -> {
            String phone = phone(req);
            String password = samePasswords(req);
            synchronized (st) {
                if (st.user(phone) != null) {
                    throw new Fail(-1, "该手机号已注册");
                }
                checkCode(st, phone, "reg", req);
                return StubServer.ok(st.issueToken(st.addUser(phone, password)));
            }
        });

        s.op("login", req -> {
            User u = st.user(req.need("userName"));
            if (u == null) {
                throw new Fail(-1, "该手机号未注册");
            }
            if (!u.password.equals(req.need("password"))) {
                throw new Fail(-1, "密码错误");
            }
            return StubServer.ok(st.issueToken(u));
        });

        s.op("getUserInfo", req -> {
            User u = st.requireUser(req.param("token"));
            return StubServer.ok(StubServer.obj("id", u.id, "userName", u.phone, "name", u.name, "photo", u.photo));
        });

        s.op("resetPassword", req -> {
            String phone = phone(req);
            String password = samePasswords(req);
            User u = st.user(phone);
            if (u == null) {
                throw new Fail(-1, "该手机号未注册");
            }
            checkCode(st, phone, "reset", req);
            u.password = password;
            st.dropTokens(u);
            return StubServer.ok(st.issueToken(u));
        });

        s.op("checkNewVersion", req -> {
            String platform = req.need("platform");
            String userVersion = req.need("userVersion");
            JsonObject v = appVersion(s, platform);
            String latest = v.get("version").getAsString();
            if (compareVersions(latest, userVersion) <= 0) {
                throw new Fail(-701, "当前软件为最新版本");
            }
            boolean must = compareVersions(userVersion, v.get("minVersion").getAsString()) < 0;
            return StubServer.ok(StubServer.obj("version", latest, "mustUpdate", must,
                    "description", v.get("description").getAsString(),
                    "downloadUrl", s.base() + "/_res/app.apk?platform=" + platform));
        });

        // The update file UpdateActivity downloads: a zip naming the version it stands for.
        s.path("_res", "/app.apk", req -> {
            // Answers with a small zip holding only version.txt rather than an installable Android
            // package, even though the reply carries the package-archive content type.
            JsonObject v = appVersion(s, req.need("platform"));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((req.need("platform") + " " + v.get("version").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return StubServer.Reply.bytes("application/vnd.android.package-archive", bytes.toByteArray());
        });
    }

    /** The data file's latest version for a platform. */
    private static JsonObject appVersion(StubServer s, String platform) {
        JsonObject app = s.metro().root().getAsJsonObject("app");
        if (!app.has(platform)) {
            throw new Fail(-1, "不支持的平台 " + platform);
        }
        return app.getAsJsonObject(platform);
    }

    /**
     * Only writes the code to the server log and sends nothing to the phone, so a tester reads it
     * from the log, whereas a real verification service delivers it to the handset by text
     * message.
     */
    private static Map<String, Object> sendCode(StubServer s, String phone, String purpose) {
        String code = s.state().newCode(phone, purpose);
        s.log("verification code for " + phone + " (" + purpose + "): " + code);
        return StubServer.obj("status", 0, "msg", "验证码已发送");
    }

    private static String phone(Req req) {
        String phone = req.need("userName");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(-1, "手机号格式不正确");
        }
        return phone;
    }

    private static String samePasswords(Req req) {
        String p1 = req.need("password1");
        if (!p1.equals(req.need("password2"))) {
            throw new Fail(-1, "两次输入的密码不一致");
        }
        return p1;
    }

    private static void checkCode(StubState st, String phone, String purpose, Req req) {
        if (!st.useCode(phone, purpose, req.need("verifyCode"))) {
            throw new Fail(-1, "验证码错误或已过期");
        }
    }

    /** Compares dotted versions number by number ("3.10" > "3.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
