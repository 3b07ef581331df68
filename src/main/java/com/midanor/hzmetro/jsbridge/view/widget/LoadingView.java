/*
 * Shows a frame-animation spinner whose image comes from an inflated layout and must hold an
 * AnimationDrawable. showLoadingView registers a pre-draw listener that starts the animation when
 * the image is about to be drawn. hideLoadingView removes that listener and stops the animation.
 */
package com.midanor.hzmetro.jsbridge.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.midanor.hzmetro.R;

public class LoadingView extends FrameLayout {
    private ImageView mIvLoading;
    private Context mContext;
    private AnimationDrawable animationDrawable;
    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View loadingLayout = inflater.inflate(R.layout.jsbridge_view_loading, this);
        mIvLoading = loadingLayout.findViewById(R.id.iv_loading);
        // A drawable that is not an AnimationDrawable throws ClassCastException here; a missing
        // drawable leaves the field null, and both methods then skip it.
        animationDrawable = (AnimationDrawable) mIvLoading.getDrawable();
    }

    /**
     * Runs on every pre-draw pass while registered, starting the animation only once the view is
     * really being drawn; returning true lets drawing go on.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            return true;
        }
    };


    public void showLoadingView() {
        if (mIvLoading == null) {
            return;
        }
        // Removing first keeps repeated calls from registering the listener twice.
        mIvLoading.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        mIvLoading.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public void hideLoadingView() {
        // Removing the listener first stops pre-draw passes from starting the animation again
        // right after it is stopped.
        mIvLoading.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }
}
