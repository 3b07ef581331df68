/*
 * A full-screen confirm dialog built from a title, an HTML message and an optional custom view,
 * with one or two buttons chosen by type. onCreate picks the layout, then initViews binds and
 * fills the widgets, then initListeners wires the buttons. That order is needed because the
 * listeners use the buttons that initViews looks up. Each button click dismisses the dialog before
 * calling the matching DialogClickListener method.
 */
package com.midanor.hzmetro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;

public class ConfirmDialog extends Dialog {
    /**
     * A value of 1 selects the single-button layout with no cancel button; any other value selects
     * the two-button layout.
     */
    private int type;
    private String title;
    private String message;
    private String yesText, noText;
    /*两个可以设置的按钮*/
    private Button noButton, yesButton;
    /*显示需要显示的控件的容器布局*/
    private LinearLayout container;
    /*显示需要显示的标题的textview*/
    private TextView messageView, titleView;
    /*使用自带的View*/
    private View customView;
    /*回调方法*/
    DialogClickListener listener;

    /**
     * Self-reference so the anonymous click listeners can dismiss this dialog.
     */
    ConfirmDialog dialog;

    /**
     * Leaves yesText and noText null, so both buttons keep the text from the layout.
     */
    public ConfirmDialog(Activity activity, int type, String title, String message, DialogClickListener listener) {
        super(activity, R.style.myPopupWindow);
        this.title = title;
        this.message = message;
        customView = null;
        this.type = type;
        // Must be non-null, because both click handlers call it directly.
        this.listener = listener;
        dialog = this;
    }

    public ConfirmDialog(Activity activity, int type, String title, String message,
                         String yesText, String noText, View customView,
                         DialogClickListener listener) {
        super(activity, R.style.myPopupWindow);
        this.title = title;
        this.message = message;
        this.type = type;
        this.yesText = yesText;
        this.noText = noText;
        this.customView = customView;
        this.listener = listener;
        dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (type == 1)
            setContentView(R.layout.popupwindow_one_dialog);
        else
            setContentView(R.layout.popupwindow_sure_dialog);
        // Sizes the window to match its parent in both directions, once the content view has been
        // set.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        initViews();
        initListeners();

    }

    private void initViews() {
        //按钮
        if (type != 1) {
            // Only the two-button layout has this button; for type 1 noButton stays null, so
            // initListeners guards it with the same check.
            noButton = findViewById(R.id.dialog_no);
            if (noText != null && !noText.equals("")) {
                noButton.setText(noText);
            }
        }

        //标题
        titleView = findViewById(R.id.text);
        if (title != null && !title.equals(""))
            titleView.setText(title);
        else
            titleView.setVisibility(View.GONE);
        //按钮
        yesButton = findViewById(R.id.dialog_yes);
        if (yesText != null && !yesText.equals(""))
            yesButton.setText(yesText);
        //内容
        messageView = findViewById(R.id.dialogMsg);
        // The message is parsed as HTML, so any markup in it is rendered; a null or empty message
        // hides the view.
        if (message != null && !message.equals(""))
            messageView.setText(Html.fromHtml(message));
        else
            messageView.setVisibility(View.GONE);

        //自定义的view
        container = findViewById(R.id.des);
        // The custom view is appended to the des container; a view that already has a parent
        // cannot be added here.
        if (customView != null) {
            container.addView(customView);
        }
    }

    private void initListeners() {
        if (type != 1) {
            //点击取消的方法
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    listener.onCancel(view);
                }
            });
        }

        //点击确定的时候，传值的方法。
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onConfirm(view);
            }
        });

    }

}
