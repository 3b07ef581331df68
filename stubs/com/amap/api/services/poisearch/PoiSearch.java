// Stand-in for AMap's POI search (com.amap.api.services.poisearch.PoiSearch): searches the POI data file
// (services/pois.json) instead of AMap's servers; results come on the main thread like the real search.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final SearchBound searchBound = bound;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = new PoiResult(query, search(query, searchBound));
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /**
     * Places matching the keyword (and the category and, with city limit, the city), within the
     * bound's radius when there is a bound; nearest first when the bound asks for it, else best
     * match first; then the requested page.
     */
    static ArrayList<PoiItem> search(Query query, SearchBound bound) {
        List<Hit> hits = new ArrayList<>();
        for (PoiStore.Poi poi : PoiStore.all()) {
            int rank = PoiStore.rank(poi, query.keyword);
            if (rank < 0 || !poi.type.contains(query.category)
                    || (query.cityLimit && !PoiStore.inCity(poi, query.city))) {
                continue;
            }
            PoiItem item = new PoiItem(PoiStore.point(poi), poi.name, poi.address);
            item.setTypeDes(poi.type);
            if (bound != null) {
                int distance = Math.round(AMapUtils.calculateLineDistance(
                        new LatLng(bound.center.getLatitude(), bound.center.getLongitude()),
                        new LatLng(poi.lat, poi.lng)));
                if (distance > bound.radius) {
                    continue;
                }
                item.setDistance(distance);
            }
            hits.add(new Hit(item, bound != null && bound.distanceSort ? item.getDistance() : rank));
        }
        Collections.sort(hits, new Comparator<Hit>() {
            @Override
            public int compare(Hit a, Hit b) {
                return a.order - b.order;
            }
        });
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < hits.size() && page.size() < query.pageSize; i++) {
            page.add(hits.get(i).item);
        }
        return page;
    }

    private static final class Hit {
        final PoiItem item;
        final int order;

        Hit(PoiItem item, int order) {
            this.item = item;
            this.order = order;
        }
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;
        private boolean cityLimit;

        /** keyword, category ("" for any) and city ("" for any). */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.category = category == null ? "" : category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        /** A circle of radius metres around center; distanceSort puts the nearest first. */
        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * This stub never calls onPoiItemSearched, as it has no search by POI id; AMap's PoiSearch
         * calls it with the result of searchPOIIdAsyn.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
