// Stand-in only (no AMap class): the POI data the search stand-ins search, read from pois.json beside this file.
package com.amap.api.services.core;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public final class PoiStore {
    /** One place of the data file. */
    public static final class Poi {
        public String name;
        /** e.g. "交通设施服务;地铁站" */
        public String type;
        /** The street address; for a metro station its lines, e.g. "1号线;2号线". */
        public String address;
        public String city;
        public double lat;
        public double lng;
    }

    private static final class Data {
        List<Poi> pois;
    }

    private static List<Poi> pois;

    private PoiStore() {
    }

    public static synchronized List<Poi> all() {
        if (pois == null) {
            try (Reader in = new InputStreamReader(
                    PoiStore.class.getResourceAsStream("/com/amap/api/services/pois.json"), StandardCharsets.UTF_8)) {
                pois = Collections.unmodifiableList(new Gson().fromJson(in, Data.class).pois);
            } catch (java.io.IOException e) {
                throw new IllegalStateException("pois.json unreadable", e);
            }
        }
        return pois;
    }

    /**
     * How well a place answers a keyword, best first: 0 the name (brackets ignored, so "地铁站"
     * finds "龙翔桥(地铁站)") holds the keyword or the keyword holds the name ("龙翔桥地铁站A口"
     * finds "龙翔桥(地铁站)"), 1 the type holds it, 2 the address holds it; -1 no match. An empty
     * keyword matches every place by name.
     */
    public static int rank(Poi poi, String keyword) {
        String name = poi.name.replace("(", "").replace(")", "");
        if (keyword.isEmpty() || name.contains(keyword) || keyword.contains(name)) {
            return 0;
        }
        if (poi.type.contains(keyword)) {
            return 1;
        }
        if (poi.address.contains(keyword)) {
            return 2;
        }
        return -1;
    }

    /** "杭州" and "杭州市" name the same city; an empty city is any city. */
    public static boolean inCity(Poi poi, String city) {
        return city == null || city.isEmpty() || poi.city.startsWith(city) || city.startsWith(poi.city);
    }

    public static LatLonPoint point(Poi poi) {
        return new LatLonPoint(poi.lat, poi.lng);
    }
}
