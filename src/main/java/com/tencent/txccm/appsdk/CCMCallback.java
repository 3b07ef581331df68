package com.tencent.txccm.appsdk;

import java.util.HashMap;

public interface CCMCallback {

    /**
     * sdk端执行的success和failure全部通过这个接口回调出来，以retCode区分
     *
     * @param retCode   错误码
     * @param resultMap 结果信息
     */
    void onReceiveResult(int retCode, HashMap<String, Object> resultMap);

}
