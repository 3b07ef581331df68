// Stand-in for the Alipay Inside SDK (not served): a result code of an Inside action.
package com.alipay.android.phone.inside.api.result;

public interface ResultCode {
    String getValue();
}
