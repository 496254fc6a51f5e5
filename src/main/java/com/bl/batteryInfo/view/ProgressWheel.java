package com.bl.batteryInfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bl.batteryInfo.R;

/**
 * A wheel: a light grey full rim with a bar arc over it, clockwise from the top. Progress is in
 * degrees, 0 to 360. The wheel counts as spinning from resetCount until it is stopped or full.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private boolean spinning;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(getResources().getColor(R.color.grey_light));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    /** Empties the wheel and starts counting again. */
    public void resetCount() {
        spinning = true;
        setProgress(0);
    }

    /** Sets the bar's sweep in degrees, kept within 0..360; a full wheel stops spinning. */
    public void setProgress(int degrees) {
        progress = Math.max(0, Math.min(360, degrees));
        if (progress == 360) {
            spinning = false;
        }
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void stopSpinning() {
        spinning = false;
    }

    /** Advances the bar by one degree. */
    public void incrementProgress() {
        setProgress(progress + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = barPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(oval, 0, 360, false, rimPaint);
        canvas.drawArc(oval, -90, progress, false, barPaint);
    }
}
