// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): a recognition result, sent on as JSON.
package com.alibaba.idst.nls.internal.protocol;

public class AsrResponse {
    private int finish;
    private String uid;
    private String result;

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
