// Part of the stand-in for the app's own backend (see StubServer): the WeChat ride-code paths of
// transit.example/hzmetro2-web/wxLogin (getUnionId, getWxInfo, createSign, poenWx, wxOrderList).
// The host keeps a union id per user, signs the open-card parameters with its own RSA key
// (SHA1withRSA over the sorted fields), links the ride card the WeChat side issued and lists the
// user's WeChat rides. The WeChat side (its app, its ride-code servers, WeChat Pay) is billing and
// sign-in: it issues no card until test code calls openCard, rides come in through ride(), and its
// ride-code servers (the SDK's CGI paths) answer that nothing is open.
package stubserver;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
        final List<Map<String, Object>> rides = new ArrayList<>();
    }

    private static final String BASE = "/hzmetro2-web/wxLogin/";
    private static StubServer server;
    private static KeyPair signKey;
    private static final Map<String, User> UNION_IDS = new java.util.concurrent.ConcurrentHashMap<>();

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
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(key().getPrivate());
            sig.update(text.toString().getBytes(StandardCharsets.UTF_8));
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

    /** The ride-code SDK's own servers (WeChat Pay's side): a plain stand-in, nothing is open. */
    private static void sdkServer(StubServer s) {
        for (String cgi : new String[]{"login", "open_check", "open", "resend_sms", "user_cert", "card_cert",
                "refresh_card_data", "refresh_loop", "check_time", "order_list", "order_detail", "error_report"}) {
            s.path("ccmyun.tenpay.com", "/cgi-bin/ccm/" + cgi, req -> obj("retcode", "100001", "retmsg", "未开通微信乘车码"));
        }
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

    private static synchronized KeyPair key() throws Exception {
        if (signKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            signKey = g.generateKeyPair();
        }
        return signKey;
    }
}
