/*
 * Base for the SDK's card-opening pages. It reports a user cancel (code 100005) to CardOpenLogic
 * whenever the user leaves with the back key or the home key.
 */
package com.tencent.txccm.appsdk.business.logic.common.page;

import android.os.Bundle;

import com.tencent.txccm.appsdk.R;
import com.tencent.txccm.appsdk.base.activity.BaseActivity;
import com.tencent.txccm.appsdk.business.logic.common.CardOpenLogic;

public class BusinessActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CardOpenLogic.getInstance().sendCallbackByResId(100005, R.string.txccm_user_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHomeReceiver();
    }

    @Override
    public void onHomeClicked() {
        // After the cancel is sent the page finishes itself, so the flow does not stay half-open
        // in the background.
        super.onHomeClicked();
        // 通知回调，自动退出
        CardOpenLogic.getInstance().sendCallbackByResId(100005, R.string.txccm_user_cancel);
        finish();
    }
}
