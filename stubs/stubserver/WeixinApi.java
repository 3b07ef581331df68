// Part of the stand-in for the app's own backend (see StubServer): the WeChat ride-code paths of
// transit.example/hzmetro2-web/wxLogin (getUnionId, getWxInfo, createSign, poenWx, wxOrderList).
// The host keeps a union id per user, signs the open-card parameters with its own RSA key
// (SHA1withRSA over the sorted fields), links the ride card the WeChat side issued and lists the
// user's WeChat rides. The WeChat side (its app, its ride-code servers, WeChat Pay) is billing and
// sign-in: it issues no card until test code calls openCard, rides come in through ride(). Its
// ride-code servers (the SDK's CGI paths) sign the SDK in for the WeChat user its code names; for a
// card openCard issued they issue a user certificate for the SDK's CSR and card certificates (asked
// with the user key's signature, sealed to that key), card data, time checks and the order list;
// for any other card, and for opening, they answer that nothing is open.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import stubserver.MetroData.Station;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubState.User;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

public class WeixinApi {

    static class Wx {
        String unionId;
        /** The card the WeChat side issued, and whether the host has it linked (poenWx). */
        String issuedOpenId, issuedCardId;
        String ccmOpenId = "", yktCardId = "";
        /** The WeChat user the card's certificates go to (the first who asks), and when it opened. */
        String wxOpenId;
        long openedAt;
        final List<Map<String, Object>> rides = new ArrayList<>();
    }

    private static final String BASE = "/hzmetro2-web/wxLogin/";
    private static StubServer server;
    /** The host's signing key and the ride-code servers' own. */
    private static final KeyPair[] KEYS = new KeyPair[2];
    private static final long DAY = 86400000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> UNION_IDS = new java.util.concurrent.ConcurrentHashMap<>();
    /** The ride-code servers' sessions (skey -> WeChat openid), cards (ccm open id) and user certificates (cn -> card, key). */
    private static final Map<String, String> SESSIONS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, Wx> CARDS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, Object[]> USER_CERTS = new java.util.concurrent.ConcurrentHashMap<>();

    public static void register(final StubServer s) {
        server = s;
        sdkServer(s);
        s.path("transit.example", BASE + "getUnionId", req -> ok(obj("yktUnionId", wx(user(s, req)).unionId)));

        s.path("transit.example", BASE + "getWxInfo", req -> {
            Wx w = wx(user(s, req));
            return ok(obj("ccmOpenId", w.ccmOpenId, "yktCardId", w.yktCardId));
        });

        s.path("transit.example", BASE + "createSign", req -> {
            User u = byUnionId(s, req.need("yktUnionId"));
            if (!u.phone.equals(req.need("phoneNo"))) {
                throw new Fail(-1, "手机号与账号不一致");
            }
            Map<String, String> fields = new TreeMap<>();
            for (String k : new String[]{"yktId", "appId", "phoneNo", "yktUnionId", "cityCode"}) {
                fields.put(k, req.need(k));
            }
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(key(0).getPrivate());
            sig.update(form(fields).getBytes(StandardCharsets.UTF_8));
            return ok(obj("sign", Base64.getEncoder().encodeToString(sig.sign())));
        });

        s.path("transit.example", BASE + "poenWx", req -> {
            User u = user(s, req);
            synchronized (u) {
                Wx w = wx(u);
                if (w.issuedOpenId == null || !w.issuedOpenId.equals(req.need("ccmOpenId")) || !w.issuedCardId.equals(req.need("yktCardId"))) {
                    throw new Fail(-1, "微信乘车卡未开通");
                }
                w.ccmOpenId = w.issuedOpenId;
                w.yktCardId = w.issuedCardId;
                RideCodeApi.openCards(u).add(3);
                return ok(obj("sign", null));
            }
        });

        s.path("transit.example", BASE + "wxOrderList", req -> {
            Wx w = wx(user(s, req));
            int page = req.intParam("offset", 0), size = Math.max(1, req.intParam("limit", 10));
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (w.rides) {
                for (int i = page * size; i < Math.min(w.rides.size(), (page + 1) * size); i++) {
                    rows.add(w.rides.get(i));
                }
                return ok(obj("retcode", "0", "retmsg", "ok", "row_num", String.valueOf(w.rides.size()),
                        "has_next", (page + 1) * size < w.rides.size() ? "1" : "0", "records", rows));
            }
        });
    }

    /** The ride-code SDK's own servers (WeChat Pay's side), answered as the SDK reads them. */
    private static void sdkServer(StubServer s) {
        for (String cgi : new String[]{"open_check", "open", "resend_sms", "order_detail", "error_report"}) {
            cgi(s, cgi, req -> {
                throw notOpen();
            });
        }
        // WeChat's sign-in code names the WeChat user; the session is theirs.
        cgi(s, "login", req -> {
            String skey = s.state().randomHex(16), openId = UserApi.openId(req.need("appid"), text(reqData(req), "code"));
            SESSIONS.put(skey, openId);
            return obj("skey", skey, "skey_type", "2", "openid", openId);
        });

        // A certificate for the key of the CSR (signed with it), named by its serial number (cn).
        cgi(s, "user_cert", req -> {
            JsonObject d = reqData(req);
            Wx w = card(req, text(d, "card_id"));
            PKCS10CertificationRequest csr = new PKCS10CertificationRequest(
                    Base64.getMimeDecoder().decode(text(d, "csr").replaceAll("-----[A-Z ]+-----", "")));
            if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))) {
                throw new CcmFail("851920021", "证书请求签名错误");
            }
            BigInteger cn = new BigInteger(63, RANDOM);
            long now = System.currentTimeMillis();
            byte[] cert = new X509v3CertificateBuilder(new X500Name("CN=ccmyun"), cn, new Date(now), new Date(now + 365 * DAY),
                    new X500Name("CN=" + cn), csr.getSubjectPublicKeyInfo())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(key(1).getPrivate())).getEncoded();
            USER_CERTS.put(cn.toString(), new Object[]{w, KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(csr.getSubjectPublicKeyInfo().getEncoded()))});
            return obj("user_cert_info", "user_cert_cn=" + cn + "&user_cert=" + Base64.getEncoder().encodeToString(cert));
        });

        // A new card certificate, asked for with the SHA1withRSA signature of the user's key over the
        // sorted fields (all but ykt_id and sign). cc = card number (20 bytes) | cc_no (16) | issued |
        // valid to (4 each) | this server's signature; it and its keys go AES-encrypted, the AES key
        // (as hex) RSA-encrypted to the user's key.
        cgi(s, "card_cert", req -> {
            JsonObject d = reqData(req);
            Wx w = card(req, text(d, "card_id"));
            if (!w.issuedCardId.equals(text(d, "ykt_card_id"))) {
                throw notOpen();
            }
            Map<String, String> signed = new TreeMap<>();
            for (Map.Entry<String, JsonElement> e : d.entrySet()) {
                signed.put(e.getKey(), e.getValue().getAsString());
            }
            signed.remove("sign");
            signed.remove("ykt_id");
            Object[] user = USER_CERTS.get(text(d, "cn"));
            if (user == null || user[0] != w) {
                throw new CcmFail("912314002", "用户证书无效");
            }
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify((PublicKey) user[1]);
            check.update(form(signed).getBytes(StandardCharsets.UTF_8));
            if (!check.verify(Base64.getMimeDecoder().decode(text(d, "sign")))) {
                throw new CcmFail("912314002", "签名错误");
            }
            long now = System.currentTimeMillis() / 1000, end = now + DAY / 1000;
            String ccNo = "CC" + s.state().randomHex(7);
            ByteBuffer cc = ByteBuffer.allocate(44 + 128).put(Arrays.copyOf(w.issuedCardId.getBytes(StandardCharsets.UTF_8), 20))
                    .put(ccNo.getBytes(StandardCharsets.UTF_8)).putInt((int) now).putInt((int) end);
            Signature seal = Signature.getInstance("SHA256withRSA");
            seal.initSign(key(1).getPrivate());
            seal.update(cc.array(), 0, 44);
            cc.put(seal.sign());
            Base64.Encoder b64 = Base64.getUrlEncoder();
            String plain = "cc=" + b64.encodeToString(cc.array()) + "&cc_mac_key=" + s.state().randomHex(16) + "&cc_tac_key="
                    + s.state().randomHex(16) + "&cc_valid_end_time=" + end + "&max_deviation_time=30&qrcode_head=" + text(d, "city_code");
            byte[] aesKey = new byte[16];
            RANDOM.nextBytes(aesKey);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, (PublicKey) user[1]);
            String ccInfo = "data=" + b64.encodeToString(aes.doFinal(plain.getBytes(StandardCharsets.UTF_8))) + "&key="
                    + b64.encodeToString(rsa.doFinal(String.format("%032x", new BigInteger(1, aesKey)).getBytes(StandardCharsets.UTF_8)));
            Map<String, Object> rsp = cardData(w);
            rsp.putAll(obj("result_code", 0, "refresh_result", 1, "cc_info", ccInfo, "cc_no", ccNo, "cc_use_limit", 200,
                    "svr_timestamp", now, "refresh_interval", 60, "qrcode_type", 1));
            return rsp;
        });

        cgi(s, "refresh_card_data", req -> cardData(card(req, text(reqData(req), "card_id"))));
        cgi(s, "refresh_loop", req -> {
            Map<String, Object> rsp = cardData(card(req, text(reqData(req), "card_id")));
            rsp.put("delay_time", 30);
            return rsp;
        });
        // Receive and send times (ms) for the SDK's clock offset, and when to ask again (s).
        cgi(s, "check_time", req -> {
            long received = System.currentTimeMillis();
            card(req, text(reqData(req), "card_id"));
            return obj("time2", received, "time3", System.currentTimeMillis(), "poll", 60);
        });
        cgi(s, "order_list", req -> {
            card(req, req.need("ccm_open_id"));
            return obj("result_code", 0);
        });
    }

    // ---- test hooks: the WeChat side ----

    /**
     * Stands for the open-card flow finishing inside WeChat (which needs the WeChat app) and its
     * ids reaching the host: the card is issued and linked. Returns {ccm_open_id, ykt_card_id,
     * ykt_union_id}.
     */
    public static String[] openCard(String phone) {
        User u = server.state().user(phone);
        synchronized (u) {
            Wx w = wx(u);
            w.issuedOpenId = "ccm" + server.state().randomHex(8);
            w.issuedCardId = "ykt" + u.id + server.state().randomHex(2);
            w.ccmOpenId = w.issuedOpenId;
            w.yktCardId = w.issuedCardId;
            w.openedAt = System.currentTimeMillis();
            CARDS.put(w.issuedOpenId, w);
            RideCodeApi.openCards(u).add(3);
            return new String[]{w.ccmOpenId, w.yktCardId, w.unionId};
        }
    }

    /** A ride the WeChat side reports for the user's card (0 for a side the gates did not read). */
    public static void ride(String phone, int inStation, int outStation, long inTime, long outTime) {
        Wx w = wx(server.state().user(phone));
        if (w.yktCardId.isEmpty()) {
            throw new IllegalStateException(phone + " has no WeChat ride card");
        }
        MetroData m = server.metro();
        Station in = inStation == 0 ? null : m.station(inStation), out = outStation == 0 ? null : m.station(outStation);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int fee = in != null && out != null ? m.routes(in, out).values().iterator().next().cents : 0;
        synchronized (w.rides) {
            w.rides.add(0, obj("order_id", "WX" + server.state().randomHex(6), "in_station_name", in == null ? "" : in.name,
                    "out_station_name", out == null ? "" : out.name, "in_scan_time", in == null ? "" : f.format(inTime),
                    "out_scan_time", out == null ? "" : f.format(outTime), "exp_type", in == null ? "2" : out == null ? "1" : "0",
                    "cash_fee", String.valueOf(fee), "ticket_pay_fee", String.valueOf(fee), "pay_status", "0"));
        }
    }

    // ---- helpers ----

    private static User user(StubServer s, Req req) {
        return s.state().requireUser(req.param("token"));
    }

    static Wx wx(User u) {
        synchronized (u) {
            Object w = u.extra.get("weixin");
            if (w == null) {
                Wx x = new Wx();
                x.unionId = "ykt" + server.state().randomHex(12);
                UNION_IDS.put(x.unionId, u);
                u.extra.put("weixin", x);
                w = x;
            }
            return (Wx) w;
        }
    }

    private static User byUnionId(StubServer s, String unionId) {
        User u = UNION_IDS.get(unionId);
        if (u == null) {
            throw new Fail(-1, "一卡通账号不存在");
        }
        return u;
    }

    private static synchronized KeyPair key(int owner) throws Exception {
        if (KEYS[owner] == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            KEYS[owner] = g.generateKeyPair();
        }
        return KEYS[owner];
    }

    /** Sorted fields as k=v&k=v. */
    private static String form(Map<String, String> sorted) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return text.toString();
    }

    // ---- the ride-code servers' side ----

    private static class CcmFail extends RuntimeException {
        final String code;

        CcmFail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static CcmFail notOpen() {
        return new CcmFail("100001", "未开通微信乘车码");
    }

    /** An SDK path: retcode 0 with what the handler answers as rsp_data, or the retcode it failed with. */
    private static void cgi(StubServer s, String name, StubServer.Handler h) {
        s.path("ccmyun.tenpay.com", "/cgi-bin/ccm/" + name, req -> {
            try {
                return obj("retcode", "0", "retmsg", "ok", "rsp_data", h.handle(req));
            } catch (CcmFail f) {
                return obj("retcode", f.code, "retmsg", f.getMessage());
            }
        });
    }

    private static JsonObject reqData(Req req) {
        return JsonParser.parseString(req.need("req_data")).getAsJsonObject();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** The opened card a request names, for the WeChat user of its session (912314003: sign in again). */
    private static Wx card(Req req, String cardId) {
        String openId = SESSIONS.get(String.valueOf(req.param("skey")));
        if (openId == null || !openId.equals(req.param("open_id"))) {
            throw new CcmFail("912314003", "登录已失效");
        }
        Wx w = CARDS.get(cardId);
        if (w == null) {
            throw notOpen();
        }
        synchronized (w) {
            if (w.wxOpenId == null) {
                w.wxOpenId = openId;
            }
            if (!w.wxOpenId.equals(openId)) {
                throw notOpen();
            }
        }
        return w;
    }

    /** The card's data (its number and state) valid for a day, and when its state last changed. */
    private static Map<String, Object> cardData(Wx w) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return obj("card_data", Base64.getEncoder().encodeToString((w.issuedCardId + "|0").getBytes(StandardCharsets.UTF_8)),
                "card_data_expire_time", f.format(System.currentTimeMillis() + DAY), "card_state", "0",
                "card_state_time", f.format(w.openedAt));
    }
}
