/*
 * Shows the confirmation screen after a card is opened. The back icon only closes it. The go-card
 * button opens ProduceCodeActivity with cardType 5 and then finishes this screen, so pressing back
 * on the code screen does not return here.
 */
package com.midanor.hzmetro.metro.hefei.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.metro.ProduceCodeActivity;

public class HeFeiBindCardSuccessActivity extends SimpleActivity {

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

  private void openSuccess() {
    Intent intent = new Intent(mContext, ProduceCodeActivity.class);
    // The extra is stored as an int, so a reader must use getIntExtra with the key cardType.
    intent.putExtra("cardType", 5);
    startActivity(intent);
    finish();
  }

  @OnClick({R.id.iv_back, R.id.tv_go_card})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;

      case R.id.tv_go_card:
        openSuccess();
        break;
    }
  }
}
