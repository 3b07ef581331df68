// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): a recognition request. The
// gateway can't be had: start reports an error to the listener.
package com.alibaba.idst.nls.nlsclientsdk.requests.asr;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public final Map<String, Object> payload = new HashMap<>();
    private final String address;
    private final SpeechRecognizerListener listener;
    private boolean enableVoiceDetection;

    public SpeechRecognizer(String address, SpeechRecognizerListener listener) {
        this.address = address;
        this.listener = listener;
    }

    public void setAppKey(String appKey) {
        payload.put("appkey", appKey);
    }

    public void setFormat(String format) {
        payload.put("format", format);
    }

    public void setCustomizationId(String id) {
        payload.put("customization_id", id);
    }

    public void setVocabularyId(String id) {
        payload.put("vocabulary_id", id);
    }

    public void enableIntermediateResult(boolean enable) {
        payload.put("enable_intermediate_result", enable);
    }

    public void setEnableVoiceDetection(boolean enable) {
        enableVoiceDetection = enable;
        payload.put("enable_voice_detection", enable);
    }

    public boolean getEnableVoiceDetection() {
        return enableVoiceDetection;
    }

    public void setMaxStartSilence(int millis) {
        payload.put("max_start_silence", millis);
    }

    public void setMaxEndSilence(int millis) {
        payload.put("max_end_silence", millis);
    }

    public void start() throws Exception {
        listener.onError(new IOException("speech gateway unavailable: " + address));
    }

    /**
     * In this stub send, stop, markFail and close do nothing, whereas the SDK's recognizer streams
     * audio to the gateway and ends the task; payload is only filled and is never sent.
     */
    public void send(byte[] data) {
    }

    public void stop() throws Exception {
    }

    public void markFail() {
    }

    public void close() {
    }
}
