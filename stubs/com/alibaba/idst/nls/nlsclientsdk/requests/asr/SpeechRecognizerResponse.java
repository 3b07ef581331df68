// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): a recognition answer.
package com.alibaba.idst.nls.nlsclientsdk.requests.asr;

public class SpeechRecognizerResponse {
    private final String taskId;
    private final String recognizedText;

    public SpeechRecognizerResponse(String taskId, String recognizedText) {
        this.taskId = taskId;
        this.recognizedText = recognizedText;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getRecognizedText() {
        return recognizedText;
    }
}
