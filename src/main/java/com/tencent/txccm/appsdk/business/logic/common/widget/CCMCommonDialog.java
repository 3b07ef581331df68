/*
 * Builds and shows a modal message dialog whose confirm and cancel buttons appear only when given
 * label text. The static showDialog posts to the UI handler, creates the dialog, wires its cancel
 * path, fills it through setParams, and shows it only if the activity is not finishing. Button
 * clicks dismiss the dialog and then call the CommonDialogListener. A system cancel such as the
 * back key goes through userCancel instead, which reports a fixed result through CardOpenLogic and
 * does not call the listener.
 */
package com.tencent.txccm.appsdk.business.logic.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.txccm.appsdk.R;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.UIUtils;
import com.tencent.txccm.appsdk.business.logic.common.CardOpenLogic;

public class CCMCommonDialog extends Dialog implements View.OnClickListener {

    private Button mButtonConfirm;
    private Button mButtonCancel;
    private TextView mMsgText;
    /**
     * Set by setParams and may be null, in which case a click only dismisses the dialog.
     */
    private CommonDialogListener mListener;

    /**
     * Inflates and binds the views at once, so setParams can be called right after construction;
     * touches outside do not cancel the dialog, but the back key still can.
     */
    public CCMCommonDialog(Activity context) {
        super(context, R.style.txccm_no_title_and_full_screen_style);
        initWidget();
        setCanceledOnTouchOutside(false);
    }

    private void initWidget() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.txccm_common_dialog, null);
        setContentView(layout);
        mButtonConfirm = (Button) layout.findViewById(R.id.button_confirm);
        mButtonConfirm.setOnClickListener(this);
        mButtonCancel = (Button) layout.findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(this);
        mMsgText = (TextView) layout.findViewById(R.id.text_msg);
    }

    /**
     * 显示提示对话框
     *
     * @param context 上下文
     * @param content 提示内容
     */
    public static void showDialog(final Activity context, final String content,
                                        final String btnConfirmText, final String btnCancelText, final CommonDialogListener listner) {

        // Posting moves all view work onto the UI thread, so callers may use showDialog from any
        // thread, and the dialog exists only after the posted task runs, not when showDialog
        // returns.
        UIUtils.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                final CCMCommonDialog dialog = new CCMCommonDialog(context);
                // Android calls this on cancel(), for example from the back key, but not on the
                // dismiss() the buttons use, so the two ways of closing report differently.
                dialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LogUtil.d("CCM", "onCancel() called with: dialog = [" + dialog + "]");
                        userCancel(context, dialog);
                    }
                });
                dialog.setParams(content, btnConfirmText, btnCancelText, listner);
                try {
                    // Showing on a finishing activity would throw a window error, so such requests
                    // are dropped and nothing is shown.
                    if (context != null && !context.isFinishing()) {
                        dialog.show();
                    }
                } catch (final Exception e) {
                }
            }
        });
    }

    /**
     * Dismisses the dialog and, when an activity was given, sends result code 100005 with the
     * user-cancel string through CardOpenLogic; the dialog's CommonDialogListener is not told.
     */
    private static void userCancel(Activity activity, DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (final Exception e) {
            }
        }
        if (activity != null) {
            CardOpenLogic.getInstance().sendCallbackByResId(100005, R.string.txccm_user_cancel);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first and then notify, so a listener that opens another dialog does
        // so after this one is gone.
        int vId = v.getId();
        if (vId == R.id.button_cancel) {
            if (isShowing()) {
                dismiss();
            }
            if (mListener != null) {
                mListener.onCancel();
            }
        } else if (vId == R.id.button_confirm) {
            if (isShowing()) {
                dismiss();
            }
            if (mListener != null) {
                mListener.onConfirm();
            }
        }
    }

    /**
     * 设置参数
     *
     * @param content
     * @param btnConfirmText
     * @param btnCancelText
     * @param listener
     */
    public void setParams(String content, String btnConfirmText, String btnCancelText, CommonDialogListener listener) {
        // Null or empty content clears the text rather than keeping the old text, so a reused
        // dialog never shows a stale message.
        if (!TextUtils.isEmpty(content)) {
            mMsgText.setText(content);
        } else {
            mMsgText.setText("");
        }
        // A null or empty label hides its button; for example setParams("Retry?", "OK", null, l)
        // shows only the confirm button.
        if (TextUtils.isEmpty(btnConfirmText)) {
            mButtonConfirm.setVisibility(View.GONE);
        } else {
            mButtonConfirm.setVisibility(View.VISIBLE);
            mButtonConfirm.setText(btnConfirmText);
        }
        if (TextUtils.isEmpty(btnCancelText)) {
            mButtonCancel.setVisibility(View.GONE);
        } else {
            mButtonCancel.setVisibility(View.VISIBLE);
            mButtonCancel.setText(btnCancelText);
        }
        // Replaces any earlier listener.
        mListener = listener;
    }

    /**
     * Receives button clicks only; neither method runs when the dialog is cancelled by the back
     * key.
     */
    public interface CommonDialogListener {
        /**
         * 当用户点击确认按钮时调用
         */
        void onConfirm();

        /**
         * 当用户点击取消按钮时调用
         */
        void onCancel();
    }
}
