/*
 * Draws and toggles a two-state switch. performClick flips open, asks for a redraw and then tells
 * the listener; onDraw paints from open alone, so the state and the picture stay in step. The
 * state has no setter and changes only through a click.
 */
package com.midanor.hzmetro.privacy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob, green with the knob on the right when
 * open, grey with the knob on the left when closed. It starts open; each tap flips it and tells
 * the OnStatusListener.
 */
public class SwitchButton extends View {

    public interface OnStatusListener {
        void onOpen();

        void onClose();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean open = true;
    private OnStatusListener onStatusListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable, so a tap reaches performClick.
        setClickable(true);
    }

    public void setOnStatusListener(OnStatusListener onStatusListener) {
        this.onStatusListener = onStatusListener;
    }

    @Override
    public boolean performClick() {
        open = !open;
        // invalidate only schedules onDraw, so the listener runs before the new picture shows.
        invalidate();
        if (onStatusListener != null) {
            if (open) {
                onStatusListener.onOpen();
            } else {
                onStatusListener.onClose();
            }
        }
        // super.performClick calls any OnClickListener and plays the click sound, after the status
        // listener has already seen the new state.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize takes an EXACTLY size as given, caps the 48 by 28 dp wish at an AT_MOST
        // limit, and keeps it when UNSPECIFIED. At density 2.0, it asks for 96 by 56 pixels.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float radius = h / 2;
        track.set(0, 0, getWidth(), h);
        paint.setColor(open ? 0xFF4CD964 : 0xFFCCCCCC);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre sits one radius in from the right or left end; radius minus 2 leaves a
        // two-pixel ring of track colour around it.
        canvas.drawCircle(open ? getWidth() - radius : radius, radius, radius - 2, paint);
    }
}
