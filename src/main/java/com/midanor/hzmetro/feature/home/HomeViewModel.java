/*
 * Gives the home screens metro and user data through two repository singletons, built in the
 * constructor from local and remote sources. Each query hands back the repository's stream with
 * observeOn(mainThread), so subscribers can update views directly. Subscribing and disposing are
 * left to the caller. Cached values such as the user id are read from the metro repository's
 * key-value cache at the time of each call.
 */
package com.midanor.hzmetro.feature.home;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.midanor.hzmetro.activity.home.bean.ThemeActivityBean;
import com.midanor.hzmetro.activity.home.bean.ThemeActivitySlideBean;
import com.midanor.hzmetro.bean.NewBean;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.data.bean.VersionBean;
import com.midanor.hzmetro.data.bean.specific.FujinResponse;
import com.midanor.hzmetro.data.repos.MetroRepo;
import com.midanor.hzmetro.data.repos.UserRepo;
import com.midanor.hzmetro.data.source.local.LocalMetroDataSource;
import com.midanor.hzmetro.data.source.local.LocalUserDataSource;
import com.midanor.hzmetro.data.source.remote.RemoteMetroDataSource;
import com.midanor.hzmetro.data.source.remote.RemoteUserDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class HomeViewModel extends AndroidViewModel {

    /**
     * Serves the cache lookups as well as every metro, activity and news query here.
     */
    private MetroRepo mMetroRepo;
    /**
     * Used in this class only for the version check.
     */
    private UserRepo mUserRepo;

    public HomeViewModel(@NonNull Application application) {
        super(application);
        mMetroRepo = MetroRepo
                .getInstance(LocalMetroDataSource
                                .getInstance(application),
                        RemoteMetroDataSource.getInstance());
        mUserRepo = UserRepo.getInstance(
                LocalUserDataSource.getInstance(application),
                RemoteUserDataSource.getInstance());
    }

    /**
     * True when the "isAdd" cache entry holds any non-empty text. resetIsAdd below makes it false
     * again by storing an empty string.
     */
    boolean isAdded() {
        return !mMetroRepo.getCache("isAdd", "").isEmpty();
    }

    /**
     * 重置添加标识
     */
    void resetIsAdd() {
        mMetroRepo.saveCache("isAdd", "");
    }

    /**
     * 附近地铁
     */
    Flowable<FujinResponse> getFunjin(String location) {
        return mMetroRepo.getNearbyStations(location)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 专题活动列表
     */
    Flowable<PageDataBean<ThemeActivityBean>> getThemeActivityList(int page, int pageSize) {
        return mMetroRepo.getThemeActivityList(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 广告栏
     */
    Flowable<List<ThemeActivitySlideBean>> getThemeActivityBanner() {
        return mMetroRepo.getThemeActivityBanner()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 专题活动详情
     */
    Flowable<ThemeActivityBean> getThemeActivityDetail(int themeActivityId) {
        return mMetroRepo.getThemeActivityDetail(themeActivityId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 检查活动的报名状态
     */
    Flowable<Integer> checkActivitySignUp(int themeActivityId) {
        // The user id is read from the cache on each call; if none is stored, an empty string is
        // sent.
        return mMetroRepo.checkActivitySignUp(themeActivityId, mMetroRepo.getCache("userid", ""))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 活动报名
     */
    Completable signUpActivity(int themeActivityId) {
        // Uses the same user id lookup as checkActivitySignUp. The Completable signals only
        // success or error, with no value.
        return mMetroRepo.signUpActivity(themeActivityId, mMetroRepo.getCache("userid", ""))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Public, unlike the other queries, so it can be called from outside this package.
     */
    public Flowable<PageDataBean<NewBean>> getNewsList(String type, int page, int pageSize) {
        return mMetroRepo.getNewsList(type, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 版本检查更新
     */
    Flowable<VersionBean> checkNewVersion(String version) {
        // Passes the caller's version string straight to the user repository; the result is
        // delivered on the main thread.
        return mUserRepo.checkNewVersion(version)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
