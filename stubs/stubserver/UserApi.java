// Part of the stand-in for the app's own backend (see StubServer): the account's own settings on
// the op= phone API (name, password, phone, avatar, feedback), the hzmetro2-web wxLogin paths
// (WeChat log-in, binding and unbinding), and WeChat's OAuth server, a sign-in service: it answers
// the app's code with an openid computed from the app id and the code, and no other user data.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Part;
import stubserver.StubServer.Req;
import stubserver.StubState.User;

public class UserApi {

    private static final String WX = "/hzmetro2-web/wxLogin/";
    private static final String OPEN_ID = "wxOpenId";

    public static void register(final StubServer s) {
        final StubState st = s.state();
        // openid -> user bound to it; openid -> phone proven by checkPhone for a new account
        final Map<String, User> bound = new HashMap<>();
        final Map<String, String> verifiedPhone = new HashMap<>();
        final Map<String, byte[]> avatars = new HashMap<>();
        final List<Map<String, Object>> feedback = new ArrayList<>();

        s.op("modifyName", req -> {
            User u = st.requireUser(req.param("token"));
            u.name = req.need("name");
            return done("修改成功");
        });

        s.op("modifyPassword", req -> {
            User u = st.requireUser(req.param("token"));
            if (!u.password.equals(req.need("oldPassword"))) {
                throw new Fail(-1, "原密码错误");
            }
            u.password = samePasswords(req);
            return done("修改成功");
        });

        s.op("sendModiMoibleVerifyCode", req -> {
            String phone = freePhone(st, req.need("userName"));
            String code = st.newCode(phone, "mobile");
            s.log("verification code for " + phone + " (mobile): " + code);
            return StubServer.ok("验证码已发送");
        });

        s.op("modifyMobile", req -> {
            User u = st.requireUser(req.param("token"));
            synchronized (st) {
                String phone = freePhone(st, req.need("userName"));
                checkCode(st, phone, "mobile", req.need("verifyCode"));
                st.changePhone(u, phone);
            }
            return done("修改成功");
        });

        s.op("modifyPhoto", req -> {
            User u = st.requireUser(req.param("token"));
            Part file = req.file("file");
            if (file == null || !isImage(file.data)) {
                throw new Fail(-1, "请上传JPG或PNG图片");
            }
            synchronized (avatars) {
                String key = u.id + "-" + (avatars.size() + 1);
                avatars.put(key, file.data);
                u.photo = s.base() + "/_res/avatar?key=" + key;
            }
            return done("修改成功");
        });

        s.path("_res", "/avatar", req -> {
            byte[] data;
            synchronized (avatars) {
                data = avatars.get(req.need("key"));
            }
            if (data == null) {
                return StubServer.Reply.text("no such avatar").code(404);
            }
            return StubServer.Reply.bytes(data[0] == (byte) 0x89 ? "image/png" : "image/jpeg", data);
        });

        // Feedback from a signed-in user carries the token; without one a phone to reply to.
        s.op("feedback", req -> {
            String token = req.param("token");
            String contact = token == null || token.isEmpty() ? req.param("linkType") : st.requireUser(token).phone;
            if (contact == null || contact.trim().isEmpty()) {
                throw new Fail(-1, "请填写联系方式");
            }
            String content = req.need("content");
            if (req.files.size() > 3) {
                throw new Fail(-1, "最多上传3张图片");
            }
            List<Integer> sizes = new ArrayList<>();
            for (Part p : req.files) {
                if (!isImage(p.data)) {
                    throw new Fail(-1, "请上传JPG或PNG图片");
                }
                sizes.add(p.data.length);
            }
            synchronized (feedback) {
                feedback.add(StubServer.obj("contact", contact.trim(), "content", content, "files", sizes));
            }
            return done("提交成功");
        });

        // For tests and the log: the last feedback a contact sent.
        s.path("_admin", "/feedback", req -> {
            String contact = req.need("contact");
            synchronized (feedback) {
                for (int i = feedback.size() - 1; i >= 0; i--) {
                    if (contact.equals(feedback.get(i).get("contact"))) {
                        return StubServer.ok(feedback.get(i));
                    }
                }
            }
            throw new Fail(-1, "no feedback from " + contact);
        });

        // ---- WeChat's OAuth server: code -> openid ----

        s.path("api.weixin.qq.com", "/sns/oauth2/access_token", req -> {
            String appId = req.param("appid");
            String code = req.param("code");
            // Only checks that a secret is present, never its value, and takes any app id. WeChat
            // rejects an app id it does not know and a secret that does not belong to that app.
            if (appId == null || appId.isEmpty() || req.param("secret") == null) {
                return StubServer.obj("errcode", 40013, "errmsg", "invalid appid");
            }
            if (!"authorization_code".equals(req.param("grant_type"))) {
                return StubServer.obj("errcode", 40002, "errmsg", "invalid grant_type");
            }
            // Any non-empty code passes here, and the same code passes again on every call. WeChat
            // accepts a code only once and only within a few minutes of issuing it.
            if (code == null || code.isEmpty()) {
                return StubServer.obj("errcode", 40029, "errmsg", "invalid code");
            }
            return StubServer.obj("access_token", st.randomHex(24), "expires_in", 7200,
                    "refresh_token", st.randomHex(24), "openid", openId(appId, code), "scope", "snsapi_userinfo");
        });

        // ---- wxLogin: accounts and WeChat openids ----

        s.path("transit.example", WX + "checkOpenId", req -> {
            synchronized (bound) {
                User u = bound.get(req.need("loginOpenId"));
                return StubServer.ok(u == null ? "" : st.issueToken(u));
            }
        });

        s.path("transit.example", WX + "phoneCheckCode", req -> {
            String phone = phone(req.need("phone"));
            String code = st.newCode(phone, "wx");
            s.log("verification code for " + phone + " (wx): " + code);
            return StubServer.ok("验证码已发送");
        });

        // A proven phone with an account gets the openid bound and is signed in; a new one waits
        // for regUserWx.
        s.path("transit.example", WX + "checkPhone", req -> {
            String phone = phone(req.need("phone"));
            String openId = req.need("loginOpenId");
            checkCode(st, phone, "wx", req.need("sendCode"));
            User u = st.user(phone);
            if (u == null) {
                synchronized (verifiedPhone) {
                    verifiedPhone.put(openId, phone);
                }
                return StubServer.ok("");
            }
            bind(bound, u, openId);
            return StubServer.ok(st.issueToken(u));
        });

        s.path("transit.example", WX + "regUserWx", req -> {
            String phone = phone(req.need("phone"));
            String openId = req.need("loginOpenId");
            synchronized (verifiedPhone) {
                if (!phone.equals(verifiedPhone.get(openId))) {
                    throw new Fail(-1, "请先验证手机号");
                }
            }
            String password = samePasswords(req);
            User u;
            synchronized (st) {
                if (st.user(phone) != null) {
                    throw new Fail(-1, "该手机号已注册");
                }
                u = st.addUser(phone, password);
            }
            bind(bound, u, openId);
            synchronized (verifiedPhone) {
                verifiedPhone.remove(openId);
            }
            return StubServer.ok(st.issueToken(u));
        });

        s.path("transit.example", WX + "wxBinding", req -> {
            User u = st.requireUser(req.param("token"));
            bind(bound, u, req.need("loginOpenId"));
            return StubServer.ok("绑定成功");
        });

        s.path("transit.example", WX + "wxState", req -> {
            User u = st.requireUser(req.param("token"));
            return StubServer.ok(StubServer.obj("wxState", u.extra.containsKey(OPEN_ID) ? 1 : 0));
        });

        s.path("transit.example", WX + "wxRelieveCode", req -> {
            String phone = phone(req.need("phone"));
            User u = st.user(phone);
            if (u == null || !u.extra.containsKey(OPEN_ID)) {
                throw new Fail(-1, "该账号未绑定微信");
            }
            String code = st.newCode(phone, "relieve");
            s.log("verification code for " + phone + " (relieve): " + code);
            return StubServer.ok("验证码已发送");
        });

        s.path("transit.example", WX + "wxRelieve", req -> {
            User u = st.requireUser(req.param("token"));
            synchronized (bound) {
                Object openId = u.extra.remove(OPEN_ID);
                if (openId == null) {
                    throw new Fail(-1, "该账号未绑定微信");
                }
                bound.remove(openId);
            }
            return StubServer.ok("解绑成功");
        });
    }

    /** The envelope of the calls the app reads as SingleResponse<Void>: no data. */
    private static Map<String, Object> done(String msg) {
        return StubServer.obj("status", 0, "msg", msg);
    }

    /** One openid per WeChat account and one WeChat account per user. */
    private static void bind(Map<String, User> bound, User u, String openId) {
        synchronized (bound) {
            User other = bound.get(openId);
            if (other != null && other != u) {
                throw new Fail(-1, "该微信已绑定其他账号");
            }
            Object own = u.extra.get(OPEN_ID);
            if (own != null && !own.equals(openId)) {
                throw new Fail(-1, "该账号已绑定其他微信");
            }
            bound.put(openId, u);
            u.extra.put(OPEN_ID, openId);
        }
    }

    /** What WeChat answers for a code: an openid of 28 characters, the same for app and code. */
    static String openId(String appId, String code) throws Exception {
        // The openid is derived from the code, so two codes from one WeChat user give two
        // different openids here. WeChat gives one user the same openid for the same app on every
        // sign-in.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((appId + ":" + code).getBytes(StandardCharsets.UTF_8));
        return ("o" + Base64.getUrlEncoder().withoutPadding().encodeToString(hash)).substring(0, 28);
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(-1, "手机号格式不正确");
        }
        return phone;
    }

    private static String freePhone(StubState st, String phone) {
        if (st.user(phone(phone)) != null) {
            throw new Fail(-1, "该手机号已注册");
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

    private static void checkCode(StubState st, String phone, String purpose, String code) {
        if (!st.useCode(phone, purpose, code)) {
            throw new Fail(-1, "验证码错误或已过期");
        }
    }

    /** JPEG or PNG by their first bytes. */
    private static boolean isImage(byte[] d) {
        return d != null && d.length > 4 && ((d[0] == (byte) 0xFF && d[1] == (byte) 0xD8)
                || (d[0] == (byte) 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G'));
    }
}
