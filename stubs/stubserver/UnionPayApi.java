// Part of the stand-in for the app's own backend (see StubServer): the UnionPay riding gateway
// (pay-gateway.example/unionpay/api/gateway.do and api/bindCard). Every request must carry the
// HmacSHA256 signature the app's data/sign/ConvertUtils makes (key: the last 16 characters of the
// login token); the operation is the body's "method". Per user it keeps the opening state, the
// bound cards, the real-name data, ride records, one-sided trips and arrears; lines and stations
// come from metro.json. The bank side is billing: it confirms no card binding and charges no ride
// or arrears until test code sets bankAccepts. Rides enter through ride(), which stands for the
// gates reading the ride code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.MetroData.Line;
import stubserver.MetroData.Station;
import stubserver.StubServer.Req;
import stubserver.StubState.User;

import static stubserver.StubServer.obj;

public class UnionPayApi {

    /** The bank side: false (the default) confirms no binding and charges nothing. Test code only. */
    public static volatile boolean bankAccepts = false;

    /** The key the app encrypts the ID number with (AddBankCardActivity). */
    static final String AES_KEY = "YOUR_AES_KEY_16B";
    static final long CLAIM_MS = 3L * 24 * 3600 * 1000;
    static final String[] SIGNED = {"timestamp", "character", "signature_method", "signature_nonce", "method", "version", "token", "biz_content"};
    /** Card number prefix: bank name and the two colours of its card. */
    static final String[][] BANKS = {
            {"622202", "工商银行", "#C7161E,#E8525A"}, {"622848", "农业银行", "#008F6B,#35B58F"},
            {"621700", "建设银行", "#0D4A9E,#3C7BD0"}, {"621661", "中国银行", "#A71E32,#D04A5E"},
            {"", "银联卡", "#1E5AA8,#4C8BD6"}};

    static class Card {
        String id, accNo, bank, colors;
        boolean isDefault;
    }

    static class Trip {
        String tripNo, status;
        Station in, out;
        long inTime, outTime, amount, claimLimit;

        boolean single() {
            return in == null || out == null;
        }
    }

    static class Account {
        boolean opened;
        String realName, certId;
        String clientId, deviceId;
        final List<Card> cards = new ArrayList<>();
        final List<Trip> trips = new ArrayList<>();
        final List<String> codes = new ArrayList<>();
        int nextCard = 1;
    }

    /** A refusal: the envelope's result, sub_result and the text. */
    static class Refuse extends RuntimeException {
        final String result, sub;

        Refuse(String result, String sub, String msg) {
            super(msg);
            this.result = result;
            this.sub = sub;
        }
    }

    private static StubServer server;

    public static void register(final StubServer s) {
        server = s;
        s.path("pay-gateway.example", "/unionpay/api/gateway.do", req -> {
            try {
                User u = verify(s, req);
                JsonObject biz = JsonParser.parseString(req.param("biz_content")).getAsJsonObject();
                synchronized (u) {
                    return reply(gateway(s, u, req.param("method"), biz));
                }
            } catch (Refuse r) {
                return refusal(r);
            }
        });
        // Binding answers the bank's page (HTML), or a JSON envelope when the request is refused.
        s.path("pay-gateway.example", "/unionpay/api/bindCard", req -> {
            try {
                User u = verify(s, req);
                if (!"userBankCardService.bindBankCard".equals(req.param("method"))) {
                    throw new Refuse("200004", null, "不支持的方法");
                }
                synchronized (u) {
                    return bind(s, u, JsonParser.parseString(req.param("biz_content")).getAsJsonObject());
                }
            } catch (Refuse r) {
                return refusal(r);
            }
        });
        s.path("_res", "/unionpay/bank.png", req -> {
            Png p = new Png(48, 48, 0xFFFFFF);
            p.disc(24, 24, 20, Integer.parseInt(bank(req.need("no"))[2].substring(1, 7), 16));
            return StubServer.Reply.bytes("image/png", p.encode());
        });
    }

    // ---- test hooks: the gates ----

    /**
     * A ride read at the gates (0 for a side the gates did not read). Both sides: the fare is
     * charged to the default card, or becomes arrears when the bank does not pay. One side: a
     * one-sided trip that the rider makes up within three days. Returns the trip number.
     */
    public static String ride(String phone, int inStation, int outStation, long inTime, long outTime) {
        User u = server.state().user(phone);
        synchronized (u) {
            Account a = account(u);
            if (!a.opened || a.cards.isEmpty()) {
                throw new IllegalStateException(phone + " has not opened UnionPay riding");
            }
            Trip t = new Trip();
            t.tripNo = "T" + System.currentTimeMillis() + server.state().randomHex(3);
            t.in = inStation == 0 ? null : server.metro().station(inStation);
            t.out = outStation == 0 ? null : server.metro().station(outStation);
            t.inTime = inTime;
            t.outTime = outTime;
            if (t.single()) {
                t.claimLimit = (t.in != null ? inTime : outTime) + CLAIM_MS;
            } else {
                charge(server, t);
            }
            a.trips.add(0, t);
            return t.tripNo;
        }
    }

    /** The batch of ride codes the user was last given. */
    public static List<String> codes(String phone) {
        User u = server.state().user(phone);
        synchronized (u) {
            return new ArrayList<>(account(u).codes);
        }
    }

    // ---- the signature ----

    /** The signing user, or a refusal for a missing, unknown, short or wrong signature. */
    static User verify(StubServer s, Req req) throws Exception {
        String token = req.param("token");
        String signature = req.param("signature");
        if (req.param("biz_content") == null || token == null || signature == null) {
            throw new Refuse("100001", null, "请求未签名");
        }
        User u = s.state().userByToken(token);
        if (u == null || token.length() < 16) {
            throw new Refuse("100002", null, "登录已失效，请重新登录");
        }
        if (!"HmacSHA256".equals(req.param("signature_method")) || !"1.0.0".equals(req.param("version"))) {
            throw new Refuse("100003", null, "签名方式或版本不支持");
        }
        Map<String, String> signed = new TreeMap<>();
        for (String k : SIGNED) {
            signed.put(k, req.param(k));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue())).append('&');
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(token.substring(token.length() - 16).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(
                mac.doFinal(encode(sb.substring(0, sb.length() - 1)).getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(signature)) {
            throw new Refuse("100004", null, "签名校验失败");
        }
        return u;
    }

    /** RFC 3986 percent-encoding; null stays the text "null", as the app signs it. */
    static String encode(String v) throws Exception {
        return v == null ? "null" : URLEncoder.encode(v, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    // ---- the operations ----

    private static Object gateway(StubServer s, User u, String method, JsonObject biz) throws Exception {
        Account a = account(u);
        switch (String.valueOf(method)) {
            case "InfoService.collectDeviceInfo":
                sameUser(u, biz);
                a.clientId = str(biz, "clientId");
                a.deviceId = str(biz, "deviceId");
                s.log("unionpay device of user " + u.id + ": " + a.deviceId + " / " + a.clientId);
                return obj("result", true);
            case "InfoService.unregister":
                sameUser(u, biz);
                if (!u.equals(s.state().userByToken(str(biz, "token")))) {
                    throw new Refuse("200006", "200501", "用户信息不匹配");
                }
                a.clientId = null;
                a.deviceId = null;
                s.log("unionpay device of user " + u.id + " removed");
                return obj("result", true);
            case "UnionPayCardService.userOpenUnionPayCard":
                if (a.cards.isEmpty()) {
                    throw new Refuse("200006", "200001", "请先绑定银行卡");
                }
                a.opened = true;
                RideCodeApi.openCards(u).add(8);
                return obj("result", true);
            case "AuthUserService.getUserAuthInfo":
                return obj("real_name", a.realName, "certif_id", a.certId == null ? null : aes(a.certId, Cipher.ENCRYPT_MODE));
            case "UserBankCardService.userBankCardList":
                List<Object> cards = new ArrayList<>();
                for (Card c : a.cards) {
                    cards.add(obj("id", c.id, "acc_no_show", c.accNo.substring(0, 4) + " **** **** " + c.accNo.substring(c.accNo.length() - 4),
                            "issue_ame", c.bank, "isDefaultCard", c.isDefault, "back_img_url", c.colors,
                            "logo_img_url", s.base() + "/_res/unionpay/bank.png?no=" + c.accNo.substring(0, 6)));
                }
                return cards;
            case "UserBankCardService.userSetDefaultBankCard": {
                Card c = card(a, biz);
                for (Card x : a.cards) {
                    x.isDefault = x == c;
                }
                return obj("result", true);
            }
            case "UserBankCardService.unBindBankCard": {
                Card c = card(a, biz);
                a.cards.remove(c);
                if (c.isDefault && !a.cards.isEmpty()) {
                    a.cards.get(0).isDefault = true;
                }
                return obj("result", true);
            }
            case "UnionPayRideService.getQrCodeStatus":
                return obj("status", status(a));
            case "RideRelationService.getRideCode": {
                int st = status(a);
                if (st != 0) {
                    throw new Refuse("200006", "20010" + st, st == 3 ? "未开通银联乘车" : st == 1 ? "存在欠费行程" : "存在待补登行程");
                }
                if (str(biz, "device_token") == null) {
                    throw new Refuse("200006", "200100", "缺少设备标识");
                }
                long now = System.currentTimeMillis() / 1000;
                List<Object> codes = new ArrayList<>();
                a.codes.clear();
                for (int i = 0; i < 5; i++) {
                    a.codes.add("6220" + digits(s, 16));
                    codes.add(obj("code", a.codes.get(i), "expires_time", now + 60L * (i + 1)));
                }
                return obj("code_list", codes, "current_time", now);
            }
            case "RideRelationService.arrearRideList": {
                List<Object> list = new ArrayList<>();
                long total = 0;
                for (Trip t : a.trips) {
                    if ("3".equals(t.status) || "5".equals(t.status)) {
                        list.add(obj("amount", t.amount, "trip_no", t.tripNo, "status", Integer.parseInt(t.status),
                                "in_station_name", t.in.name, "out_station_name", t.out.name, "out_time", String.valueOf(t.outTime)));
                        total += t.amount;
                    }
                }
                return obj("paybackList", list, "total_amount", String.valueOf(total));
            }
            case "RideRelationService.payBackArrearRide":
                return payBack(s, a, biz);
            case "RideRelationService.rideSingleList": {
                List<Object> list = new ArrayList<>();
                for (Trip t : a.trips) {
                    if (t.single()) {
                        Station known = t.in != null ? t.in : t.out;
                        Line l = known.lines.get(0);
                        list.add(obj("unilateral_type", t.in != null ? "01" : "02", "station_name", known.name,
                                "station_no", String.valueOf(known.id), "terminal_time", t.in != null ? t.inTime : t.outTime,
                                "trip_no", t.tripNo, "line_no", String.valueOf(l.id), "line_name", l.name, "claim_time_limit", t.claimLimit));
                    }
                }
                return list;
            }
            case "UnionPayRideService.getUserRideRecords": {
                int size = Math.max(1, num(biz, "page_size")), page = Math.max(1, num(biz, "current_page"));
                List<Trip> done = new ArrayList<>();
                for (Trip t : a.trips) {
                    if (!t.single()) {
                        done.add(t);
                    }
                }
                List<Object> items = new ArrayList<>();
                for (int i = (page - 1) * size; i < Math.min(done.size(), page * size); i++) {
                    Trip t = done.get(i);
                    items.add(obj("amount", t.amount, "status", t.status, "trip_no", t.tripNo, "in_station_name", t.in.name,
                            "out_station_name", t.out.name, "in_time", String.valueOf(t.inTime), "out_time", String.valueOf(t.outTime)));
                }
                return obj("page_count", (done.size() + size - 1) / size, "items", items);
            }
            case "RideRelationService.unionPayLineList": {
                List<Object> list = new ArrayList<>();
                for (Line l : s.metro().lines) {
                    list.add(obj("line_no", String.valueOf(l.id), "line_name", l.name));
                }
                return list;
            }
            case "RideRelationService.unionPayStationList": {
                Line l = line(s, str(biz, "line_no"));
                List<Object> list = new ArrayList<>();
                for (Station st : l.stations) {
                    list.add(obj("line_no", String.valueOf(l.id), "line_name", l.name, "station_no", String.valueOf(st.id), "station_name", st.name));
                }
                return list;
            }
            case "RideRelationService.applyBuDeng":
                return makeUp(s, a, biz);
            default:
                throw new Refuse("200004", null, "不支持的方法 " + method);
        }
    }

    /** The bank's binding page; the card is added only when the bank confirms. */
    private static Object bind(StubServer s, User u, JsonObject biz) throws Exception {
        Account a = account(u);
        String accNo = str(biz, "acc_no"), phone = str(biz, "phone"), name = str(biz, "real_name");
        String certId = str(biz, "certif_id") == null ? null : aes(str(biz, "certif_id"), Cipher.DECRYPT_MODE);
        if (accNo == null || !accNo.matches("\\d{12,19}") || !luhn(accNo)) {
            throw new Refuse("200006", "200201", "银行卡号有误");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refuse("200006", "200202", "手机号有误");
        }
        if (certId == null || !idNumber(certId) || name == null || name.trim().isEmpty()) {
            throw new Refuse("200006", "200203", "身份信息有误");
        }
        if (a.realName != null && (!a.realName.equals(name) || !a.certId.equalsIgnoreCase(certId))) {
            throw new Refuse("200006", "200204", "持卡人与实名信息不一致");
        }
        for (Card c : a.cards) {
            if (c.accNo.equals(accNo)) {
                throw new Refuse("200006", "200205", "该银行卡已绑定");
            }
        }
        String[] bank = bank(accNo);
        String shown = accNo.substring(0, 4) + " **** **** " + accNo.substring(accNo.length() - 4);
        if (!bankAccepts) {
            s.log("unionpay bank did not confirm binding " + shown + " for user " + u.id);
            return StubServer.Reply.html(page(bank[1], "等待银行确认", "银行尚未确认绑定卡号 " + shown + "，确认前该卡不能用于乘车。"));
        }
        Card c = new Card();
        c.id = "C" + u.id + "-" + a.nextCard++;
        c.accNo = accNo;
        c.bank = bank[1];
        c.colors = bank[2];
        c.isDefault = a.cards.isEmpty();
        a.cards.add(c);
        a.realName = name;
        a.certId = certId.toUpperCase();
        return StubServer.Reply.html(page(bank[1], "绑定成功", "卡号 " + shown + " 已绑定，可用于银联乘车。"));
    }

    private static Object payBack(StubServer s, Account a, JsonObject biz) {
        Card c = card(a, biz);
        List<Trip> owed = new ArrayList<>();
        JsonArray nos = biz.has("trip_nos") && biz.get("trip_nos").isJsonArray() ? biz.getAsJsonArray("trip_nos") : new JsonArray();
        for (JsonElement e : nos) {
            Trip t = trip(a, e.getAsString());
            if (t == null || !("3".equals(t.status) || "5".equals(t.status))) {
                throw new Refuse("200006", "200301", "欠费行程不存在或已补缴");
            }
            owed.add(t);
        }
        if (owed.isEmpty()) {
            throw new Refuse("200006", "200301", "没有需要补缴的行程");
        }
        for (Trip t : owed) {
            t.status = bankAccepts ? "1" : "5";
        }
        if (!bankAccepts) {
            s.log("unionpay bank declined paying back " + owed.size() + " rides with " + c.id);
            throw new Refuse("200006", "200302", "银行卡扣款失败，请更换银行卡");
        }
        return obj("result", true);
    }

    private static Object makeUp(StubServer s, Account a, JsonObject biz) {
        Trip t = trip(a, str(biz, "trip_no"));
        if (t == null || !t.single()) {
            throw new Refuse("200006", "200401", "行程不存在或已处理");
        }
        if (t.claimLimit < System.currentTimeMillis()) {
            throw new Refuse("200006", "200402", "已超过补登期限");
        }
        Line l = line(s, str(biz, "line_no"));
        Station st = s.metro().station(num(biz, "station_no"));
        if (st == null || !l.stations.contains(st)) {
            throw new Refuse("200006", "200403", "站点不存在");
        }
        long scan = biz.has("scan_time") ? biz.get("scan_time").getAsLong() : 0;
        long known = t.in != null ? t.inTime : t.outTime;
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        if (!day.format(scan).equals(day.format(known))) {
            throw new Refuse("200006", "200404", "补登时间须与行程在同一天");
        }
        if (t.in != null ? scan <= known : scan >= known) {
            throw new Refuse("200006", "200405", t.in != null ? "出站时间必须晚于进站时间" : "进站时间必须早于出站时间");
        }
        if (st == (t.in != null ? t.in : t.out)) {
            throw new Refuse("200006", "200406", "进出站不能为同一站");
        }
        if (t.in != null) {
            t.out = st;
            t.outTime = scan;
        } else {
            t.in = st;
            t.inTime = scan;
        }
        charge(s, t);
        return obj("result", true);
    }

    // ---- helpers ----

    /** 3 not signed up (not opened or no card), 1 arrears, 2 a one-sided trip, else 0. */
    static int status(Account a) {
        if (!a.opened || a.cards.isEmpty()) {
            return 3;
        }
        for (Trip t : a.trips) {
            if ("3".equals(t.status) || "5".equals(t.status)) {
                return 1;
            }
        }
        for (Trip t : a.trips) {
            if (t.single()) {
                return 2;
            }
        }
        return 0;
    }

    /** The fare of the best route; paid ("1") when the bank pays, else arrears ("3"). */
    private static void charge(StubServer s, Trip t) {
        t.amount = s.metro().routes(t.in, t.out).values().iterator().next().cents;
        t.status = bankAccepts ? "1" : "3";
    }

    static Account account(User u) {
        synchronized (u) {
            Object a = u.extra.get("unionpay");
            if (a == null) {
                a = new Account();
                u.extra.put("unionpay", a);
            }
            return (Account) a;
        }
    }

    private static void sameUser(User u, JsonObject biz) {
        if (!String.valueOf(u.id).equals(str(biz, "userId"))) {
            throw new Refuse("200006", "200501", "用户信息不匹配");
        }
    }

    private static Card card(Account a, JsonObject biz) {
        for (Card c : a.cards) {
            if (c.id.equals(str(biz, "id"))) {
                return c;
            }
        }
        throw new Refuse("200006", "200206", "银行卡不存在");
    }

    private static Trip trip(Account a, String no) {
        for (Trip t : a.trips) {
            if (t.tripNo.equals(no)) {
                return t;
            }
        }
        return null;
    }

    private static Line line(StubServer s, String no) {
        Line l = no == null || !no.matches("\\d+") ? null : s.metro().line(Integer.parseInt(no));
        if (l == null) {
            throw new Refuse("200006", "200403", "线路不存在");
        }
        return l;
    }

    static String[] bank(String accNo) {
        for (String[] b : BANKS) {
            if (accNo.startsWith(b[0])) {
                return b;
            }
        }
        throw new IllegalStateException();
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static int num(JsonObject o, String k) {
        String v = str(o, k);
        return v == null || !v.matches("\\d+") ? 0 : Integer.parseInt(v);
    }

    private static String digits(StubServer s, int n) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.state().randomHex(n).toCharArray()) {
            sb.append(Character.digit(c, 16) % 10);
        }
        return sb.substring(0, n);
    }

    static boolean luhn(String no) {
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** An 18-character resident ID with its check character. */
    static boolean idNumber(String id) {
        if (!id.matches("\\d{17}[\\dxX]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** AES/ECB/PKCS5 with the shared key, Base64 text, as the app's AesUtils. */
    static String aes(String text, int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        try {
            return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String page(String bank, String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + bank + "</title></head><body><h3>" + bank + " · " + title
                + "</h3><p>" + text + "</p></body></html>";
    }

    private static StubServer.Reply reply(Object biz) {
        return StubServer.Reply.json(obj("result", "0000", "sub_result", "0000", "message", "成功", "sub_message", "成功",
                "retry_flag", 0, "request_id", server.state().randomHex(8), "biz_content", StubServer.GSON.toJson(biz)));
    }

    private static StubServer.Reply refusal(Refuse r) {
        return StubServer.Reply.json(obj("result", r.result, "sub_result", r.sub == null ? r.result : r.sub,
                "message", r.getMessage(), "sub_message", r.getMessage(), "retry_flag", 0, "request_id", server.state().randomHex(8)));
    }
}
