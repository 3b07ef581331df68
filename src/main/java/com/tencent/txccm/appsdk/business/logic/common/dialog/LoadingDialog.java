/*
 * Shows a full-width progress dialog with a settable message line that the back key cannot close.
 */
package com.tencent.txccm.appsdk.business.logic.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.tencent.txccm.appsdk.R;

public class LoadingDialog extends Dialog {
	
    /**
     * Looked up in initView, so the layout needs a tenpay_progress_txt view or setMessage fails.
     */
    protected TextView progressText;
	public LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
		initView(context);
	}
	
	protected void initView(Context context){
	    setContentView(R.layout.txccm_circle_progess);

        // Makes the window full width and as tall as its content, replacing the sizes the theme
        // would give.
        getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        progressText = (TextView) findViewById(R.id.tenpay_progress_txt);
		// Because it is not cancelable, the back key and outside taps leave it open, and only
		// dismiss closes it.
		setCancelable(false);
		setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first press of the search key (repeat count 0); repeats and all
                // other keys return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
	}
	
	public void setMessage(String message){
	    progressText.setText(message);
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	
}
