/*
 * Shows a full-width, bottom-anchored dialog for choosing Chinese or English; it cannot be
 * cancelled. Every constructor calls init, which inflates the layout, styles the window and wires
 * the three options. A language choice acts only when the current user locale is the other
 * language. In that case it updates the locale through LocaleUtil, relaunches MainActivity in a
 * fresh task and finishes the host. Cancel, or picking the language already in use, just
 * dismisses.
 */
package com.midanor.hzmetro.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.util.LocaleUtil;

import java.util.Locale;

public class LangDialog extends Dialog {

    /**
     * The constructor's context; changeLanguage casts it to Activity, so it must be one.
     */
    private Context mContext;

    public LangDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LangDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected LangDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        setContentView(R.layout.dialog_lang_dialog);
        View tvCancel = findViewById(R.id.tv_cancel);
        View tvZhLang = findViewById(R.id.tv_zh_lang);
        View tvEnLang = findViewById(R.id.tv_en_lang);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        windowDeploy(this, Gravity.BOTTOM, R.style.BwtCenterAlphaAnimation);

        tvZhLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only from English. Example: if the current language is "fr", tapping
                // Chinese changes nothing and only dismisses.
                boolean isEn = TextUtils.equals(LocaleUtil.getUserLocale(mContext).getLanguage(), "en");
                if (isEn) {
                    changeLanguage(Locale.CHINESE);
                }
                dismiss();
            }
        });

        tvEnLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only from Chinese. Any other current language leaves the locale
                // unchanged.
                boolean isZh = TextUtils.equals(LocaleUtil.getUserLocale(mContext).getLanguage(), "zh");
                if (isZh) {
                    changeLanguage(Locale.ENGLISH);
                }
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sets the width to the full screen width in pixels, so the dialog spans edge to edge at the
     * bottom.
     */
    protected void windowDeploy(Dialog dialog, int gravity, int animation) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(animation);
        window.setBackgroundDrawableResource(R.drawable.module_privacy_bg_white);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        int width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        wl.width = width;
        wl.gravity = gravity;
        window.setAttributes(wl);
    }

    /**
     * Stores the new locale, then starts MainActivity with NEW_TASK and CLEAR_TASK, which removes
     * the existing back stack. It then finishes the host Activity so the screens are rebuilt under
     * the new locale.
     */
    private void changeLanguage(Locale locale) {
        LocaleUtil.updateLocale(mContext, locale);
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }
}
