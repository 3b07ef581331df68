// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): events of the voice recorder.
package com.alibaba.idst.nls.internal.utils;

public interface RecorderCallback {
    void onPre();

    void onPost();

    void onVoiceData(byte[] data, int size);

    void onVoiceVolume(int volume);

    void onStop();

    void onFailed(int reason);
}
