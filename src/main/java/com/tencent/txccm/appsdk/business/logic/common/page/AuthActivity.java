/*
 * Shows the card-opening authorization screen with the host app's name and icon and an agreement
 * line in which two clickable spans open agreement pages in WebViewActivity. The back button
 * reports a user cancel (code 100005) to the CardOpenLogic singleton and then closes the page. The
 * confirm button hands this activity to CardOpenLogic.sendOpenCheck, which drives the next step.
 * Back-key and home-key cancels come from BusinessActivity.
 */
package com.tencent.txccm.appsdk.business.logic.common.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.R;
import com.tencent.txccm.appsdk.base.activity.WebViewActivity;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.business.CCMConstants;
import com.tencent.txccm.appsdk.business.logic.common.CardOpenLogic;
import com.tencent.txccm.appsdk.business.logic.common.LinkSpan;

public class AuthActivity extends BusinessActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txccm_activity_auth);

        // 设置返回按钮
        final ImageButton backButton = findViewById(R.id.auth_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel result is sent before finish() so the caller hears about it even
                // though this page is going away.
                CardOpenLogic.getInstance().sendCallbackByResId(100005, R.string.txccm_user_cancel);
                AuthActivity.this.finish();
            }
        });

        // 设置确认按钮
        final Button commitButton = findViewById(R.id.auth_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardOpenLogic.getInstance().sendOpenCheck(AuthActivity.this);
            }
        });

        final TextView agreementView = findViewById(R.id.auth_agreement);
        SpannableString spanText = new SpannableString(getString(R.string.txccm_auth_agree_hint));
        LinkSpan userAuthSpan = new LinkSpan() {
            @Override
            public void onClick(View widget) {
                LogUtil.d("", "《用户授权协议》");
                Intent intent = new Intent(AuthActivity.this, WebViewActivity.class);
                intent.putExtra("url", CCMConstants.UrlConstant.URL_CCM_USER_AUTH);
                startActivity(intent);
            }
        };

        LinkSpan agreementSpan = new LinkSpan() {
            @Override
            public void onClick(View widget) {
                LogUtil.d("", "《乘车码使用协议》");
                Intent intent = new Intent(AuthActivity.this, WebViewActivity.class);
                intent.putExtra("url", CCMConstants.UrlConstant.URL_CCM_AGREEMENT);
                startActivity(intent);
            }
        };
        // The span offsets are fixed, so txccm_auth_agree_hint must be at least 13 characters
        // long, or setSpan throws. Characters 5 to 13 open the user authorization page and the
        // rest of the string opens the usage agreement.
        spanText.setSpan(userAuthSpan, 5, 13, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(agreementSpan, 13, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        agreementView.setText(spanText);
        // Without LinkMovementMethod the spans would be drawn but taps on them would not reach
        // their onClick.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight colour of 0 is fully transparent, so a tapped link shows no coloured
        // background.
        agreementView.setHighlightColor(0);

        TextView appNameText = findViewById(R.id.app_name);
        appNameText.setText(CCMTicketCode.getAppName());
        ImageView appIconView = findViewById(R.id.app_icon);
        appIconView.setImageResource(CCMTicketCode.getAppIcon());

        TextView hintTextView = findViewById(R.id.auth_hint);
        // The host app's name fills the placeholder in the txccm_auth_title format string.
        hintTextView.setText(getString(R.string.txccm_auth_title, CCMTicketCode.getAppName()));
    }

}
