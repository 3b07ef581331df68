// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): results of recognition and synthesis.
package com.alibaba.idst.nls;

public class NlsListener {

    public static class RecognizedResult {
        public String asr_out;
        public String out;
        public boolean finish;
    }

    public void onRecognizingResult(int status, RecognizedResult result) {
    }

    public void onTtsResult(int status, byte[] data) {
    }

    public void onTtsResult(int status, byte[] data, String reason) {
    }
}
