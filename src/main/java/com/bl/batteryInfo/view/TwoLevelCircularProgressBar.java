/*
 * Draws a progress ring as a custom View: a thin light-grey circle fitted to the view's shorter
 * side and, set inside it, a thick green round-capped arc. setProgressValue clamps and stores the
 * value and calls invalidate. onDraw then recomputes all geometry from the current width and
 * height on each pass, so a resize needs no extra call.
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
 * Two concentric rings: a thin full outer ring and, inside it, a thick arc clockwise from the
 * top whose length follows the progress (0 to 100).
 */
public class TwoLevelCircularProgressBar extends View {
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public TwoLevelCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are given in dp and scaled to pixels: at density 2 the outer ring is 4 px
        // wide and the arc 12 px.
        float density = getResources().getDisplayMetrics().density;
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(2 * density);
        outerPaint.setColor(Color.LTGRAY);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(6 * density);
        innerPaint.setStrokeCap(Paint.Cap.ROUND);
        innerPaint.setColor(Color.parseColor("#73c914"));
    }

    public void setProgressValue(int progress) {
        // Out-of-range input is pinned, not rejected: 150 draws a full circle and -5 draws
        // nothing.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A stroke is centred on its path, so pulling the radius in by half the stroke keeps the
        // ring's outer edge inside the view.
        float radius = Math.min(cx, cy) - outerPaint.getStrokeWidth() / 2;
        canvas.drawCircle(cx, cy, radius, outerPaint);
        // Insets the arc by a full outer stroke plus a full inner stroke, which leaves a gap
        // between the two. At density 2 in a 200x200 view the outer radius is 98 and the arc
        // radius is 98 - 4 - 12 = 82. The arc then spans 76 to 88 and the ring's inner edge sits
        // at 96, an 8 px gap.
        radius -= outerPaint.getStrokeWidth() + innerPaint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees starts the sweep at 12 o'clock, and a positive sweep runs clockwise, so
        // progress 25 gives 90 degrees. The float division keeps fractional sweeps, and useCenter
        // false draws only the arc, not a wedge.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, innerPaint);
    }
}
