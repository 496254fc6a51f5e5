/*
 * Draws one stroked arc along the top half of a circle as wide as the view allows. The three
 * setters change progress, stroke width or colour and then invalidate, so the next onDraw uses the
 * new value.
 */
package com.bl.batteryInfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An upper semicircle arc, left to right, whose length follows the progress (0 to 100).
 */
public class SemicircularProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public SemicircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
    }

    public void setProgress(int progress) {
        // Values are clamped to 0..100, so 150 draws a full half circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressBarWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgressBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        // The diameter is limited by the width and by twice the height, since only the upper half
        // must fit; a 300x100 view gives 200, centred with left 50.
        float size = Math.min(getWidth(), 2 * getHeight());
        float left = (getWidth() - size) / 2;
        oval.set(left + inset, inset, left + size - inset, size - inset);
        // Starting at 180 degrees, the left end, the sweep runs clockwise over the top; progress
        // 50 sweeps 90 degrees, reaching the top.
        canvas.drawArc(oval, 180, 180 * progress / 100f, false, paint);
    }
}
