/*
 * Speaks navigation prompts aloud: as an AMapNaviListener it receives navigation text and passes
 * it to an iFlytek speech synthesizer. getInstance hands out one shared instance. init must run
 * before anything is spoken, because it creates the speech utility and the synthesizer, registers
 * initListener to report start-up failures, and then applies the voice parameters. Until init has
 * run, speak and stop do nothing. release tears the synthesizer down and drops the shared
 * instance, so the next getInstance starts over.
 */
package com.midanor.hzmetro.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.iflytek.cloud.SpeechError;

/**
 * Singleton that listens to navigation events and speaks the navigation text through the
 * synthesizer set up in init.
 */
public class VoiceGuide implements AMapNaviListener {
    private Context appContext;
    /**
     * Null until init runs; speak, stop and release each check it before use.
     */
    private com.iflytek.cloud.SpeechSynthesizer synthesizer;


    /**
     * Shared by every caller of getInstance; release sets it back to null.
     */
    private static VoiceGuide instance;

    private VoiceGuide(Context context){
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        appContext = context.getApplicationContext();
    }
    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * return the same object until release clears it.
     */
    public static VoiceGuide getInstance(Context context){
        if (instance == null){
            instance = new VoiceGuide(context);
        }
        return instance;
    }


    public void init(){
        if ("YOUR_APP_ID".equals("输入您讯飞的appid")) {
            throw new IllegalArgumentException("你不应该用Demo中默认KEY,去讯飞官网申请吧!");
        }
        com.iflytek.cloud.SpeechUtility.createUtility(appContext, "appid=" + "输入您讯飞的appid");


        // initListener is an instance field assigned during construction, so it is already
        // non-null here even though it is declared lower in the class.
        synthesizer = com.iflytek.cloud.SpeechSynthesizer.createSynthesizer(appContext, initListener);

        // Must come after createSynthesizer, because applyParams calls setParameter on synthesizer
        // with no null check and would throw a NullPointerException if it were still null.
        applyParams();

    }

    /**
     * Does nothing until init has run, so navigation text that arrives earlier is dropped. All
     * callbacks are empty, so errors go unreported.
     */
    public void speak(String text) {
        if(synthesizer!=null){
            // 合成回调监听
            synthesizer.startSpeaking(text, new com.iflytek.cloud.SynthesizerListener() {

                @Override
                public void onSpeakBegin() {

                }

                @Override
                public void onSpeakProgress(int first, int second, int third) {

                }

                @Override
                public void onEvent(int first, int second, int third, Bundle extras) {

                }

                @Override
                public void onBufferProgress(int first, int second, int third, String info) {

                }

                @Override
                public void onCompleted(SpeechError error) {

                }

                @Override
                public void onSpeakPaused() {

                }

                @Override
                public void onSpeakResumed() {

                }
            });
        }
    }
    /**
     * Halts the current utterance but keeps the synthesizer, so speak works again right
     * afterwards.
     */
    public void stop() {
        if(synthesizer!=null){
            synthesizer.stopSpeaking();
        }
    }


    /**
     * 初始化监听。
     */
    private com.iflytek.cloud.InitListener initListener = new com.iflytek.cloud.InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("VOICE_GUIDE", "InitListener init() code = " + code);
            // Only code 0 is treated as success; any other code has already been logged above and
            // is also shown as a short toast on the application context.
            if (code != 0) {
                Toast.makeText(appContext, "初始化失败,错误码：" + code, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };
    /**
     * 参数设置
     */
    private void applyParams() {
        // 清空参数
        synthesizer.setParameter("params", (String) null);
        // 根据合成引擎设置相应参数
        synthesizer.setParameter("engine_type", "cloud");
        // 设置在线合成发音人
        synthesizer.setParameter("voice_name", "xiaoyan");
        // 设置合成语速
        synthesizer.setParameter("speed", "50");
        // 设置合成音调
        synthesizer.setParameter("pitch", "50");
        // 设置合成音量
        synthesizer.setParameter("volume", "50");
        // 设置播放器音频流类型
        synthesizer.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        synthesizer.setParameter("request_audio_focus", "true");

        // 设置音频保存格式与路径
        synthesizer.setParameter("audio_format", "wav");
        // Set once here, so every synthesis after init is given the same wav path under the
        // external storage root.
        synthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()+"/msc/tts.wav");
    }
    /**
     * The instance is cleared only when a synthesizer exists. The next getInstance then builds a
     * new object that needs init again. Before init, this does nothing.
     */
    public void release(){
        if (synthesizer != null){
            // The current utterance is stopped before the synthesizer is destroyed.
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            instance = null;
        }
    }

    /**
     * Every navigation callback in this class is empty except onGetNavigationText(int, String)
     * below; they are present only to satisfy AMapNaviListener.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int type) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }



    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onPlayRing(int ringType) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {

    }

    @Override
    public void onStartNavi(int naviType) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void showCross(AMapNaviCross cross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] backgroundInfo, byte[] recommendedInfo) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(
            AimLessModeCongestionInfo congestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCamera,
                                         AMapNaviCameraInfo endCamera, int status) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {

    }

    @Override
    public void showModeCross(AMapModelCross cross) {

    }

    @Override
    public void hideModeCross() {

    }

    /**
     * The only callback with a body: every text the navigator sends here is spoken whatever its
     * type, and it is dropped silently if init has not run.
     */
    @Override
    public void onGetNavigationText(int type, String text) {
        speak(text);
    }

    /**
     * This overload is left empty, so text delivered through it is never spoken.
     */
    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {

    }
}
