// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): settings of a recognition or synthesis request.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {
    public final Requests requests = new Requests();
    /**
     * The SDK's request offers setters for the app key and the TTS settings, but this stub has
     * none, so every getter returns the initial value set here.
     */
    private String appKey = "";
    private String asrFormat = "pcm";

    public String getApp_key() {
        return appKey;
    }

    public String getAsrFormat() {
        return asrFormat;
    }

    public static class Requests {
        public final AsrIn asr_in = new AsrIn();
        public final TtsIn tts_in = new TtsIn();
    }

    public static class AsrIn {
        public String customization_id;
        public String response_mode = "0";
        public int max_start_silence;
        public int max_end_silence;
        public String model;
        public String vocabulary_id;
    }

    public static class TtsIn {
        private String encodeType = "";
        private int pitchRate;
        private int speechRate;
        private String voice = "";
        private int volume = 50;

        public String getEncode_type() {
            return encodeType;
        }

        public int getPitch_rate() {
            return pitchRate;
        }

        public int getSpeech_rate() {
            return speechRate;
        }

        public String getVoice() {
            return voice;
        }

        public int getVolume() {
            return volume;
        }
    }
}
