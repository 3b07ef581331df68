/*
 * Real-name verification page where the user types a name and an ID card number. Commit passes
 * this activity and both EditText views, not their text, to CardOpenLogic.sendVerify, so reading
 * the input is left to that call. The back button reports a user cancel and finishes.
 */
package com.tencent.txccm.appsdk.business.logic.common.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tencent.txccm.appsdk.R;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.business.logic.common.CardOpenLogic;

public class RealNameActivity extends BusinessActivity {

    /**
     * Kept as fields because the commit listener reads them after onCreate has returned.
     */
    private EditText nameInput;

    private EditText cardNoInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is logged before super.onCreate, so the entry appears even if base-class setup
        // fails.
        LogUtil.d("", "RealNameActivity onCreate() called ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txccm_activity_real_name);

        // 设置返回按钮
        final ImageButton backButton = findViewById(R.id.ver_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardOpenLogic.getInstance().sendCallbackByResId(100005, R.string.txccm_user_cancel);
                RealNameActivity.this.finish();
            }
        });

        nameInput = findViewById(R.id.name);
        cardNoInput = findViewById(R.id.card_no);

        // 设置确认按钮
        final Button commitButton = findViewById(R.id.commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardOpenLogic.getInstance().sendVerify(RealNameActivity.this, nameInput, cardNoInput);
            }
        });

    }
}
