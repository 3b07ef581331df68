// Stand-in for the Neusoft Wenzhou ride-code SDK (not served; only dead screens use it): a code to draw.
package com.neusoft.wzqr.wzqrsdk.data;

public class QrCodeInfo {
    private final String content;

    public QrCodeInfo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
