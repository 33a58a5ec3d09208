/*
 * Draws a translucent black disc, then a red arc whose length follows the progress, then white
 * text in the middle. setProgress clamps the value and redraws.
 */
package com.miratia.poe.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开屏广告的跳过按钮：圆环随进度(0..1000)走满，中间写“跳过”
 */
public class RoundProgressBar extends View {
    private static final int MAX = 1000;
    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Values outside the range are clamped, so 1500 becomes 1000 and -5 becomes 0. invalidate
        // schedules onDraw.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the width, so a 144 px wide view gets a 12 px ring.
        float stroke = getWidth() / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFC0392B);
        // The oval is inset by half the stroke, so the ring's outer edge meets the disc's edge
        // instead of being cut off.
        oval.set(getWidth() / 2f - radius + stroke / 2, getHeight() / 2f - radius + stroke / 2,
                getWidth() / 2f + radius - stroke / 2, getHeight() / 2f + radius - stroke / 2);
        // The arc starts at -90 degrees, which is the top, and runs clockwise for 360 × progress /
        // 1000 degrees; progress 250 gives 90 degrees, a quarter ring. 360f keeps the arithmetic
        // in float.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent moves the baseline so that the text's vertical
        // middle lands on the view's centre.
        canvas.drawText("跳过", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
