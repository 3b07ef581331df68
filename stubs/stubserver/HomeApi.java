// Part of the stand-in for the app's own backend (see StubServer): the home and mine tabs on the
// op= phone API (banner slides, tips, news, theme activities with sign-ups and shared photos, the
// real-name data behind the invoice entry), the invoice host's /auth/sendAuthData, and the pages
// the web views load (news and activity details, privacy, lost & found) as plain HTML. Slides,
// tips, news and activities come from home.json; sign-ups, photos and views are kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Part;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.StubState.User;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

public class HomeApi {

    /** Where the app's phone API pages live (the news detail links of the slides). */
    private static final String PHONE_URL = "https://transit-app.example/transit2-web/new/client/phone";

    static class Activity {
        int id;
        String title, type, day;
        int views, seats;
        final List<String> colors = new ArrayList<>();
        final Set<Integer> signedUp = new LinkedHashSet<>();
        final List<Post> posts = new ArrayList<>();
    }

    static class Post {
        String user, title, content;
        final List<Integer> photos = new ArrayList<>();
    }

    private final StubServer s;
    private final JsonObject data;
    private final List<Activity> activities = new ArrayList<>();
    private final List<byte[]> photos = new ArrayList<>();
    /** Real-name records by user id, made from an Alipay access token. */
    private final Map<Integer, Map<String, Object>> realNames = new HashMap<>();
    /** certNo -> real-name data the app sent to the invoice host. */
    private static final Map<String, JsonObject> SENT_AUTH = Collections.synchronizedMap(new HashMap<String, JsonObject>());

    private HomeApi(StubServer s) {
        this.s = s;
        try (InputStream in = HomeApi.class.getResourceAsStream("home.json")) {
            data = JsonParser.parseString(new String(StubServer.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("home.json", e);
        }
        int id = 1;
        for (JsonElement e : data.getAsJsonArray("activities")) {
            JsonObject o = e.getAsJsonObject();
            Activity a = new Activity();
            a.id = id++;
            a.title = o.get("title").getAsString();
            a.type = o.get("type").getAsString();
            a.day = o.get("day").getAsString();
            a.views = o.get("views").getAsInt();
            a.seats = o.has("seats") ? o.get("seats").getAsInt() : 0;
            for (JsonElement c : o.getAsJsonArray("colors")) {
                a.colors.add(c.getAsString());
            }
            activities.add(a);
        }
    }

    /** The real-name data the invoice host received for a certificate number, or null. */
    public static JsonObject sentAuthData(String certNo) {
        return SENT_AUTH.get(certNo);
    }

    public static void register(final StubServer s) {
        final HomeApi h = new HomeApi(s);
        final StubState st = s.state();

        s.op("getSlideList", req -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : h.data.getAsJsonArray("slides")) {
                JsonObject o = e.getAsJsonObject();
                String url = o.has("news") ? PHONE_URL + "?op=newsDetail&id=" + h.news(o.get("news").getAsInt()).get("id")
                        : o.get("url").getAsString();
                out.add(obj("path", h.pic(o.get("color").getAsString()), "title", o.get("title").getAsString(), "url", url));
            }
            return ok(out);
        });

        s.op("ticketTips", req -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            List<String> tips = new ArrayList<>();
            for (JsonElement e : h.data.getAsJsonArray("tips")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("from").getAsString().compareTo(today) <= 0 && o.get("to").getAsString().compareTo(today) >= 0) {
                    tips.add(o.get("content").getAsString());
                }
            }
            if (tips.isEmpty()) {
                throw new Fail(-1, "暂无乘车提示");
            }
            return obj("status", 0, "msg", "成功", "content", String.join("　　", tips));
        });

        s.op("newsList", req -> {
            String type = req.param("type") == null ? "" : req.param("type").trim();
            if (!type.isEmpty() && !h.strings("newsTypes").contains(type)) {
                throw new Fail(-1, "资讯类型不存在");
            }
            List<Object> all = new ArrayList<>();
            JsonArray news = h.data.getAsJsonArray("news");
            for (int i = 0; i < news.size(); i++) {
                Map<String, Object> n = h.news(i + 1);
                if (type.isEmpty() || type.equals(n.get("type"))) {
                    all.add(obj("id", n.get("id"), "title", n.get("title"), "createTime", n.get("createTime")));
                }
            }
            return h.page(req, all);
        });

        s.op("newsDetail", req -> htmlPage(() -> {
            Map<String, Object> n = h.news(req.intParam("id", 0));
            return Reply.html(page((String) n.get("title"), "<p class=\"time\">" + n.get("createTime") + "</p><p>" + n.get("title")
                    + "。" + h.typeName((String) n.get("type")) + "栏目发布。</p>"));
        }));

        s.op("themeActivityList", req -> {
            List<Object> all = new ArrayList<>();
            synchronized (h) {
                for (Activity a : h.activities) {
                    all.add(h.bean(a));
                }
            }
            return h.page(req, all);
        });

        s.op("themeActivitySlideList", req -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : h.data.getAsJsonArray("activitySlides")) {
                JsonObject o = e.getAsJsonObject();
                int id = o.get("activity").getAsInt();
                String type = id == 0 ? "0" : h.activity(id).type;
                out.add(obj("path", h.pic(o.get("color").getAsString()), "title", o.get("title").getAsString(),
                        "type", type, "themeActivityId", String.valueOf(id)));
            }
            return ok(out);
        });

        s.op("themeActivity", req -> {
            synchronized (h) {
                return ok(h.bean(h.activity(req.intParam("id", 0))));
            }
        });

        // The page of an activity; isAdd=1 counts a reading, the app sends 0 when it only reloads.
        s.op("themeActivityDetail", req -> htmlPage(() -> {
            synchronized (h) {
                Activity a = h.activity(req.intParam("id", 0));
                if ("1".equals(req.param("isAdd"))) {
                    a.views++;
                }
                StringBuilder body = new StringBuilder("<p class=\"time\">" + a.day + "　阅读量：" + a.views + "</p>");
                if ("1".equals(a.type)) {
                    body.append("<p>已报名 ").append(a.signedUp.size()).append(" 人，名额 ").append(a.seats).append(" 人。</p>");
                } else {
                    for (Post p : a.posts) {
                        body.append("<h3>").append(esc(p.title)).append("</h3><p>").append(esc(p.content)).append("</p>");
                        for (int n : p.photos) {
                            body.append("<img src=\"").append(s.base()).append("/_res/home/photo.png?n=").append(n).append("\">");
                        }
                        body.append("<p class=\"time\">").append(esc(p.user)).append("</p>");
                    }
                }
                return Reply.html(page(a.title, body.toString()));
            }
        }));

        s.op("checkThemeActivitySignUp", req -> {
            synchronized (h) {
                Activity a = h.activity(req.intParam("id", 0));
                String token = req.param("token");
                if (token == null || token.isEmpty()) {
                    return ok(0);
                }
                return ok(a.signedUp.contains(st.requireUser(token).id) ? 1 : 0);
            }
        });

        s.op("themeActivitySignUp", req -> {
            User u = st.requireUser(req.param("token"));
            synchronized (h) {
                Activity a = h.activity(req.intParam("id", 0));
                if (!"1".equals(a.type)) {
                    throw new Fail(-1, "该活动无需报名");
                }
                if (a.signedUp.contains(u.id)) {
                    throw new Fail(-1, "您已报名，请勿重复报名");
                }
                if (a.signedUp.size() >= a.seats) {
                    throw new Fail(-1, "报名名额已满");
                }
                a.signedUp.add(u.id);
                return obj("status", 0, "msg", "报名成功");
            }
        });

        // Multipart: id, title (4-25), content (10-700), token, files (1-3 pictures). Errors carry
        // the message under "result" too, which the app's callback shows.
        s.op("themeActivitySlideShow", req -> {
            try {
                return h.share(req);
            } catch (Fail f) {
                return obj("status", f.status, "msg", f.getMessage(), "result", f.getMessage());
            }
        });

        s.path("_res", "/home/pic.png", req -> Reply.bytes("image/png", new Png(240, 180, Integer.parseInt(req.need("c"), 16)).encode()));

        s.path("_res", "/home/photo.png", req -> {
            synchronized (h) {
                int n = req.intParam("n", 0);
                if (n < 1 || n > h.photos.size()) {
                    return Reply.text("no such photo").code(404);
                }
                return Reply.bytes("image/png", h.photos.get(n - 1));
            }
        });

        // Real-name data of the signed-in user, known once an Alipay access token was shown.
        s.op("getUserAuthInfo", req -> {
            User u = st.requireUser(req.param("token"));
            synchronized (h) {
                Map<String, Object> rn = h.realNames.get(u.id);
                if (rn == null) {
                    throw new Fail(-1, "未实名认证");
                }
                return ok(rn);
            }
        });

        s.op("getUserInfoByAccessToken", req -> {
            User u = st.requireUser(req.param("token"));
            String accessToken = req.need("accessToken");
            synchronized (h) {
                // The certificate number comes from certNo, a hash of the access token, and is not
                // read from any identity record, so the same token always yields the same made-up
                // number.
                Map<String, Object> rn = obj("userName", u.phone, "realName", u.name, "certType", "IDENTITY_CARD",
                        "certNo", certNo(accessToken));
                h.realNames.put(u.id, rn);
                return ok(rn);
            }
        });

        s.path("invoice.example:8088", "/auth/sendAuthData", req -> {
            JsonObject auth = req.jsonObject();
            if (!auth.has("certNo") || !auth.get("certNo").getAsString().matches("\\d{17}[\\dX]")) {
                throw new Fail(-1, "证件号码不正确");
            }
            SENT_AUTH.put(auth.get("certNo").getAsString(), auth);
            return obj("status", 0, "msg", "成功");
        });

        s.path("oss.metro-app.example", "/h5/privacy.html", req -> Reply.html(page("隐私政策",
                "<p>本应用在您同意后收集以下信息：位置信息（用于查找附近站点）、相机（用于晒图与意见反馈）、"
                        + "存储（用于保存图片）、电话状态（用于识别设备）。您可以在“隐私设置 - 权限管理”中查看各项授权。</p>")));

        s.path("lostfound.example", "/hz_lost_goods_web_passenger_app/index.html", req -> {
            StringBuilder rows = new StringBuilder("<ul>");
            for (JsonElement e : h.data.getAsJsonArray("lostFound")) {
                JsonObject o = e.getAsJsonObject();
                rows.append("<li>").append(o.get("day").getAsString()).append(" ").append(o.get("where").getAsString())
                        .append("：").append(o.get("what").getAsString()).append("</li>");
            }
            return Reply.html(page("失物招领", rows.append("</ul>").toString()));
        });
    }

    private Map<String, Object> share(Req req) {
        User u = s.state().requireUser(req.param("token"));
        String title = req.param("title") == null ? "" : req.param("title");
        String content = req.param("content") == null ? "" : req.param("content");
        if (title.length() < 4 || title.length() > 25) {
            throw new Fail(-1, "标题字数要在4-25个");
        }
        if (content.length() < 10 || content.length() > 700) {
            throw new Fail(-1, "内容字数要在10-700个");
        }
        List<Part> files = new ArrayList<>();
        for (Part p : req.files) {
            if ("files".equals(p.name) && p.data.length > 0) {
                files.add(p);
            }
        }
        if (files.isEmpty() || files.size() > 3) {
            throw new Fail(-1, "请上传1-3张图片");
        }
        synchronized (this) {
            Activity a = activity(req.intParam("id", 0));
            if (!"2".equals(a.type)) {
                throw new Fail(-1, "该活动不支持晒图");
            }
            Post p = new Post();
            p.user = u.name;
            p.title = title;
            p.content = content;
            for (Part f : files) {
                photos.add(f.data);
                p.photos.add(photos.size());
            }
            a.posts.add(p);
            return obj("status", 0, "msg", "发表成功");
        }
    }

    private Activity activity(int id) {
        if (id < 1 || id > activities.size()) {
            throw new Fail(-1, "活动不存在");
        }
        return activities.get(id - 1);
    }

    /** An activity as the app's ThemeActivityBean reads it; listImgs are its pictures, then shared photos. */
    private Map<String, Object> bean(Activity a) {
        List<String> imgs = new ArrayList<>();
        for (String c : a.colors) {
            imgs.add(pic(c));
        }
        for (Post p : a.posts) {
            for (int n : p.photos) {
                imgs.add(s.base() + "/_res/home/photo.png?n=" + n);
            }
        }
        return obj("id", String.valueOf(a.id), "title", a.title, "type", a.type, "viewNum", String.valueOf(a.views),
                "createTime", a.day, "listImgs", String.join(",", imgs.subList(0, Math.min(3, imgs.size()))));
    }

    /** News item id (1 = first in the data file, the newest). */
    private Map<String, Object> news(int id) {
        JsonArray news = data.getAsJsonArray("news");
        if (id < 1 || id > news.size()) {
            throw new Fail(-1, "资讯不存在");
        }
        JsonObject o = news.get(id - 1).getAsJsonObject();
        return obj("id", String.valueOf(id), "type", o.get("type").getAsString(), "title", o.get("title").getAsString(),
                "createTime", o.get("day").getAsString());
    }

    private String typeName(String type) {
        String[] names = {"集团新闻", "公告通知", "建设在线", "运营在线", "资源在线"};
        return names[strings("newsTypes").indexOf(type)];
    }

    /** One page of a list: pageNo from 1, pageSize 1-100; count is the whole list's size. */
    private Map<String, Object> page(Req req, List<Object> all) {
        int pageNo = req.intParam("pageNo", 1), pageSize = req.intParam("pageSize", 20);
        if (pageNo < 1 || pageSize < 1 || pageSize > 100) {
            throw new Fail(-1, "分页参数不正确");
        }
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return obj("status", 0, "msg", "成功", "count", all.size(),
                "data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
    }

    private List<String> strings(String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            out.add(e.getAsString());
        }
        return out;
    }

    private String pic(String color) {
        return s.base() + "/_res/home/pic.png?c=" + color;
    }

    /** An 18-character resident ID number made from the access token, with its ISO 7064 check character. */
    static String certNo(String accessToken) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(accessToken.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("330106");
            sb.append(1970 + (d[0] & 0xff) % 30).append(String.format("%02d%02d", 1 + (d[1] & 0xff) % 12, 1 + (d[2] & 0xff) % 28));
            sb.append(String.format("%03d", ((d[3] & 0xff) << 8 | (d[4] & 0xff)) % 1000));
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (sb.charAt(i) - '0') * w[i];
            }
            return sb.append("10X98765432".charAt(sum % 11)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page a web view loads: a missing item answers an HTML page saying so. */
    private static Object htmlPage(java.util.concurrent.Callable<Reply> page) throws Exception {
        try {
            return page.call();
        } catch (Fail f) {
            return Reply.html(page("页面不存在", "<p>" + esc(f.getMessage()) + "</p>")).code(404);
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }
}
