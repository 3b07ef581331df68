// Part of the stand-in for the app's own backend (see StubServer): lines and stations on the op=
// phone API (line list, stations, line map, timetables, transfer plans, nearby station, station
// detail) and the pictures it links to, all computed from metro.json.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.MetroData.Line;
import stubserver.MetroData.Route;
import stubserver.MetroData.Station;
import stubserver.MetroData.Step;
import stubserver.StubServer.Fail;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

public class MetroApi {

    public static void register(final StubServer s) {

        s.op("getLine", req -> {
            List<Object> out = new ArrayList<>();
            for (Line l : s.metro().lines) {
                out.add(obj("id", String.valueOf(l.id), "name", l.name, "short_name", l.shortName,
                        "startEnd", l.terminal(2).name + "-" + l.terminal(1).name, "color_encoding", l.color));
            }
            return obj("status", 0, "msg", "成功", "lineList", out);
        });

        s.op("getStation", req -> {
            MetroData m = s.metro();
            int parent = req.intParam("parentId", 0);
            List<Object> out = new ArrayList<>();
            if (parent == 0) {
                // First the whole network (the screens search its list), then each line.
                List<Object> all = new ArrayList<>();
                for (Station st : m.stations.values()) {
                    all.add(contact(m, st, null));
                }
                out.add(obj("id", "0", "name", "全部站点", "stationList", all));
                for (Line l : m.lines) {
                    out.add(lineStations(m, l));
                }
            } else {
                out.add(lineStations(m, line(m, parent)));
            }
            return obj("status", 0, "msg", "成功", "lineList", out);
        });

        s.op("getLinePic", req -> ok(s.base() + "/_res/linemap.png"));

        s.op("getLineMoment", req -> {
            Line l = line(s.metro(), req.intParam("lineId", 0));
            int wanted = req.intParam("directionId", 0);
            if (wanted < 0 || wanted > 2) {
                throw new Fail(-1, "方向不存在");
            }
            List<Object> out = new ArrayList<>();
            for (int dir = 1; dir <= 2; dir++) {
                if (wanted != 0 && wanted != dir) {
                    continue;
                }
                List<Object> rows = new ArrayList<>();
                int n = l.stations.size();
                for (int k = 0; k < n - 1; k++) {
                    int i = dir == 1 ? k : n - 1 - k;
                    rows.add(obj("stationName", l.stations.get(i).name, "starts", l.firstAt(i, dir), "ends", l.lastAt(i, dir)));
                }
                out.add(obj("id", String.valueOf(dir), "name", l.directionName(dir), "lineMonmentList", rows));
            }
            return ok(out);
        });

        s.op("transferGuide", req -> {
            MetroData m = s.metro();
            Station from = station(m, req.intParam("starts", -1));
            Station to = station(m, req.intParam("ends", -1));
            if (from == to) {
                throw new Fail(-1, "起点与终点相同");
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Route> e : m.routes(from, to).entrySet()) {
                Route r = e.getValue();
                List<Object> guide = new ArrayList<>();
                for (Step st : r.steps) {
                    int i = st.line.indexOf(st.station);
                    guide.add(obj("name", st.station.name, "lineNum", st.line.shortName, "color", st.line.color,
                            "direction", st.line.directionName(st.dir), "starts", st.line.firstAt(i, st.dir),
                            "ends", st.line.lastAt(i, st.dir), "isTranfer", st.transfer ? "1" : null));
                }
                out.add(obj("title", e.getKey(), "through", r.stops, "tranfer", r.transfers,
                        "price", String.valueOf(r.cents), "travelTime", String.valueOf(r.seconds), "guideList", guide));
            }
            return ok(out);
        });

        s.op("fujin", req -> {
            MetroData m = s.metro();
            Station st = nearName(m, req.need("name"));
            List<Object> rows = new ArrayList<>();
            for (Line l : st.lines) {
                int[] t = firstLast(l, st);
                rows.add(obj("stationName", st.name, "stationId", st.id, "lineId", l.id, "lineShortName", l.shortName,
                        "colorEncoding", l.color, "moment", "首班 " + MetroData.clock(t[0]) + "  末班 " + MetroData.clock(t[1])));
            }
            return obj("status", 0, "msg", "成功", "stationId", st.id, "name", st.name, "num", m.num(st), "stationList", rows);
        });

        s.op("getStationBasicInfo", req -> {
            MetroData m = s.metro();
            Station st = station(m, req.intParam("stationId", -1));
            Line given = m.line(req.intParam("lineId", 0));
            List<Line> shown = new ArrayList<>();
            List<String> others = new ArrayList<>();
            for (Line l : st.lines) {
                if (given == null || l == given || !st.lines.contains(given)) {
                    shown.add(l);
                }
                if (given != null && l != given || given == null && st.lines.size() > 1) {
                    others.add(l.name);
                }
            }
            List<Object> times = new ArrayList<>();
            for (Line l : shown) {
                int i = l.indexOf(st);
                for (int dir = 1; dir <= 2; dir++) {
                    if (l.terminal(dir) != st) {
                        times.add(obj("direction", l.name + " " + l.directionName(dir), "starts", l.firstAt(i, dir), "ends", l.lastAt(i, dir)));
                    }
                }
            }
            StringBuilder info = new StringBuilder(st.name + (st.name.endsWith("站") ? "，" : "站，") + names(st.lines) + "车站，设" + st.exits.size() + "个出口：");
            for (int i = 0; i < st.exits.size(); i++) {
                info.append(i == 0 ? "" : "，").append((char) ('A' + i)).append("口通往").append(st.exits.get(i));
            }
            info.append("。");
            return obj("status", 0, "msg", "成功", "information", info.toString(),
                    "hc", String.join("、", others), "lineBasicInfoList", times,
                    "stationLevelList", plan(s, st), "picture", s.base() + "/_res/plan.png?stationId=" + st.id);
        });

        s.path("_res", "/linemap.png", req -> StubServer.Reply.bytes("image/png", lineMap(s.metro())));

        s.path("_res", "/plan.png", req -> {
            Station st = station(s.metro(), req.intParam("stationId", -1));
            return StubServer.Reply.bytes("image/png", planPicture(s.metro(), st));
        });
    }

    private static Map<String, Object> lineStations(MetroData m, Line l) {
        List<Object> list = new ArrayList<>();
        for (Station st : l.stations) {
            list.add(contact(m, st, l));
        }
        return obj("id", String.valueOf(l.id), "name", l.name, "stationList", list);
    }

    /** A station row; on a line's list its badges are the other lines, on the whole list all of them. */
    private static Map<String, Object> contact(MetroData m, Station st, Line on) {
        List<Object> badges = new ArrayList<>();
        List<String> shorts = new ArrayList<>();
        int first = Integer.MAX_VALUE, last = Integer.MIN_VALUE;
        for (Line l : st.lines) {
            shorts.add(l.shortName);
            if (l != on) {
                badges.add(obj("name", l.name, "shortName", l.shortName, "colorEncoding", l.color));
            }
            if (on == null || l == on) {
                int[] t = firstLast(l, st);
                first = Math.min(first, t[0]);
                last = Math.max(last, t[1]);
            }
        }
        return obj("id", String.valueOf(st.id), "name", st.name, "num", m.num(st), "starts", MetroData.clock(first),
                "ends", MetroData.clock(last), "liness", String.join(",", shorts), "line", badges);
    }

    /** Seconds of the day of the first and the last departure at a station on a line, both directions. */
    private static int[] firstLast(Line l, Station st) {
        int i = l.indexOf(st), first = Integer.MAX_VALUE, last = Integer.MIN_VALUE;
        for (int dir = 1; dir <= 2; dir++) {
            if (l.terminal(dir) != st) {
                first = Math.min(first, (int) (l.firstMin * 60 + l.offset(i, dir)));
                last = Math.max(last, (int) (l.lastMin * 60 + l.offset(i, dir)));
            }
        }
        return new int[]{first, last};
    }

    private static String names(List<Line> lines) {
        List<String> n = new ArrayList<>();
        for (Line l : lines) {
            n.add(l.name);
        }
        return String.join("、", n);
    }

    private static Line line(MetroData m, int id) {
        Line l = m.line(id);
        if (l == null) {
            throw new Fail(-1, "线路不存在");
        }
        return l;
    }

    private static Station station(MetroData m, int id) {
        Station st = m.station(id);
        if (st == null) {
            throw new Fail(-1, "站点不存在");
        }
        return st;
    }

    /** The station a place name (e.g. "城站(地铁站)", "龙翔桥地铁站C口") stands for: the longest station name in it. */
    static Station nearName(MetroData m, String place) {
        String q = place.replaceAll("[(（].*?[)）]", "").replace("地铁站", "");
        String core = q.replaceAll("站$", "");
        Station best = null;
        for (Station st : m.stations.values()) {
            boolean match = q.contains(st.name) || core.length() >= 2 && st.name.contains(core);
            if (match && (best == null || st.name.length() > best.name.length())) {
                best = st;
            }
        }
        if (best == null) {
            throw new Fail(-1, "附近没有地铁站");
        }
        return best;
    }

    // ---- station plan: exits at the corners, a toilet and the gates; markers in plan px and GPS ----

    private static int planW(MetroData m) {
        return m.root().getAsJsonObject("plan").get("width").getAsInt();
    }

    private static int planH(MetroData m) {
        return m.root().getAsJsonObject("plan").get("height").getAsInt();
    }

    private static int[] exitSpot(MetroData m, int i) {
        int w = planW(m), h = planH(m);
        int[][] corners = {{w / 8, h / 4}, {w * 7 / 8, h / 4}, {w * 7 / 8, h * 3 / 4}, {w / 8, h * 3 / 4}};
        return corners[i % 4];
    }

    private static Map<String, Object> marker(MetroData m, Station st, String name, String content, int x, int y) {
        double mpp = m.root().getAsJsonObject("plan").get("metresPerPx").getAsDouble();
        double north = (planH(m) / 2.0 - y) * mpp, east = (x - planW(m) / 2.0) * mpp;
        double lat = st.lat + north / 111320.0, lng = st.lng + east / (111320.0 * Math.cos(Math.toRadians(st.lat)));
        return obj("name", name, "content", content, "gps", String.format("%.6f,%.6f", lat, lng),
                "horizontalCoordinate", x + "px", "verticalCoordinate", y + "px");
    }

    private static Map<String, Object> plan(StubServer s, Station st) {
        MetroData m = s.metro();
        int w = planW(m), h = planH(m);
        List<Object> exits = new ArrayList<>(), toilets = new ArrayList<>(), gates = new ArrayList<>();
        for (int i = 0; i < st.exits.size(); i++) {
            int[] p = exitSpot(m, i);
            exits.add(marker(m, st, (char) ('A' + i) + "出口", "通往" + st.exits.get(i), p[0], p[1]));
        }
        toilets.add(marker(m, st, "卫生间", "站厅层，近A出口", w / 4, h / 2));
        gates.add(marker(m, st, "进站闸机", "站厅层西侧", w * 3 / 8, h / 2));
        gates.add(marker(m, st, "出站闸机", "站厅层东侧", w * 5 / 8, h / 2));
        Map<String, Object> levels = new LinkedHashMap<>();
        levels.put("0", exits);
        levels.put("1", toilets);
        levels.put("2", gates);
        return levels;
    }

    private static byte[] planPicture(MetroData m, Station st) {
        int w = planW(m), h = planH(m);
        Png png = new Png(w, h, 0xEEEEEE);
        png.rect(w / 8, h / 4, w * 7 / 8, h * 3 / 4, 0xFFFFFF);
        int band = h / 2 - 12;
        for (Line l : st.lines) {
            png.rect(w / 4, band, w * 3 / 4, band + 24 / st.lines.size(), Integer.parseInt(l.color, 16));
            band += 24 / st.lines.size();
        }
        for (int i = 0; i < st.exits.size(); i++) {
            int[] p = exitSpot(m, i);
            png.disc(p[0], p[1], 14, 0x2E7D32);
        }
        return png.encode();
    }

    /** The network drawn from the stations' coordinates in the lines' colours. */
    private static byte[] lineMap(MetroData m) {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (Station st : m.stations.values()) {
            minLat = Math.min(minLat, st.lat);
            maxLat = Math.max(maxLat, st.lat);
            minLng = Math.min(minLng, st.lng);
            maxLng = Math.max(maxLng, st.lng);
        }
        double kx = Math.cos(Math.toRadians((minLat + maxLat) / 2));
        int size = 800, margin = 40;
        double scale = (size - 2 * margin) / Math.max((maxLng - minLng) * kx, maxLat - minLat);
        Map<Station, int[]> at = new LinkedHashMap<>();
        for (Station st : m.stations.values()) {
            at.put(st, new int[]{margin + (int) ((st.lng - minLng) * kx * scale), size - margin - (int) ((st.lat - minLat) * scale)});
        }
        Png png = new Png(size, size, 0xFFFFFF);
        for (Line l : m.lines) {
            for (int i = 1; i < l.stations.size(); i++) {
                int[] a = at.get(l.stations.get(i - 1)), b = at.get(l.stations.get(i));
                png.line(a[0], a[1], b[0], b[1], 4, Integer.parseInt(l.color, 16));
            }
        }
        for (Map.Entry<Station, int[]> e : at.entrySet()) {
            int r = e.getKey().lines.size() > 1 ? 11 : 8;
            png.disc(e.getValue()[0], e.getValue()[1], r, 0x333333);
            png.disc(e.getValue()[0], e.getValue()[1], r - 3, 0xFFFFFF);
        }
        return png.encode();
    }
}
