/*
 * SMS code page for card opening. It masks the phone number passed in the intent and sends the
 * trimmed code to CardOpenLogic.sendOpenCheckSms. It also runs a 60-second resend countdown: a
 * Timer thread posts one message per second to a Handler on the main looper, and that Handler
 * updates resendView. The countdown and countDownTimer fields are shared by startCountdown, the
 * Handler and stopCountdown. stopCountdown must run on destroy so that no ticks reach a dead view.
 */
package com.tencent.txccm.appsdk.business.logic.common.page;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.txccm.appsdk.R;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.ToastShowHandler;
import com.tencent.txccm.appsdk.business.logic.common.CardOpenLogic;

import java.util.Timer;
import java.util.TimerTask;

public class SMSActivity extends BusinessActivity {

    private static final String TAG = "SMSActivity";
    private EditText codeInput;
    private TextView resendView;
    /**
     * Seconds left before resend is allowed again. It goes back to 60 when the countdown ends or
     * is stopped.
     */
    private int countdown = 60;
    private Timer countDownTimer;

    /**
     * Timer tasks run off the UI thread, so every view change is routed through this main-looper
     * Handler.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each message is one tick. Starting from 60, the first tick shows the resend text
            // followed by "(59)". The 60th tick brings the count to 0, re-enables the view,
            // cancels the timer and resets the count to 60.
            countdown--;
            String text = getString(R.string.txccm_resend);
            if (countdown > 0) {
                text += "(" + countdown + ")";
                resendView.setClickable(false);
                resendView.setEnabled(false);
                resendView.setTextColor(Color.GRAY);
            } else {
                resendView.setClickable(true);
                resendView.setEnabled(true);
                countDownTimer.cancel();
                resendView.setTextColor(Color.BLUE);
                countdown = 60;
            }
            resendView.setText(text);
        }
    };

    protected void startCountdown() {
        LogUtil.d("", "initTimer");
        // The first label uses the countdown format string with the current value, normally 60.
        // Later ticks use txccm_resend with "(n)" appended.
        final String text = getString(R.string.txccm_resend_countdown, countdown);
        resendView.setClickable(false);
        resendView.setEnabled(false);
        resendView.setTextColor(Color.GRAY);
        resendView.setText(text);
        TimerTask doAsyncTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        // Any earlier timer is cancelled so that two timers never decrement the shared counter at
        // once.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new Timer();
        // The first tick comes after 1000 ms, then one every 1000 ms.
        countDownTimer.schedule(doAsyncTask, 1000, 1000);
    }

    protected void stopCountdown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countdown = 60;
        // Drops tick messages still queued, so none update the view after the stop.
        handler.removeCallbacksAndMessages(null);
        String text = getString(R.string.txccm_resend_countdown, countdown);
        resendView.setText(text);
        resendView.setTextColor(Color.GRAY);
        resendView.setEnabled(false);
        resendView.setClickable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txccm_activity_sms);
        // 设置返回按钮
        final ImageButton backButton = findViewById(R.id.sms_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardOpenLogic.getInstance().sendCallbackByResId(100005, R.string.txccm_user_cancel);
                SMSActivity.this.finish();
            }
        });
        // 设置重新发送按钮事件
        final TextView phoneView = findViewById(R.id.sms_phone);
        codeInput = findViewById(R.id.sms_code);
        resendView = findViewById(R.id.resend);
        resendView.setClickable(true);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the request, so the resend view is disabled at once
                // and cannot be tapped again during the wait.
                startCountdown();
                CardOpenLogic.getInstance().sendResend(SMSActivity.this);
            }
        });
        // 设置确认按钮
        final Button commitButton = findViewById(R.id.sms_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty: it shows a toast and sends no request.
                String smsCode = codeInput.getText() == null ? "" : codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastShowHandler.getInstance().showToast(SMSActivity.this, R.string.txccm_sms_code_empty_error);
                } else {
                    CardOpenLogic.getInstance().sendOpenCheckSms(SMSActivity.this, smsCode);
                }
            }
        });
        // 设置手机号
        String phone = getIntent().getStringExtra("extra_phone_no");
        if (!TextUtils.isEmpty(phone)) {
            char[] cs = phone.toCharArray();
            // Masks the four characters before the last four. For "13812345678" (length 11)
            // indices 3 to 6 are replaced, giving "138****5678". A number shorter than 8
            // characters makes the start index negative and throws.
            for (int i = cs.length - 8; i < cs.length - 4; i++) {
                cs[i] = '*';
            }
            phoneView.setText(new String(cs));
            // The countdown only starts when a phone number was supplied. Otherwise the resend
            // view stays clickable.
            startCountdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer and clears queued messages so the Handler never touches views after
        // destruction.
        stopCountdown();
    }

}
