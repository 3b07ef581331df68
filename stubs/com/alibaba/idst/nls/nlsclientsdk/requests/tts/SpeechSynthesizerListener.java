// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): events of a synthesis.
package com.alibaba.idst.nls.nlsclientsdk.requests.tts;

import java.nio.ByteBuffer;

public interface SpeechSynthesizerListener {
    void onOpen();

    void onMessage(ByteBuffer bytes);

    void onComplete(SpeechSynthesizerResponse response);

    void onFail(int status, String reason);

    void onError(Exception e);
}
