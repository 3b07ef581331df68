/*
 * Gives the route query screens access to the metro repository, which is obtained from the local
 * and remote data-source singletons. Each query method converts string ids to integers, calls the
 * repository, and moves delivery to the Android main thread so subscribers can update views. The
 * cache helpers read or write repository cache keys directly.
 */
package com.midanor.hzmetro.feature.routeQuery;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.midanor.hzmetro.bean.DirectionBean;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.bean.TransferDetail;
import com.midanor.hzmetro.data.repos.MetroRepo;
import com.midanor.hzmetro.data.source.local.LocalMetroDataSource;
import com.midanor.hzmetro.data.source.remote.RemoteMetroDataSource;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RouteQueryViewModel extends AndroidViewModel {

    private MetroRepo mMetroRepo;

    public RouteQueryViewModel(@NonNull Application application) {
        super(application);
        mMetroRepo = MetroRepo.getInstance(LocalMetroDataSource.getInstance(application), RemoteMetroDataSource.getInstance());

    }

    boolean hasLineCache() {
        // Reports cached line data when the value stored under "line" is non-empty; the second
        // argument is the default used for the lookup.
        return !mMetroRepo.getCache("line", "").isEmpty();
    }

    boolean hasLineListCache() {
        return !mMetroRepo.getCache("stationList", "").isEmpty();
    }

    void resetIndex() {
        mMetroRepo.saveCache("index", "1");
    }

    public Flowable<List<LineListBean>> getLines() {
        return mMetroRepo.getLines().observeOn(AndroidSchedulers.mainThread());
    }

    Flowable<List<LineBean>> getStation(String line) {
        // Integer.valueOf runs while the Flowable is built, so a non-numeric or null id throws
        // NumberFormatException at call time, not through onError.
        return mMetroRepo.getStation(Integer.valueOf(line)).observeOn(AndroidSchedulers.mainThread());
    }

    Flowable<List<TransferDetail>> getTransferDetail(String start, String target) {
        // Both ids are parsed eagerly, with the same NumberFormatException behavior as getStation.
        return mMetroRepo.getTransferDetail(Integer.valueOf(start), Integer.valueOf(target)).observeOn(AndroidSchedulers.mainThread());
    }

    Flowable<String> getLinePic() {
        return mMetroRepo.getLinePic().observeOn(AndroidSchedulers.mainThread());
    }

    //时刻表
    Flowable<java.util.List<DirectionBean>> getLineMoment(String line_id, String station_id) {
        // Both ids are parsed the same way as in getStation, before the repository is called.
        return mMetroRepo.getLineTimeTable(Integer.valueOf(line_id), Integer.valueOf(station_id)).observeOn(AndroidSchedulers.mainThread());
    }
}
