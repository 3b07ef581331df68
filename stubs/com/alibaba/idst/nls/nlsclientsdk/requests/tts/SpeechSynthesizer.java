// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): a synthesis request. The
// gateway can't be had: start reports an error to the listener.
package com.alibaba.idst.nls.nlsclientsdk.requests.tts;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, Object> payload = new HashMap<>();
    private final String address;
    private final SpeechSynthesizerListener listener;

    public SpeechSynthesizer(String address, SpeechSynthesizerListener listener) {
        this.address = address;
        this.listener = listener;
    }

    public void setAppKey(String appKey) {
        payload.put("appkey", appKey);
    }

    public void setFormat(String format) {
        payload.put("format", format);
    }

    public void setSampleRate(int rate) {
        payload.put("sample_rate", rate);
    }

    public void setPitchRate(int rate) {
        payload.put("pitch_rate", rate);
    }

    public void setSpeechRate(int rate) {
        payload.put("speech_rate", rate);
    }

    public void setText(String text) {
        payload.put("text", text);
    }

    public void setVoice(String voice) {
        payload.put("voice", voice);
    }

    public void setVoiceVolume(int volume) {
        payload.put("volume", volume);
    }

    public void start() throws Exception {
        listener.onError(new IOException("speech gateway unavailable: " + address));
    }

    public void close() {
    }
}
