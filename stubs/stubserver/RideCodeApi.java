// Part of the stand-in for the app's own backend (see StubServer): the ride-code side. The user's
// city cards (subwaySH/userCard), the Alipay Inside authorization data and the exchange of an auth
// code for a token, the binding of the Alipay bus card (bindNbCard), the Hangzhou card index
// (subway/appCardIndex) and its card page, Nanjing orders (njOrders) and the Hefei card
// (subwayHeFei/*: open, pay contract, codes, rides). The Hefei pay contract is billing: it stays
// unsigned until an admin path signs it. Rides come from the gates, here from admin paths.
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubState.User;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

public class RideCodeApi {

    /** Card types the app offers, in list order (Xuzhou, 9, the app adds itself). */
    static final List<Integer> OFFERED = Arrays.asList(1, 3, 8, 2, 4, 5, 6, 7);
    /** user.extra key of the Set<Integer> of card types the user has opened; other areas add theirs. */
    public static final String OPEN_CARDS = "openCards";

    private static final String TRANSIT = "transit.example";
    private static final String HEFEI = "transit-api.example";
    private static final String CARD_HOST = "metro-api.example";

    /** The ride side of one user. */
    static class Ride {
        /** Alipay account and card number bound per bindNbCard type (1 Hangzhou, 2 Nanjing). */
        final Map<Integer, String[]> bound = new HashMap<>();
        String hefeiUid;
        boolean hefeiSigned;
        final List<Map<String, Object>> njOrders = new ArrayList<>();
        final List<Map<String, Object>> hefeiRides = new ArrayList<>();
    }

    /** Alipay accounts the auth codes were exchanged for, by access token. */
    private static final Map<String, String> ALIPAY_TOKENS = new HashMap<>();
    private static final Set<String> USED_AUTH_CODES = new LinkedHashSet<>();
    /** Hefei metro uids by the Alipay account that opened them, and their owner's phone. */
    private static final Map<String, String> HEFEI_OWNERS = new HashMap<>();

    public static void register(final StubServer s) {
        final StubState st = s.state();

        s.path(TRANSIT, "/hzmetro2-web/subwaySH/userCard", req -> {
            User u = st.requireUser(req.param("token"));
            Set<Integer> open = openCards(u);
            List<Integer> cards = new ArrayList<>();
            List<Integer> unCards = new ArrayList<>();
            synchronized (u) {
                for (Integer type : OFFERED) {
                    (open.contains(type) ? cards : unCards).add(type);
                }
            }
            return ok(obj("defaultCard", cards.isEmpty() ? 0 : cards.get(0), "cards", cards, "unCards", unCards));
        });

        // The bus-code auth data the Alipay Inside SDK authorizes with; target_id is new each time.
        s.op("getAlipayInsideUrl", req -> {
            String target = st.randomHex(8);
            String content = "app_id=hzmetro&scope=auth_bus_code&target_id=" + target;
            return obj("result", 0, "item", content + "&sign=" + hmac("auth", content));
        });

        // The SDK's auth code starts with the Alipay account that authorized: "<userId>_<hex>".
        s.op("getAccessTokenByAccessCode", req -> {
            String code = req.need("accessCode");
            int cut = code.lastIndexOf('_');
            synchronized (USED_AUTH_CODES) {
                if (cut <= 0 || !code.substring(cut + 1).matches("[0-9a-fA-F]{16}") || !USED_AUTH_CODES.add(code)) {
                    return obj("result", -1, "msg", "授权码无效");
                }
                String alipayUser = code.substring(0, cut);
                String accessToken = st.randomHex(16);
                ALIPAY_TOKENS.put(accessToken, alipayUser);
                return obj("result", 0, "item", obj("userId", alipayUser, "accessToken", accessToken));
            }
        });

        // type 1 binds the Hangzhou card, 2 the Nanjing one; uid is the Alipay account.
        s.path(TRANSIT, "/metro2-web/subwaySH/bindNbCard", req -> {
            User u = st.userByToken(req.param("token"));
            int type = req.intParam("type", 0);
            String cardNo = req.param("cardNo");
            String uid = req.param("uid");
            if (u == null) {
                return obj("result", -20, "msg", "登录已失效，请重新登录");
            }
            if ((type != 1 && type != 2) || isEmpty(cardNo) || !knownAlipayUser(uid)) {
                return obj("result", -1, "msg", "绑卡参数错误");
            }
            synchronized (u) {
                ride(u).bound.put(type, new String[]{uid, cardNo});
                openCards(u).add(type == 1 ? 1 : 7);
            }
            return obj("result", 0, "msg", "绑卡成功");
        });

        // A bound Hangzhou card opens its card page; an unbound one goes back to the Alipay code.
        s.path(CARD_HOST, "/hzmetro2-web/subway/appCardIndex", req -> {
            User u = st.userByToken(req.param("token"));
            if (u == null) {
                return obj("status", -20, "msg", "登录已失效，请重新登录", "data", obj());
            }
            String city = req.param("city") == null ? "" : req.param("city");
            boolean bound;
            synchronized (u) {
                bound = ride(u).bound.containsKey("nanjing".equals(city) ? 2 : 1);
            }
            if (!"hangzhou".equals(city)) {
                return obj("status", 0, "msg", "成功", "cardBind", bound,
                        "data", obj("schema", "alipays://platformapi/startapp?saId=buscode&city=" + city));
            }
            return obj("status", 0, "msg", "成功", "cardBind", bound,
                    "data", obj("url", "https://" + CARD_HOST + "/hzmetro2-web/card/index.html#/card"));
        });

        s.path(CARD_HOST, "/hzmetro2-web/card/index.html", req -> {
            User u = st.requireUser(req.param("token"));
            String[] card;
            synchronized (u) {
                card = ride(u).bound.get(1);
            }
            String body = card == null ? "未绑定杭州地铁卡" : "杭州地铁卡 " + card[1];
            return StubServer.Reply.html("<html><head><meta charset=\"utf-8\"><title>杭州地铁卡</title></head><body><h3>"
                    + body + "</h3></body></html>");
        });

        s.path(TRANSIT, "/metro2-web/subwaySH/njOrders", req -> {
            User u = st.requireUser(req.param("token"));
            long from = time(req.need("startTime"));
            long to = time(req.need("endTime"));
            List<Object> out = new ArrayList<>();
            synchronized (u) {
                for (Map<String, Object> o : ride(u).njOrders) {
                    long at = time((String) o.get("offTime"));
                    if (at >= from && at <= to) {
                        out.add(o);
                    }
                }
            }
            return ok(out);
        });

        // ---- Hefei ----

        s.path(HEFEI, "/metro-web/subwayHeFei/openCard", req -> {
            User u = st.requireUser(req.param("token"));
            String uid = req.param("uid");
            if (!knownAlipayUser(uid)) {
                throw new Fail(-1, "请先授权杭州乘车码");
            }
            synchronized (HEFEI_OWNERS) {
                String owner = HEFEI_OWNERS.get(uid);
                if (owner != null && !owner.equals(u.phone)) {
                    return obj("status", -1002, "msg", "该支付宝账号已开通合肥地铁乘车码", "data", obj("phone", owner));
                }
                HEFEI_OWNERS.put(uid, u.phone);
            }
            synchronized (u) {
                Ride r = ride(u);
                if (r.hefeiUid == null) {
                    r.hefeiUid = "HF" + digits(hmac("hefei", uid + "|" + u.id), 14);
                }
                openCards(u).add(5);
                return ok(obj("metroUid", r.hefeiUid));
            }
        });

        s.path(HEFEI, "/metro-web/subwayHeFei/getSignUrl", req -> {
            Ride r = hefeiCard(st, req);
            if (!"aliPay".equals(req.param("payChannel"))) {
                throw new Fail(-1, "不支持的支付方式");
            }
            String params = "metroUid=" + r.hefeiUid + "&nonce=" + st.randomHex(8);
            return ok(obj("signUrl", "alipays://platformapi/startapp?appId=60000157&sign_params="
                    + URLEncoder.encode(params + "&sign=" + hmac("sign", params), "UTF-8")));
        });

        // The code: 0x05, the metro uid, the time in seconds and 8 bytes of HMAC over them, in hex.
        s.path(HEFEI, "/metro-web/subwayHeFei/qrCode", req -> {
            Ride r = hefeiCard(st, req);
            if (!r.hefeiSigned) {
                return obj("status", -1001, "msg", "未签约免密支付");
            }
            byte[] uid = r.hefeiUid.getBytes(StandardCharsets.UTF_8);
            long seconds = System.currentTimeMillis() / 1000;
            byte[] head = new byte[2 + uid.length + 4];
            head[0] = 0x05;
            head[1] = (byte) uid.length;
            System.arraycopy(uid, 0, head, 2, uid.length);
            for (int i = 0; i < 4; i++) {
                head[2 + uid.length + i] = (byte) (seconds >> (24 - 8 * i));
            }
            return ok(obj("qrCode", hex(head) + hmac("hefei-code", hex(head)).substring(0, 16)));
        });

        // Rides newest first, fetchSize of them after the one with id flowId (from the first without).
        s.path(HEFEI, "/metro-web/subwayHeFei/queryOrderDetail", req -> {
            Ride r = hefeiCard(st, req);
            String after = req.param("flowId");
            int size = req.intParam("fetchSize", 10);
            List<Object> out = new ArrayList<>();
            synchronized (r) {
                boolean take = isEmpty(after);
                for (Map<String, Object> ride : r.hefeiRides) {
                    if (take && out.size() < size) {
                        out.add(ride);
                    }
                    take = take || ride.get("id").equals(after);
                }
            }
            return ok(out);
        });

        // ---- admin paths (test code) ----

        // Billing: the user signs the Hefei contract in Alipay; test code stands for that here.
        s.path("_admin", "/hefeiSign", req -> {
            User u = userOf(st, req);
            synchronized (u) {
                ride(u).hefeiSigned = true;
            }
            return obj("status", 0);
        });

        // A finished ride at the gates: city nanjing or hefei, stations, fare in fen, times in ms.
        s.path("_admin", "/ride", req -> {
            User u = userOf(st, req);
            long in = Long.parseLong(req.need("in"));
            long out = Long.parseLong(req.need("out"));
            synchronized (u) {
                Ride r = ride(u);
                if ("nanjing".equals(req.param("city"))) {
                    r.njOrders.add(newer(r.njOrders, "offTime", format(out)), obj("onStopName", req.need("from"), "offStopName", req.need("to"),
                            "onTime", format(in), "offTime", format(out), "finalAmount", req.need("amount")));
                } else if ("hefei".equals(req.param("city")) && r.hefeiUid != null) {
                    r.hefeiRides.add(newer(r.hefeiRides, "exitTimeStamp", out), obj("id", "HF" + out + r.hefeiRides.size(), "entryStationName", req.need("from"),
                            "exitStationName", req.need("to"), "entryTimeStamp", in, "exitTimeStamp", out,
                            "totalAmount", req.need("amount")));
                } else {
                    throw new Fail(-1, "no card for that city");
                }
            }
            return obj("status", 0);
        });
    }

    @SuppressWarnings("unchecked")
    public static Set<Integer> openCards(User u) {
        synchronized (u) {
            Object set = u.extra.get(OPEN_CARDS);
            if (set == null) {
                set = new LinkedHashSet<Integer>();
                u.extra.put(OPEN_CARDS, set);
            }
            return (Set<Integer>) set;
        }
    }

    /** Where a record ending at `at` goes in a list kept newest first. */
    @SuppressWarnings("unchecked")
    private static int newer(List<Map<String, Object>> list, String key, Object at) {
        int i = 0;
        while (i < list.size() && ((Comparable<Object>) list.get(i).get(key)).compareTo(at) >= 0) {
            i++;
        }
        return i;
    }

    private static Ride ride(User u) {
        Object r = u.extra.get("ride");
        if (r == null) {
            r = new Ride();
            u.extra.put("ride", r);
        }
        return (Ride) r;
    }

    private static Ride hefeiCard(StubState st, Req req) {
        User u = st.requireUser(req.param("token"));
        synchronized (u) {
            Ride r = ride(u);
            if (r.hefeiUid == null) {
                throw new Fail(-1, "未开通合肥地铁乘车码");
            }
            return r;
        }
    }

    private static User userOf(StubState st, Req req) {
        User u = st.user(req.need("phone"));
        if (u == null) {
            throw new Fail(-1, "no user " + req.param("phone"));
        }
        return u;
    }

    private static boolean knownAlipayUser(String uid) {
        synchronized (USED_AUTH_CODES) {
            return !isEmpty(uid) && ALIPAY_TOKENS.containsValue(uid);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    private static String format(long ms) {
        return dateFormat().format(ms);
    }

    private static long time(String text) {
        try {
            return dateFormat().parse(text).getTime();
        } catch (ParseException e) {
            throw new Fail(-1, "时间格式错误 " + text);
        }
    }

    private static String digits(String hex, int n) {
        return new java.math.BigInteger(hex, 16).toString().substring(0, n);
    }

    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(("ride:" + key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
