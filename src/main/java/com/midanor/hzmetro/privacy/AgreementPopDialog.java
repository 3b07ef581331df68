/*
 * Shows a centered privacy-agreement dialog that cannot be cancelled. It has one highlighted
 * clickable span, an agree button and a quit control. Views are looked up and wired in onCreate
 * through initAttr, so they exist only once the dialog is first shown. Both controls notify the
 * optional OnAgreeListener and then dismiss the dialog. Agreeing also stores the "privacy_policy"
 * flag as true before notifying. OnDisAgreeQuitListener is a partial listener whose disagree path
 * tells the analytics SDK the process is ending and then exits the app.
 */
package com.midanor.hzmetro.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.MyWebActicvty;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;
import com.umeng.analytics.MobclickAgent;

public class AgreementPopDialog extends Dialog {

    private static final String TAG = "AgreementPopDialog";
    private TextView mTvContent;
    private Button mBtnAgree;
    private Context mContext;
    /**
     * May be null; every use checks for null first, so the dialog still closes without a listener.
     */
    private OnAgreeListener mListener;
    private TextView mTvQuit;
    /**
     * Stays null with the two-argument constructor, so the span click falls back to opening a web
     * page.
     */
    private OnPrivacyClickListener mPrivacyListener;

    public AgreementPopDialog(@NonNull Context context, OnAgreeListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
    }

    public AgreementPopDialog(@NonNull Context context, OnAgreeListener listener, OnPrivacyClickListener privacyListener) {
        this(context, listener);
        this.mPrivacyListener = privacyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initAttr, because its findViewById calls need the inflated
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_privacy_user_activity_popdialog_agreement);
        initAttr();
    }

    private void initAttr() {
        // Back presses cannot close the dialog, and outside touches are disabled below, so the two
        // controls are the only way out.
        setCancelable(false);
        // Passing 0 skips the width branch in windowDeploy, so the window keeps its default width.
        windowDeploy(this, Gravity.CENTER, 0);
        mTvContent = (TextView) findViewById(R.id.login_tv_agreement_content);
        mBtnAgree = (Button) findViewById(R.id.login_btn_agree);
        mTvQuit = (TextView) findViewById(R.id.login_tv_quit);

        mTvContent.setText(getSpannableContent());
        // A transparent highlight means pressing the link shows no colored background.
        mTvContent.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
        // ClickableSpan only receives clicks when the TextView uses LinkMovementMethod.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        mTvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickDisagree();
                }
                dismiss();
            }
        });
        mBtnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the same key as InitManager.SP_PRIVACY_POLICY, but writes it directly
                // rather than through InitManager.agreePolicy.
                MySharedPreference.save("privacy_policy", true);
                if (mListener != null) {
                    mListener.clickAgree();
                }
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
    }

    // height: horizontal margin in dp subtracted from the screen width; 0 keeps the default width
    private static void windowDeploy(Dialog dialog, int gravity, int height) {
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.module_privacy_radio_bg_white);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        if (height > 0) {
            // Example: if Tools.dp2px turns 20 into 60 pixels on a 1080-pixel-wide screen, the
            // width becomes 1080 - 60 = 1020.
            int w_screen = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
            wl.width = w_screen - Tools.dp2px(dialog.getContext(), height);
        }
        wl.gravity = gravity;
        window.setAttributes(wl);
    }

    /**
     * The text is built as the header with the app name formatted in, then the highlighted part,
     * then the trailing string. The span's range is then found with indexOf, which returns the
     * first match. If the highlighted text also appears inside the header, the span lands on that
     * earlier copy.
     */
    private SpannableStringBuilder getSpannableContent() {
        String highContent2 = mContext.getString(R.string.module_privacy_ad_agreement_content_4);
        String highContent1 = String.format(mContext.getString(R.string.module_privacy_ad_agreement_content_change_1), mContext.getString(R.string.app_name));

        String content = highContent1 + highContent2 + mContext.getString(R.string.module_privacy_ad_agreement_content_5);

        int startIndex = content.indexOf(highContent2);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (mPrivacyListener != null) {
                    mPrivacyListener.ysxyClick();
                } else {
                    MyWebActicvty.startWebActivity(getContext(), "https://baidu.com");
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.module_privacy_text_blue_color));
                // The link is drawn in the blue color resource with no underline and no shadow,
                // overriding the default link styling.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, startIndex, startIndex + highContent2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }



    /**
     * Subclasses supply only clickAgree; disagreeing always ends the app.
     */
    abstract public static class OnDisAgreeQuitListener implements OnAgreeListener {

        @Override
        public void clickDisagree() {
            MobclickAgent.onKillProcess(MetroApplication.getInstance());
            MetroApplication.getInstance().exitApp();
        }
    }

    public interface OnAgreeListener {
        void clickAgree();

        void clickDisagree();
    }

    /**
     * Callbacks used when the dialog's link text is clicked; this class calls ysxyClick from its
     * span.
     */
    public interface OnPrivacyClickListener {
        void ysxyClick();

        void yhxyClick();
    }
}
