// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): the voice recorder. There is
// no recording device here: start reports the failure and returns false.
package com.alibaba.idst.nls.internal.utils;

public class DefaultRecorder {
    public static final int NO_RECORDER = 1;
    private final RecorderCallback callback;

    public DefaultRecorder(RecorderCallback callback) {
        this.callback = callback;
    }

    public boolean start() {
        callback.onFailed(NO_RECORDER);
        return false;
    }

    public void stop() {
    }
}
