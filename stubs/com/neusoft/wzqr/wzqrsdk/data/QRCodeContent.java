// Stand-in for the Neusoft Wenzhou ride-code SDK (not served; only dead screens use it): a code to draw.
package com.neusoft.wzqr.wzqrsdk.data;

public class QRCodeContent {
    private final String content;

    public QRCodeContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
