/*
 * Confirmation screen shown after a card is opened. The back button only closes it, while
 * tv_go_card starts ProduceCodeActivity with cardType 6 and closes this screen.
 */
package com.midanor.hzmetro.metro.wenzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.metro.ProduceCodeActivity;

public class WZBindCardSuccessActivity extends SimpleActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wzbind_card_success;
    }

    @Override
    protected void initData() {
        tvTitle.setText("开通成功");
    }

    /**
     * Calling finish after startActivity takes this screen off the back stack, so pressing back on
     * the code screen does not return here.
     */
    private void openSuccess() {
        Intent intent = new Intent(mContext, ProduceCodeActivity.class);
        intent.putExtra("cardType", 6);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.iv_back, R.id.tv_go_card})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_go_card) {
            openSuccess();
        }
    }

}
