/*
 * Draws a fill gauge in three layers: a light-grey disc, then a green region topped by one period
 * of a sine wave whose height follows the progress and which is clipped to the disc, and last two
 * centred text lines. Each setter stores its value and calls invalidate, and progress and
 * amplitude ratio are clamped to 0..100. onDraw rebuilds the circle and wave paths from scratch at
 * the current size, so the paths carry nothing between frames.
 */
package com.bl.batteryInfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filled up to the progress level (0 to 100) by a sine wave, with a center title and a
 * smaller bottom title. The amplitude ratio (0 to 100) sets the wave height, 100 being a tenth of
 * the circle.
 */
public class WaveLoadingView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private final Path wave = new Path();
    private String centerTitle = "";
    private String bottomTitle = "";
    private int progress;
    /**
     * The default of 5 makes the wave height 5% of a tenth of the diameter, which is 1 px in a 200
     * px circle.
     */
    private int amplitudeRatio = 5;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0xFFEEEEEE);
        wavePaint.setColor(Color.parseColor("#73c914"));
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    public void setBottomTitle(String title) {
        bottomTitle = title;
        invalidate();
    }

    public void setProgressValue(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setAmplitudeRatio(int ratio) {
        amplitudeRatio = Math.max(0, Math.min(100, ratio));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle uses the shorter side, so in a 300x200 view it has radius 100 and is centred
        // at (150, 100).
        float radius = Math.min(cx, cy);
        float size = 2 * radius;
        circle.reset();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(circle, circlePaint);

        float left = cx - radius;
        float bottom = cy + radius;
        // Screen y grows downward, so progress 0 puts the level at the bottom of the circle and
        // 100 at its top. With a 200 px diameter, progress 40 puts the level 80 px above the
        // bottom.
        float level = bottom - size * progress / 100f;
        // With a 200 px diameter, ratio 100 gives a 20 px amplitude and ratio 0 gives a flat
        // surface.
        float amplitude = size / 10 * amplitudeRatio / 100f;
        wave.reset();
        // The path starts at the bottom-left corner, runs along the wave, drops to the
        // bottom-right corner and closes. The filled area is therefore everything below the wave,
        // and the clip then trims it to the circle.
        wave.moveTo(left, bottom);
        // One full sine period spans the diameter, sampled every 2 px. Because y grows downward,
        // the wave dips below the level over the left half and rises above it over the right half.
        for (int x = 0; x <= size; x += 2) {
            wave.lineTo(left + x, level + amplitude * (float) Math.sin(2 * Math.PI * x / size));
        }
        wave.lineTo(left + size, bottom);
        wave.close();
        // Saving before the clip and restoring after it keeps the clip from cutting off the text
        // drawn next.
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawPath(wave, wavePaint);
        canvas.restore();

        // The centre title is a fifth of the diameter tall. Moving its baseline down by a third of
        // the text size sets the glyphs roughly on the vertical centre.
        textPaint.setTextSize(size / 5);
        canvas.drawText(centerTitle, cx, cy + textPaint.getTextSize() / 3, textPaint);
        // The bottom title is a twelfth of the diameter tall, with its baseline halfway between
        // the centre and the bottom of the circle.
        textPaint.setTextSize(size / 12);
        canvas.drawText(bottomTitle, cx, cy + radius / 2, textPaint);
    }
}
