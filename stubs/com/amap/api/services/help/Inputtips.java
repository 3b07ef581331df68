// Stand-in for AMap's input suggestions (com.amap.api.services.help.Inputtips): names from the POI data file
// (services/pois.json) that match the typed text, delivered on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Places in the query's city whose name matches the keyword, in file order. */
    public void requestInputtipsAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<>();
                for (PoiStore.Poi poi : PoiStore.all()) {
                    if (PoiStore.inCity(poi, query.getCity()) && PoiStore.rank(poi, query.getKeyword()) == 0) {
                        tips.add(new Tip(poi.name));
                    }
                }
                if (listener != null) {
                    listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
