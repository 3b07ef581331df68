// Part of the stand-in for the app's own backend (see StubServer): the metro network read from
// metro.json, with per-station train times, shortest routes with transfers, fares and travel times.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class MetroData {

    public static class Station {
        public int id;
        public String name;
        public double lat, lng;
        public final List<String> exits = new ArrayList<>();
        public final List<Line> lines = new ArrayList<>();
    }

    public static class Line {
        public int id;
        public String name, shortName, color;
        int firstMin, lastMin;
        public final List<Station> stations = new ArrayList<>();
        /** Running seconds from the first station to each station, forward. */
        double[] cum;

        public int indexOf(Station s) {
            return stations.indexOf(s);
        }

        /** dir 1 runs toward the last station, 2 toward the first. */
        public Station terminal(int dir) {
            return stations.get(dir == 1 ? stations.size() - 1 : 0);
        }

        public String directionName(int dir) {
            return "往" + terminal(dir).name;
        }

        /** Seconds from the direction's starting terminal to station index i. */
        double offset(int i, int dir) {
            return dir == 1 ? cum[i] : cum[cum.length - 1] - cum[i];
        }

        public String firstAt(int i, int dir) {
            return clock(firstMin * 60 + offset(i, dir));
        }

        public String lastAt(int i, int dir) {
            return clock(lastMin * 60 + offset(i, dir));
        }
    }

    /** One station of a route: the line taken from it (arrived on, for the last), and whether the rider changes here. */
    public static class Step {
        public Station station;
        public Line line;
        public int dir;
        public boolean transfer;
    }

    public static class Route {
        public final List<Step> steps = new ArrayList<>();
        public int stops, transfers, seconds, cents;
        public double km;
    }

    private final JsonObject root;
    public final Map<Integer, Station> stations = new LinkedHashMap<>();
    public final List<Line> lines = new ArrayList<>();
    private final double speedKmh, dwell, transferSeconds, penalty;

    private MetroData(JsonObject root) {
        this.root = root;
        JsonObject timing = root.getAsJsonObject("timing");
        speedKmh = timing.get("speedKmh").getAsDouble();
        dwell = timing.get("dwellSeconds").getAsDouble();
        transferSeconds = timing.get("transferSeconds").getAsDouble();
        penalty = timing.get("transferPenaltyStops").getAsDouble();
        for (JsonElement e : root.getAsJsonArray("stations")) {
            JsonObject o = e.getAsJsonObject();
            Station s = new Station();
            s.id = o.get("id").getAsInt();
            s.name = o.get("name").getAsString();
            s.lat = o.get("lat").getAsDouble();
            s.lng = o.get("lng").getAsDouble();
            for (JsonElement x : o.getAsJsonArray("exits")) {
                s.exits.add(x.getAsString());
            }
            stations.put(s.id, s);
        }
        for (JsonElement e : root.getAsJsonArray("lines")) {
            JsonObject o = e.getAsJsonObject();
            Line l = new Line();
            l.id = o.get("id").getAsInt();
            l.name = o.get("name").getAsString();
            l.shortName = o.get("shortName").getAsString();
            l.color = o.get("color").getAsString();
            l.firstMin = minutes(o.get("first").getAsString());
            l.lastMin = minutes(o.get("last").getAsString());
            for (JsonElement x : o.getAsJsonArray("stations")) {
                Station s = stations.get(x.getAsInt());
                l.stations.add(s);
                s.lines.add(l);
            }
            l.cum = new double[l.stations.size()];
            for (int i = 1; i < l.cum.length; i++) {
                l.cum[i] = l.cum[i - 1] + rideSeconds(l.stations.get(i - 1), l.stations.get(i));
            }
            lines.add(l);
        }
    }

    public static MetroData load() {
        try (InputStream in = StubServer.class.getResourceAsStream("metro.json")) {
            return new MetroData(JsonParser.parseString(new String(StubServer.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("metro.json", e);
        }
    }

    public JsonObject root() {
        return root;
    }

    public Station station(int id) {
        return stations.get(id);
    }

    public Line line(int id) {
        for (Line l : lines) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /** The station's ticket number: line short name and position on its first line, e.g. "0103". */
    public String num(Station s) {
        Line l = s.lines.get(0);
        return String.format("%02d%02d", Integer.parseInt(l.shortName), l.indexOf(s) + 1);
    }

    public static double km(Station a, Station b) {
        double r = 6371.0, dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    /** Running time between neighbours plus the stop at the next station. */
    double rideSeconds(Station a, Station b) {
        return km(a, b) / speedKmh * 3600 + dwell;
    }

    /** The fare of the data file's rule for a distance. */
    public int fareCents(double km) {
        JsonObject fare = root.getAsJsonObject("fare");
        int cents = fare.get("baseCents").getAsInt();
        double from = fare.get("baseKm").getAsDouble();
        for (JsonElement e : fare.getAsJsonArray("steps")) {
            JsonObject step = e.getAsJsonObject();
            if (km <= from) {
                break;
            }
            double to = step.has("toKm") ? step.get("toKm").getAsDouble() : Double.MAX_VALUE;
            double span = Math.min(km, to) - from;
            cents += (int) Math.ceil(span / step.get("everyKm").getAsDouble()) * step.get("cents").getAsInt();
            from = to;
        }
        return cents;
    }

    /**
     * Routes from one station to another: the best (stops plus a penalty per transfer), the one
     * with the fewest transfers and the one with the fewest stops, without repeats.
     */
    public Map<String, Route> routes(Station from, Station to) {
        Map<String, Route> out = new LinkedHashMap<>();
        long[][] weights = {{1000, (long) (penalty * 1000) + 1}, {1, 1000000}, {1000000, 1}};
        String[] titles = {"最佳方案", "换乘最少", "站数最少"};
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < weights.length; i++) {
            Route r = shortest(from, to, weights[i][0], weights[i][1]);
            if (r == null) {
                continue;
            }
            String key = signature(r);
            if (!seen.contains(key)) {
                seen.add(key);
                out.put(titles[i], r);
            }
        }
        return out;
    }

    private static String signature(Route r) {
        StringBuilder sb = new StringBuilder();
        for (Step s : r.steps) {
            sb.append(s.station.id).append('/').append(s.line.id).append(' ');
        }
        return sb.toString();
    }

    /** Dijkstra over (station, line) states: a ride to a neighbour costs rideW, a change of line transferW. */
    private Route shortest(Station from, Station to, long rideW, long transferW) {
        Map<String, Long> dist = new HashMap<>();
        Map<String, String> prev = new HashMap<>();
        Map<String, Object[]> states = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
        for (Line l : from.lines) {
            String k = from.id + ":" + l.id;
            dist.put(k, 0L);
            states.put(k, new Object[]{from, l});
            queue.add(new Object[]{0L, from, l});
        }
        String end = null;
        while (!queue.isEmpty()) {
            Object[] cur = queue.poll();
            long d = (Long) cur[0];
            Station s = (Station) cur[1];
            Line l = (Line) cur[2];
            String k = s.id + ":" + l.id;
            if (d > dist.get(k)) {
                continue;
            }
            if (s == to) {
                end = k;
                break;
            }
            List<Object[]> next = new ArrayList<>();
            int i = l.indexOf(s);
            if (i > 0) {
                next.add(new Object[]{d + rideW, l.stations.get(i - 1), l});
            }
            if (i < l.stations.size() - 1) {
                next.add(new Object[]{d + rideW, l.stations.get(i + 1), l});
            }
            for (Line other : s.lines) {
                if (other != l) {
                    next.add(new Object[]{d + transferW, s, other});
                }
            }
            for (Object[] n : next) {
                String nk = ((Station) n[1]).id + ":" + ((Line) n[2]).id;
                Long old = dist.get(nk);
                if (old == null || (Long) n[0] < old) {
                    dist.put(nk, (Long) n[0]);
                    prev.put(nk, k);
                    states.put(nk, new Object[]{n[1], n[2]});
                    queue.add(n);
                }
            }
        }
        if (end == null) {
            return null;
        }
        List<Object[]> path = new ArrayList<>();
        for (String k = end; k != null; k = prev.get(k)) {
            path.add(0, states.get(k));
        }
        return build(path);
    }

    private Route build(List<Object[]> path) {
        Route r = new Route();
        double seconds = 0;
        for (int i = 0; i < path.size(); i++) {
            Station s = (Station) path.get(i)[0];
            Line l = (Line) path.get(i)[1];
            boolean changed = false;
            while (i + 1 < path.size() && path.get(i + 1)[0] == s) {
                i++;
                l = (Line) path.get(i)[1];
                changed = true;
            }
            Step step = new Step();
            step.station = s;
            step.line = l;
            step.transfer = changed && !r.steps.isEmpty();
            if (step.transfer) {
                r.transfers++;
                seconds += transferSeconds;
            }
            if (i + 1 < path.size()) {
                Station n = (Station) path.get(i + 1)[0];
                step.dir = l.indexOf(n) > l.indexOf(s) ? 1 : 2;
                r.stops++;
                r.km += km(s, n);
                seconds += rideSeconds(s, n);
            } else {
                Step before = r.steps.get(r.steps.size() - 1);
                step.dir = before.dir;
            }
            r.steps.add(step);
        }
        r.seconds = (int) Math.round(seconds);
        r.cents = fareCents(r.km);
        return r;
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static String clock(double seconds) {
        int m = (int) Math.round(seconds / 60) % (24 * 60);
        return String.format("%02d:%02d", m / 60, m % 60);
    }
}
