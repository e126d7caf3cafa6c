/*
 * Draws a one-day step chart with 24 hourly bar slots across the width, a time axis labelled every
 * four hours, and two dashed grid lines at half and full scale. setDailyList stores parallel lists
 * of counts and slot indices. It raises MAXVALUE to the next multiple of 600 at or above the
 * largest count, then requests a redraw. Each onDraw rebuilds the layout from the current size and
 * padding into shared fields, then draws the axis, the grid and, when data exists, the bars.
 * drawBars relies on leftOffset and slotWidth being set during that same pass.
 */
package com.rennotec.goldeasy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class DetailStepChart extends View {

    int axisColor = 0xff1b6768;
    int barColor = 0xff89fdea;
    /**
     * Field initializers run after the View constructor returns, so dpToPx can already reach the
     * context's display metrics here.
     */
    int axisStrokeWidth = dpToPx(1f);

    float slotWidth = 0;
    float chartWidth = 0;
    float chartHeight = 0;


    /**
     * Its measured height reserves room under the axis line for the hour labels, and a third of
     * its width shifts each label left of its slot start.
     */
    String sampleText = "00:00";   // 用于估算时间字符串宽度
    Rect timeTextBounds;
    /**
     * The value drawn at full chart height. Larger values are clamped to it, and the top grid
     * label prints it. It stays 20000 until setDailyList or setMAXVALUE replaces it.
     */
    private int MAXVALUE = 20000;
    float leftOffset = 0;
    private Context context;

    /**
     * Parallel to dailyIndices: value i is drawn in slot dailyIndices[i], so the index list must
     * be at least as long as this one.
     */
    List<Integer> dailyValues = new ArrayList<>();   // 存放 当天的数据
    List<Integer> dailyIndices = new ArrayList<>();  // 存放 索引
    List<String> labels = new ArrayList<>();

    Paint axisPaint;
    Paint gridPaint;
    Path gridPath;
    float gridStrokeWidth = dpToPx(1);
    Paint labelPaint;

    /**
     * Its text bounds, measured with gridPaint, set how far right the dashed lines start so they
     * clear the value labels.
     */
    String maxLabel = "10000步";

    private float labelOffset = dpToPx(4f);
    float textOffset = dpToPx(8);

    // 栅格线
    PathEffect dashEffect;

    // 屏幕尺寸
    DisplayMetrics displayMetrics;

    float bottomY = 0;   // 底部Y坐标
    float axisY = 0;

    float barWidth = 0;  // 矩形宽度
    float barGap = dpToPx(5);   // 矩形间隔
    float barBottom = 0; // 矩形底部Y坐标，预留时间空间
    float topY = 0;

    int labelColor = 0xffFFFFFF;

    public DetailStepChart(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public DetailStepChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    private int dpToPx(float dp) {
        // Rounds half away from zero: at density 2.75, 1dp gives 2.75 + 0.5 = 3.25, truncated to 3
        // px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    // 数组索引转x像素值
    private float indexToX(int index) {
        // Both fields are filled in during onDraw. With 16 px left padding and a 25 px slot, index
        // 5 lands at 16 + 125 = 141.
        return leftOffset + slotWidth * index;
    }

    private void initPaints() {
        axisPaint = new Paint();
        axisPaint.setColor(axisColor);
        axisPaint.setStrokeWidth(axisStrokeWidth);
        axisPaint.setStrokeJoin(Paint.Join.ROUND);
        axisPaint.setAntiAlias(true);
        // The hour labels share this paint, so this size also fixes timeTextBounds below.
        axisPaint.setTextSize(dpToPx(12));

        // onDraw overwrites both with padded sizes before anything is drawn.
        chartWidth = getWidth();
        chartHeight = getHeight();

        timeTextBounds = new Rect();
        axisPaint.getTextBounds(sampleText, 0, sampleText.length(), timeTextBounds);


        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);

        // Seven labels: hours 0, 4, …, 20 are picked by slot / 4, and the last one belongs to slot
        // 23.
        labels.add("00:00");
        labels.add("04:00");
        labels.add("08:00");
        labels.add("12:00");
        labels.add("16:00");
        labels.add("20:00");
        labels.add("23:59");

        gridPaint = new Paint();
        gridPaint.setColor(axisColor);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        // Measured at gridPaint's default text size, not labelPaint's 6dp.
        titleBounds = new Rect();
        gridPaint.getTextBounds(maxLabel, 0, maxLabel.length(), titleBounds);
        labelPaint = new Paint();
        labelPaint.setColor(axisColor);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextSize(dpToPx(6));

        // Alternating 2dp dashes and 2dp gaps for both grid lines.
        dashEffect = new DashPathEffect(new float[]{dpToPx(2f), dpToPx(2f)}, 0f);

        gridPath = new Path();
        gridPaint.setStrokeWidth(gridStrokeWidth);
    }

    private void drawTimeAxis(Canvas canvas) {

        // Steps through the same x positions as indexToX: one bar width plus one gap per slot.
        float x = getPaddingLeft();
        for (int i = 0; i < 24; i++) {
            // Reset on every iteration because drawing a label in this loop switches the shared
            // paint to white.
            axisPaint.setColor(barColor);
            canvas.drawLine(x, axisY, x + barWidth, axisY, axisPaint);
            // Slots 0, 4, 8, 12, 16 and 20 take labels 0 to 5. Slot 23 takes the last label and
            // breaks out; its segment is already drawn, so the break only skips the final advance.
            if (i % 4 == 0 || i == 23) {
                axisPaint.setColor(0xffFFFFFF);
                if (i == 23) {
                    canvas.drawText(labels.get(labels.size() - 1), x - timeTextBounds.width() / 3, bottomY, axisPaint);
                    break;
                }
                canvas.drawText(labels.get(i / 4), x - timeTextBounds.width() / 3f, bottomY, axisPaint);
            }
            x = x + barWidth + barGap;
        }
    }

    private void drawBars(Canvas canvas) {
        int count = dailyValues.size();
        // Set here because indexToX reads it. A slot is a bar plus its trailing gap.
        slotWidth = barWidth + barGap;
        this.axisPaint.setColor(barColor);
        for (int i = 0; i < count; i++) {

            int step = dailyValues.get(i);
            // Clamping keeps a bar from rising above the top grid line.
            if (step > MAXVALUE) step = MAXVALUE;
            float cx = indexToX(dailyIndices.get(i));

            // chartHeight equals barBottom minus paddingTop, so this is barBottom minus the
            // value's share of the height. With MAXVALUE 1800, step 900 and chartHeight 200, the
            // top sits 100 px above barBottom.
            float top = getPaddingTop() + chartHeight - ((float) step / MAXVALUE) * chartHeight;
            float bottom = barBottom;
            float right = cx + barWidth;
            // A fixed 12 px radius rounds all four corners, the bottom ones included.
            canvas.drawRoundRect(new RectF(cx, top, right, bottom), 12f, 12f, axisPaint);

        }
    }

    private Rect titleBounds;

    void drawGrid(Canvas canvas) {

        float left = getPaddingLeft();
        gridPath.reset();
        // The first segment is at half the bar area height and the second at the padding top. Both
        // start just right of the width in titleBounds.
        gridPath.moveTo(left + titleBounds.width(), chartHeight / 2 + getPaddingTop());
        gridPath.lineTo(left + chartWidth, chartHeight / 2 + getPaddingTop());
        gridPath.moveTo(left + titleBounds.width(), topY);
        gridPath.lineTo(left + chartWidth, topY);
        gridPaint.setPathEffect(dashEffect);
        canvas.drawPath(gridPath, gridPaint);
        // Labels are drawn in white with baselines labelOffset + textOffset below each line, so
        // the small text hangs under it.
        labelPaint.setColor(0xffFFFFFF);
        // 左侧画出最大值和中间值
        canvas.drawText(String.valueOf(MAXVALUE / 2), left, chartHeight / 2 + getPaddingTop() + labelOffset + textOffset, labelPaint);

        canvas.drawText(String.valueOf(MAXVALUE), left, topY + labelOffset + textOffset, labelPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        axisPaint.setColor(axisColor);

        // The layout is rederived on every draw, so size or padding changes apply without a
        // measure override.
        chartWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        bottomY = getHeight() - getPaddingBottom();
        // Leaves the sample label's height plus 6dp between the axis line and bottomY, where the
        // hour labels are drawn.
        axisY = bottomY - timeTextBounds.height() - dpToPx(6f);
        // 24 bars and 23 gaps fill the padded width. For example, 600 px with 10 px gaps gives
        // (600 − 230) / 24 ≈ 15.4 px per bar.
        barWidth = (chartWidth - barGap * 23) / 24;
        barBottom = axisY;
        topY = (float) getPaddingTop();
        chartHeight = barBottom - topY;

        axisPaint.setColor(barColor);

        drawTimeAxis(canvas);
        drawGrid(canvas);
        // Must be set before drawBars, which positions bars through indexToX.
        leftOffset = (float) getPaddingLeft() + 0f;
        // With a null or empty list, only the axis and grid are drawn.
        if (dailyValues == null) return;
        if (dailyValues.size() < 1) return;
        drawBars(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Whether the event is consumed is decided by View's default handling returned below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

        }
        return super.onTouchEvent(event);
    }

    /**
     * These are raw lists kept by reference. Elements are unboxed to int, so each must be a
     * non-null Integer.
     */
    public void setDailyList(List dailyList, List indexList) {
        dailyValues = dailyList;
        dailyIndices = indexList;

        if (dailyValues != null) {
            // 计算需要的最大值
            int maxValue = 0;
            for (int step : dailyValues) {
                if (maxValue < step) {
                    maxValue = step;
                }
            }
            // For a positive maximum, MAXVALUE becomes the smallest multiple of 600 at or above
            // it. For example, 1300 tries 600 and 1200, then stops at 1800, while 1200 stops at
            // 1200. All-zero or negative data keeps the previous MAXVALUE.
            if (maxValue != 0) {
                int count = 1;
                do {
                    MAXVALUE = 600 * count;
                    count++;
                } while (maxValue > MAXVALUE);
            }

        }

        // Schedules onDraw with the new data and scale.
        invalidate();
    }

    /**
     * This does not invalidate, so the change appears on the next draw. A later setDailyList with
     * positive data replaces it.
     */
    public void setMAXVALUE(int MAXVALUE) {
        this.MAXVALUE = MAXVALUE;
        maxLabel = String.valueOf(MAXVALUE / 2);
        // Remeasures so the dashed lines start after the new half-scale label.
        gridPaint.getTextBounds(maxLabel, 0, maxLabel.length(), titleBounds);
    }
}
