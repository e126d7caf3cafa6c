/*
 * A view that draws a circular progress ring: a full track circle with an arc on top whose length
 * is progress degrees. setStepValue turns a step count into 0 to 360 degrees measured against
 * maxValue and then redraws. onDraw centres a ring of fixed radius in the view.
 */
package com.rennotec.goldeasy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShareProgressView extends View {
    private   float OUTER_RADIUS;
    private   float INNER_RADIUS;

    private Paint arcPaint;

    private Paint textPaint;

    private int centerX;

    private int centerY;
    private Context context;
    private int maxValue = 10000;
    private int progress = 0;
    private int strokeWidth;
    private int[] gradientColors = { 0xFF5B3195, 0xFFE01C20, 0xFF2489DB };
    private int trackColor = 0xFF153873;

    public ShareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are converted once, when the view is built, so the ring keeps a fixed size
        // whatever the view's bounds are.
        OUTER_RADIUS = dpToPx(getContext(), 64);
        INNER_RADIUS = dpToPx(getContext(), 56);
        strokeWidth = dpToPx(getContext(), 6);
        setContext(context,attrs);
        initPaints();
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so that positive values round to the nearest pixel. For
        // example, 6dp at density 1.5 gives 9.0 + 0.5 = 9.5, which is cut to 9.
        return (int) (dp * scale + 0.5f);
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        arcPaint.setDither(true); // 设置画笔防抖动
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setTextSize(dpToPx(getContext(), 8));
    }

    private void setContext(Context context, AttributeSet attrs) {
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        float outerRadius = OUTER_RADIUS;
        arcPaint.setColor(0xFF153D4F);
        arcPaint.setStyle(Paint.Style.STROKE);
        // 圆弧所在圆的外接矩形
        RectF rectF = new RectF();
        rectF.left = centerX - outerRadius;
        rectF.top = centerY - outerRadius;
        rectF.right = centerX + outerRadius;
        rectF.bottom = centerY + outerRadius;
        arcPaint.setColor(trackColor);
        // Starts at -90 degrees, the top of the circle, and sweeps a full turn to draw the
        // background track.
        canvas.drawArc(rectF, -90, 360, false, arcPaint);

        arcPaint.setColor(0xFFFF6D69);
        // A negative sweep runs counterclockwise from the top, so progress 90 ends at the left
        // side.
        canvas.drawArc(rectF, -90, -progress, false, arcPaint);
    }
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;

        // Only stores the maximum; progress keeps its old degrees until setStepValue is called
        // again.
        invalidate();
    }

    public void setStepValue(int value) {
        if (value < maxValue) {
            // Progress is an integer division in degrees: 2500 of 10000 gives 2500 * 360 / 10000 =
            // 90. value * 360 must fit in an int, and any value at or above the maximum draws a
            // full circle.
            progress = value * 360 / maxValue;
        } else {
            progress = 360;
        }

        invalidate();
    }
}
