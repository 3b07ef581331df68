// Part of the stand-in for the app's own backend (see StubServer): the e-invoice service on
// invoice.example:8088 (login, rides, titles, issued invoices, PDFs), inv.transit.example:8088
// (apply, reissue) and invoice.example:8099 (help page). Its answers are {returnCode, success,
// returnMsg, returnData}; "000000" is success, an unknown or expired invoice token answers
// returnMsg "TOKEN过期". The rides of an identification come from the metro data (stations,
// fares), drawn once per identification; titles, invoices, their states and the one reissue each
// are kept in memory. _admin/invoice/expire?identification=... ends that identification's tokens.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.MetroData.Station;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.StubState.User;

import static stubserver.StubServer.obj;

public class InvoiceApi {

    static final String HOST = "invoice.example:8088", APPLY_HOST = "inv.transit.example:8088";
    static final String EXPIRED_LOGIN = "登录已过期，请重新打开APP";
    static final long SESSION_MS = 2 * 3600 * 1000L;
    static final int[] CHANNELS = {1, 3, 4, 5};

    /** A refused request: its message goes back as returnMsg and returnData. */
    static class Refuse extends RuntimeException {
        final String code;

        Refuse(String code, String msg) {
            super(msg);
            this.code = code;
        }

        Refuse(String msg) {
            this("100001", msg);
        }
    }

    static class Session {
        String identification;
        long expires;
    }

    static class Ride {
        long id;
        String identification, start, end, startLine, endLine, time;
        int channel, amount;
        Long invoiceId;
    }

    static class Title {
        long id;
        String identification;
        JsonObject fields;
    }

    static class Invoice {
        long id;
        String identification, created, remark, code, number;
        JsonObject title;
        long titleId;
        List<Ride> rides = new ArrayList<>();
        int states = 2;
    }

    private final StubServer s;
    private final Map<String, User> owners = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, List<Ride>> rides = new HashMap<>();
    private final Map<Long, Title> titles = new LinkedHashMap<>();
    private final Map<Long, Invoice> invoices = new LinkedHashMap<>();
    private long nextId = 1000;

    private InvoiceApi(StubServer s) {
        this.s = s;
    }

    public static void register(final StubServer s) {
        final InvoiceApi v = new InvoiceApi(s);

        s.path(HOST, "/hzuser/login/", v.wrap(req -> {
            User u = s.state().userByToken(req.param("token"));
            if (u == null) {
                return EXPIRED_LOGIN;
            }
            String id = req.param("identification");
            if (id == null || id.trim().isEmpty()) {
                throw new Refuse("请先完成实名认证");
            }
            User owner = v.owners.get(id);
            if (owner != null && owner != u) {
                throw new Refuse("身份信息与账号不符");
            }
            v.owners.put(id, u);
            Session session = new Session();
            session.identification = id;
            session.expires = System.currentTimeMillis() + SESSION_MS;
            String token = s.state().randomHex(24);
            v.sessions.put(token, session);
            return token;
        }));

        s.path("_admin", "/invoice/expire", req -> {
            synchronized (v) {
                for (Session session : v.sessions.values()) {
                    if (session.identification.equals(req.param("identification"))) {
                        session.expires = 0;
                    }
                }
            }
            return obj("status", 0);
        });

        s.path(HOST, "/preparedInvoice/prepared", v.wrap(req -> {
            List<Ride> open = new ArrayList<>();
            for (Ride r : v.rides(v.identification(req))) {
                if (r.invoiceId == null) {
                    open.add(r);
                }
            }
            return rows(page(open, req, "currentPage"));
        }));

        s.path(APPLY_HOST, "/invoice/updataInvoice/", v.wrap(req -> {
            String id = v.session(req).identification;
            Title title = v.title(id, req.jsonObject().get("titleId"));
            List<Ride> chosen = new ArrayList<>();
            JsonElement list = req.jsonObject().get("orderIdList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    Ride r = v.ride(id, e.getAsLong());
                    if (r.invoiceId != null) {
                        throw new Refuse("行程已开票");
                    }
                    chosen.add(r);
                }
            }
            if (chosen.isEmpty()) {
                throw new Refuse("请选择行程");
            }
            return v.issue(id, title, chosen, req).id;
        }));

        s.path(APPLY_HOST, "/invoice/updataRedInvoiceNew/", v.wrap(req -> {
            String id = v.session(req).identification;
            Title title = v.title(id, req.jsonObject().get("titleId"));
            JsonElement which = req.jsonObject().get("invoicedHistoryId");
            Invoice old = which == null || which.isJsonNull() ? null : v.invoices.get(which.getAsLong());
            if (old == null || !old.identification.equals(id)) {
                throw new Refuse("发票不存在");
            }
            if (old.states == 3 || old.states == 5) {
                throw new Refuse("每张发票仅限重开1次");
            }
            if (old.states != 2) {
                throw new Refuse("发票尚未开具成功，不能重开");
            }
            old.states = 3;
            Invoice again = v.issue(id, title, old.rides, req);
            again.states = 5;
            return again.id;
        }));

        s.path(HOST, "/invoicedHistory/page", v.wrap(req -> {
            String id = v.identification(req);
            List<Invoice> mine = new ArrayList<>();
            for (Invoice inv : v.invoices.values()) {
                if (inv.identification.equals(id)) {
                    mine.add(0, inv);
                }
            }
            List<Object> out = new ArrayList<>();
            for (Invoice inv : page(mine, req, "current")) {
                out.add(v.invoiceRow(inv));
            }
            return out;
        }));

        s.path(HOST, "/orderList/invoicedHistoryId", v.wrap(req -> {
            String id = v.identification(req);
            Invoice inv = v.invoices.get((long) req.intParam("invoicedHistoryId", -1));
            if (inv == null || !inv.identification.equals(id)) {
                throw new Refuse("发票不存在");
            }
            return rows(inv.rides);
        }));

        s.path(HOST, "/pdf/downloadPdf", req -> {
            synchronized (v) {
                Session session = v.sessions.get(req.param("token"));
                Invoice inv = v.invoices.get((long) req.intParam("id", -1));
                if (session == null || session.expires < System.currentTimeMillis() || inv == null
                        || !inv.identification.equals(session.identification)) {
                    return StubServer.Reply.text("TOKEN过期").code(403);
                }
                return StubServer.Reply.bytes("application/pdf", pdf(inv));
            }
        });

        s.path(HOST, "/invoice/view", req -> {
            synchronized (v) {
                for (Invoice inv : v.invoices.values()) {
                    if (inv.number.equals(req.param("fphm")) && inv.code.equals(req.param("fpdm"))) {
                        return StubServer.Reply.html("<html><meta charset='utf-8'><body><h3>电子发票</h3><p>发票代码 "
                                + inv.code + "</p><p>发票号码 " + inv.number + "</p><p>" + str(inv.title, "invoiceTitle")
                                + "</p><p>" + String.format("%.2f", amount(inv) / 100.0) + "元</p><p>"
                                + (inv.states == 3 ? "已冲红" : "有效") + "</p></body></html>");
                    }
                }
                return StubServer.Reply.text("发票不存在").code(404);
            }
        });

        s.path(HOST, "/invoiceTitle/", v.wrap(req -> {
            String id = v.session(req).identification;
            switch (req.method) {
                case "GET":
                    if (!id.equals(req.param("identification"))) {
                        throw new Refuse("无权查看");
                    }
                    List<Object> out = new ArrayList<>();
                    for (Title t : v.titles.values()) {
                        if (t.identification.equals(id)) {
                            out.add(v.titleRow(t));
                        }
                    }
                    return out;
                case "POST":
                    Title t = new Title();
                    t.id = ++v.nextId;
                    t.identification = id;
                    t.fields = checkedTitle(req.jsonObject());
                    v.titles.put(t.id, t);
                    return t.id;
                case "PUT":
                    Title old = v.title(id, req.jsonObject().get("id"));
                    old.fields = checkedTitle(req.jsonObject());
                    return old.id;
                case "DELETE":
                    Title gone = v.titles.get((long) req.intParam("id", -1));
                    if (gone == null || !gone.identification.equals(id)) {
                        throw new Refuse("抬头不存在");
                    }
                    v.titles.remove(gone.id);
                    return gone.id;
                default:
                    throw new Refuse("不支持的请求");
            }
        }));

        s.path("invoice.example:8099", "/Help.html", req -> StubServer.Reply.html("<!DOCTYPE html><html><head>"
                + "<meta charset='utf-8'><title>使用须知</title></head><body><h3>电子发票使用须知</h3><ol>"
                + "<li>实名认证后，可为本人乘车记录申请电子发票，每页显示" + 10 + "条，可多选或全选。</li>"
                + "<li>开票前请先添加发票抬头：企业须填写税号（7至19位），手机号须为11位。</li>"
                + "<li>发票开具后可在“历史发票”中查看、下载PDF，并查看其包含的行程。</li>"
                + "<li>每张已开具的发票仅限重开1次，重开后原发票冲红。</li></ol></body></html>"));
    }

    // ---- plumbing ----

    /** Runs a handler under the service's envelope: its value is returnData, a Refuse the failure. */
    private Handler wrap(Handler h) {
        return req -> {
            try {
                Object data;
                synchronized (this) {
                    data = h.handle(req);
                }
                return obj("returnCode", "000000", "success", "true", "returnMsg", "成功", "returnData", data);
            } catch (Refuse r) {
                return obj("returnCode", r.code, "success", "false", "returnMsg", r.getMessage(), "returnData", r.getMessage());
            }
        };
    }

    private Session session(Req req) {
        Session session = sessions.get(req.header("token"));
        if (session == null || session.expires < System.currentTimeMillis()) {
            throw new Refuse("100002", "TOKEN过期");
        }
        return session;
    }

    /** The session's identification, which the request's identification must name. */
    private String identification(Req req) {
        String id = session(req).identification;
        if (!id.equals(req.param("identification"))) {
            throw new Refuse("无权查看");
        }
        return id;
    }

    private static <T> List<T> page(List<T> all, Req req, String pageField) {
        int size = Math.max(1, req.intParam("size", 10)), page = Math.max(1, req.intParam(pageField, 1));
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    // ---- rides ----

    /** The identification's rides, newest first, drawn once from the network and its fares. */
    private List<Ride> rides(String identification) {
        List<Ride> list = rides.get(identification);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        Random random = new Random(identification.hashCode());
        List<Station> stations = new ArrayList<>(s.metro().stations.values());
        int n = 12 + random.nextInt(14);
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < n; i++) {
            Station a = stations.get(random.nextInt(stations.size()));
            Station b = stations.get(random.nextInt(stations.size()));
            if (a == b) {
                b = stations.get((stations.indexOf(a) + 1) % stations.size());
            }
            MetroData.Route route = s.metro().routes(a, b).values().iterator().next();
            Ride r = new Ride();
            r.id = ++nextId;
            r.identification = identification;
            r.start = a.name;
            r.end = b.name;
            r.startLine = route.steps.get(0).line.name;
            r.endLine = route.steps.get(route.steps.size() - 1).line.name;
            r.channel = CHANNELS[random.nextInt(CHANNELS.length)];
            r.amount = route.cents;
            r.time = clock.format(new Date(now - (i + 1) * day / 2 - random.nextInt(3600) * 1000L));
            list.add(r);
        }
        rides.put(identification, list);
        return list;
    }

    private Ride ride(String identification, long id) {
        for (Ride r : rides(identification)) {
            if (r.id == id) {
                return r;
            }
        }
        throw new Refuse("行程不存在");
    }

    private static Map<String, Object> rideRow(Ride r) {
        return obj("id", r.id, "orderId", String.valueOf(r.id), "channel", r.channel, "identification", r.identification,
                "startStation", r.start, "endStation", r.end, "startLine", r.startLine, "endLine", r.endLine,
                "createTime", r.time, "startTime", r.time, "realAmount", r.amount, "totalAmount", r.amount,
                "invoiceFlag", r.invoiceId == null ? 0 : 1,
                "invoicedHistoryId", r.invoiceId == null ? null : String.valueOf(r.invoiceId));
    }

    private static List<Object> rows(List<Ride> list) {
        List<Object> out = new ArrayList<>();
        for (Ride r : list) {
            out.add(rideRow(r));
        }
        return out;
    }

    // ---- titles and invoices ----

    private Title title(String identification, JsonElement id) {
        Title t = id == null || id.isJsonNull() ? null : titles.get(id.getAsLong());
        if (t == null || !t.identification.equals(identification)) {
            throw new Refuse("请选择抬头");
        }
        return t;
    }

    /** The title fields as the form checks them: a name, a company's tax id of 7 to 20, an 11-digit phone. */
    private static JsonObject checkedTitle(JsonObject in) {
        if (str(in, "invoiceTitle").trim().isEmpty()) {
            throw new Refuse("请输入名称");
        }
        boolean company = in.has("invoiceType") && in.get("invoiceType").getAsInt() == 1;
        int tax = str(in, "taxId").length();
        if (company && (tax < 7 || tax > 20)) {
            throw new Refuse("税号长度必须在6-20之间");
        }
        if (!str(in, "phone").matches("\\d{11}")) {
            throw new Refuse("请输入正确的手机号码");
        }
        JsonObject out = in.deepCopy();
        out.remove("id");
        out.remove("identification");
        if (!company) {
            for (String k : new String[]{"taxId", "address", "tel", "openingBank", "account"}) {
                out.remove(k);
            }
        }
        return out;
    }

    private Map<String, Object> titleRow(Title t) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : t.fields.entrySet()) {
            row.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        row.put("id", t.id);
        row.put("identification", t.identification);
        row.put("invoiceType", t.fields.has("invoiceType") ? t.fields.get("invoiceType").getAsInt() : 0);
        return row;
    }

    private Invoice issue(String identification, Title title, List<Ride> chosen, Req req) {
        Invoice inv = new Invoice();
        inv.id = ++nextId;
        inv.identification = identification;
        inv.title = title.fields.deepCopy();
        inv.titleId = title.id;
        inv.remark = str(req.jsonObject(), "remark");
        inv.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        inv.code = "033001900111";
        inv.number = String.format("%08d", inv.id);
        inv.rides.addAll(chosen);
        for (Ride r : chosen) {
            r.invoiceId = inv.id;
        }
        invoices.put(inv.id, inv);
        return inv;
    }

    private static int amount(Invoice inv) {
        int sum = 0;
        for (Ride r : inv.rides) {
            sum += r.amount;
        }
        return sum;
    }

    private Map<String, Object> invoiceRow(Invoice inv) {
        JsonObject t = inv.title;
        return obj("id", inv.id, "identification", inv.identification, "createTime", inv.created,
                "amount", amount(inv), "states", inv.states, "remark", inv.remark, "orderListNum", inv.rides.size(),
                "invoiceTitleId", String.valueOf(inv.titleId), "invoiceTitle", str(t, "invoiceTitle"),
                "invoiceType", t.has("invoiceType") ? t.get("invoiceType").getAsInt() : 0, "taxId", str(t, "taxId"),
                "address", str(t, "address"), "tel", str(t, "tel"), "openingBank", str(t, "openingBank"),
                "account", str(t, "account"), "mail", str(t, "mail"), "phone", str(t, "phone"),
                "fpdm", inv.code, "fphm", inv.number, "fpqqlsh", "HZMT" + inv.id,
                "url", "https://" + HOST + "/invoice/view?fpdm=" + inv.code + "&fphm=" + inv.number);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A one-page PDF naming the invoice's code, number and amount. */
    private static byte[] pdf(Invoice inv) {
        String text = "BT /F1 14 Tf 40 120 Td (E-invoice " + inv.code + " No. " + inv.number + "  "
                + String.format("%.2f", amount(inv) / 100.0) + " CNY" + (inv.states == 3 ? "  VOID" : "") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
