// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): events of a recognition.
package com.alibaba.idst.nls.nlsclientsdk.requests.asr;

public interface SpeechRecognizerListener {
    void onOpen();

    void onSpeechRecResult(SpeechRecognizerResponse response);

    void onSpeechRecComplete(SpeechRecognizerResponse response);

    void onStopRecognizing(int status, String reason);

    void onFail(int status, String reason);

    void onError(Exception e);
}
