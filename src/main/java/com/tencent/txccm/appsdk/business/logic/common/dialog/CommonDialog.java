/*
 * Shows a modal message box with up to two buttons and passes the user's choice to a
 * DialogCallback. The static show method posts work to the handler from MainHandler. That work
 * builds the dialog, attaches a cancel listener, fills the text and buttons through bind, and
 * shows the dialog only while the activity is live. A button click dismisses the dialog and then
 * calls onConfirm or onCancel2. Cancelling instead, for example with the back key, goes through
 * handleCancel, which reports a user-cancel result to CardOpenLogic and does not notify the
 * callback.
 */
package com.tencent.txccm.appsdk.business.logic.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.txccm.appsdk.R;
import com.tencent.txccm.appsdk.base.utils.LogUtils;
import com.tencent.txccm.appsdk.base.utils.MainHandler;
import com.tencent.txccm.appsdk.business.logic.common.CardOpenLogic;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private Button confirm_btn;
    private Button cancel_btn;
    private TextView msg_text;
   
    /**
     * Set by bind; while null, button clicks only dismiss the dialog.
     */
    private DialogCallback callback;

    public CommonDialog(Activity activity) {
        super(activity, R.style.txccm_no_title_and_full_screen_style);
        initViews();
        // Taps outside the dialog do not cancel it, but the back key still can, and that fires the
        // cancel listener set in show.
        setCanceledOnTouchOutside(false);
        
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.txccm_common_dialog, null);
        this.setContentView(root);
        // Both buttons share this dialog as their listener, and onClick tells them apart by view
        // id.
        confirm_btn = (Button)root.findViewById(R.id.button_confirm);
        confirm_btn.setOnClickListener(this);
        cancel_btn = (Button)root.findViewById(R.id.button_cancel);
        cancel_btn.setOnClickListener(this);
        msg_text = (TextView)root.findViewById(R.id.text_msg);
       
    }
    
    /**
     * Returns at once, before the dialog exists, because creation runs later on the handler's
     * queue, so the caller never gets a reference to it.
     */
    public static void show(final Activity activity, final String msg,final String confirmTxt,final String cancelTxt,final DialogCallback callback){
        MainHandler.getMainHandler().post(new Runnable() {
            
            @Override
            public void run() {
                final CommonDialog dialog = new CommonDialog(activity);
                dialog.setOnCancelListener(new OnCancelListener() {
                    
                    @Override
                    public void onCancel(DialogInterface paramDialogInterface) {
                        LogUtils.logDebug("CCM", "onCancel() called with: dialog = [" + paramDialogInterface + "]");
                        handleCancel(activity,paramDialogInterface);
                    }
                });
                dialog.bind(msg,confirmTxt,cancelTxt, callback);
                // Skips showing when the activity is null or finishing, and swallows any exception
                // from show, so a failed display gives no dialog and no callback.
                try{
                    if (activity != null && !activity.isFinishing()) {
                        dialog.show();
                    }
                }catch (Exception e){
                    
                }
            }
        });

        
    }
    
    /**
     * Dismisses the dialog and ignores any error from that. Then, only if the activity is
     * non-null, it reports code 100005 with the txccm_user_cancel string to CardOpenLogic.
     */
    private static void handleCancel(Activity activity,DialogInterface paramDialogInterface){
        if(paramDialogInterface != null){
            try {
                paramDialogInterface.dismiss();
            } catch (Exception e) {
            }
            
        }
        if(activity!=null){
            CardOpenLogic.getInstance().showResultMessage(100005, R.string.txccm_user_cancel);
        }
    }




    /**
     * 普通提示框回调
     */
    public static interface DialogCallback{
        void onConfirm();
        void onCancel2();
       
    }
    
    public void bind(String msg, String confirmValue, String cancelValue, DialogCallback callback){
        // A null or empty message sets an empty string instead of keeping the layout's default
        // text.
        if (!TextUtils.isEmpty(msg)) {
            msg_text.setText(msg);
        } else {
            msg_text.setText("");
        }
        // A null or empty label hides its button; with both buttons hidden, cancelling is the only
        // way to close the dialog.
        if (TextUtils.isEmpty(confirmValue)) {
            confirm_btn.setVisibility(View.GONE);
        } else {
            confirm_btn.setVisibility(View.VISIBLE);
            confirm_btn.setText(confirmValue);
        }
        
        if (TextUtils.isEmpty(cancelValue)) {
            cancel_btn.setVisibility(View.GONE);
        } else {
            cancel_btn.setVisibility(View.VISIBLE);
            cancel_btn.setText(cancelValue);
        }
        
        this.callback = callback;
    }

    

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The dialog is dismissed before the callback runs, and dismiss does not fire the
        // OnCancelListener, so a button click never reaches handleCancel.
        if (viewId == R.id.button_cancel) {
            if (isShowing()) {
                dismiss();
            }
            if (callback != null) {
                callback.onCancel2();
            }
        } else if(viewId == R.id.button_confirm){
            if (isShowing()) {
                dismiss();
            }
            if (callback != null) {
                callback.onConfirm();
            }
        }
        
    }

    
}
