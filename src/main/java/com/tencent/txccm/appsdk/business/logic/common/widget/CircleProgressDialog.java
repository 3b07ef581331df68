/*
 * Shows a full-width progress dialog that cannot be cancelled, with a text label that setMessage
 * updates; initView builds the views in the constructor, so the label exists before any setMessage
 * call.
 */
package com.tencent.txccm.appsdk.business.logic.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.tencent.txccm.appsdk.R;

/**
 * 带有圆圈进度的对话框。
 */
public class CircleProgressDialog extends Dialog {

    protected TextView progressText;

    public CircleProgressDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    protected void initView(Context context) {
        setContentView(R.layout.txccm_circle_progess);
        // Full parent width and only as tall as the content, set after setContentView so the
        // window already holds the layout.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressText = findViewById(R.id.tenpay_progress_txt);
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the first press of the search key and lets other keys through;
                // with setCancelable(false) the back key does not close the dialog either.
                return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
            }
        });
    }

    public void setMessage(String msg) {
        progressText.setText(msg);
    }

    @Override
    public void show() {
        super.show();
    }
}
