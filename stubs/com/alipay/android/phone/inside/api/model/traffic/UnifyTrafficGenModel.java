// Stand-in for the Alipay Inside SDK (not served): request to generate a ride code from a platform's signed content.
package com.alipay.android.phone.inside.api.model.traffic;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;

public class UnifyTrafficGenModel extends BaseOpenAuthModel {
    private String platformBizContent;
    private String platformAuthSign;

    public String getPlatformBizContent() {
        return platformBizContent;
    }

    public void setPlatformBizContent(String platformBizContent) {
        this.platformBizContent = platformBizContent;
    }

    public String getPlatformAuthSign() {
        return platformAuthSign;
    }

    public void setPlatformAuthSign(String platformAuthSign) {
        this.platformAuthSign = platformAuthSign;
    }
}
