package com.midanor.hzmetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line beside a station row: a vertical stroke through the middle in the line's colour, with
 * a ring on it where the station sits.
 */
public class LineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.GRAY;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the colour from a colour code with or without '#', e.g. "e60012" or "#e60012".
     */
    public void setColor(String colorCode) {
        color = Color.parseColor(colorCode.startsWith("#") ? colorCode : "#" + colorCode);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(5 * density, Math.min(cx, cy));
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(cx - 1.5f * density, 0, cx + 1.5f * density, getHeight(), paint);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius / 2, paint);
    }
}
