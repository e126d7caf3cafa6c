/*
 * Draws a seven-slot weekly bar chart with fixed colors, a 16dp gap and 15dp corner radius. Its
 * weekday names are loaded from string resources in Monday-to-Sunday order. setDailyList stores
 * parallel value and slot-index lists and requests a redraw, while the scale stays at MAXVALUE
 * unless setMAXVALUE replaces it. Each onDraw rebuilds the layout fields from the view size and
 * padding. It then draws a segment under each slot, the dashed half and full scale lines with
 * their values, and the bars positioned through indexToX.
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

import com.rennotec.goldeasy.R;

import java.util.ArrayList;
import java.util.List;

public class DetailWeekSleepChart extends View {

    int axisColor = 0xff1b6768;
    int barColor = 0xff89fdea;
    /**
     * Field initializers run after the View constructor returns, so getContext is usable inside
     * dpToPx here.
     */
    int axisStrokeWidth = dpToPx(1f);

    float slotWidth = 0;
    float chartWidth = 0;
    float chartHeight = 0;


    String sampleText = "00:00";   // 用于估算时间字符串宽度
    Rect timeTextBounds;
    /**
     * The value drawn at full chart height. Larger values are clamped to it.
     */
    private int MAXVALUE = 20000;
    float leftOffset = 0;
    private Context context;

    /**
     * Parallel lists: value i goes to slot dailyIndices[i], so the index list must be at least as
     * long as the value list.
     */
    List<Integer> dailyValues = new ArrayList<>();   // 存放 当天的数据
    List<Integer> dailyIndices = new ArrayList<>();  // 存放 索引
    List<String> labels = new ArrayList<>();

    Paint axisPaint;
    Paint gridPaint;
    Path gridPath;
    float gridStrokeWidth = dpToPx(1);
    Paint labelPaint;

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
    /**
     * The bar width is derived from this gap: the padded width minus six gaps, split across seven
     * bars.
     */
    float barGap = dpToPx(16);   // 矩形间隔
    float barBottom = 0; // 矩形底部Y坐标，预留时间空间
    float topY = 0;

    float barRadius = dpToPx(15);

    int labelColor = 0xffFFFFFF;

    /**
     * Both constructors set context before initPaints, which needs it for the WindowManager
     * lookup.
     */
    public DetailWeekSleepChart(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public DetailWeekSleepChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    // 数组索引转x像素值
    private float indexToX(int index) {
        // Valid only during drawing, once onDraw and drawBars have set leftOffset and slotWidth.
        // Slot 0 sits at the left padding.
        return leftOffset + slotWidth * index;
    }

    private void initPaints() {
        axisPaint = new Paint();
        axisPaint.setColor(axisColor);
        axisPaint.setStrokeWidth(axisStrokeWidth);
        axisPaint.setStrokeJoin(Paint.Join.ROUND);
        axisPaint.setAntiAlias(true);
        axisPaint.setTextSize(dpToPx(12));

        chartWidth = getWidth();
        chartHeight = getHeight();

        timeTextBounds = new Rect();
        // Measured at the 12dp axis text size. Its height decides how much space is left below the
        // axis line.
        axisPaint.getTextBounds(sampleText, 0, sampleText.length(), timeTextBounds);


        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);

        // Index 0 is Monday and index 6 is Sunday.
        labels.add(getResources().getString(R.string.mon));
        labels.add(getResources().getString(R.string.tue));
        labels.add(getResources().getString(R.string.wed));
        labels.add(getResources().getString(R.string.thu));
        labels.add(getResources().getString(R.string.fri));
        labels.add(getResources().getString(R.string.sat));
        labels.add(getResources().getString(R.string.sun));

        gridPaint = new Paint();
        gridPaint.setColor(axisColor);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        titleBounds = new Rect();
        // Measured with gridPaint's default text size. Its width sets where the dashed lines
        // begin.
        gridPaint.getTextBounds(maxLabel, 0, maxLabel.length(), titleBounds);
        labelPaint = new Paint();
        labelPaint.setColor(axisColor);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextSize(dpToPx(6));

        dashEffect = new DashPathEffect(new float[]{dpToPx(2f), dpToPx(2f)}, 0f);

        gridPath = new Path();
        gridPaint.setStrokeWidth(gridStrokeWidth);
    }

    private void drawDayAxis(Canvas canvas) {

        float x = getPaddingLeft();
        // Each of the seven segments is one bar wide and advances by bar plus gap, matching the
        // bar positions.
        for (int i = 0; i < 7; i++) {
            canvas.drawLine(x, axisY, x + barWidth, axisY, axisPaint);
            x = x + barWidth + barGap;
        }
    }

    private void drawBars(Canvas canvas) {
        int count = dailyValues.size();
        // Recomputed here because indexToX reads it.
        slotWidth = barWidth + barGap;
        this.axisPaint.setColor(barColor);
        for (int i = 0; i < count; i++) {

            int step = dailyValues.get(i);
            // Values above MAXVALUE are drawn as full-height bars.
            if (step > MAXVALUE) step = MAXVALUE;
            float cx = indexToX(dailyIndices.get(i));

            // The top is barBottom minus value / MAXVALUE of chartHeight. At half of MAXVALUE with
            // chartHeight 240, it sits 120 px above barBottom.
            float top = getPaddingTop() + chartHeight - ((float) step / MAXVALUE) * chartHeight;
            float bottom = barBottom;
            float right = cx + barWidth;
            // The 15dp radius rounds all four corners.
            canvas.drawRoundRect(new RectF(cx, top, right, bottom), barRadius, barRadius, axisPaint);

        }
    }

    private Rect titleBounds;

    void drawGrid(Canvas canvas) {

        float left = getPaddingLeft();
        gridPath.reset();
        // One dashed segment at half the bar area, one at the padding top, both starting past the
        // label width.
        gridPath.moveTo(left + titleBounds.width(), chartHeight / 2 + getPaddingTop());
        gridPath.lineTo(left + chartWidth, chartHeight / 2 + getPaddingTop());
        gridPath.moveTo(left + titleBounds.width(), topY);
        gridPath.lineTo(left + chartWidth, topY);
        gridPaint.setPathEffect(dashEffect);
        canvas.drawPath(gridPath, gridPaint);
        // White value labels are drawn with baselines labelOffset + textOffset below their lines.
        labelPaint.setColor(0xffFFFFFF);
        // 左侧画出最大值和中间值
        canvas.drawText(String.valueOf(MAXVALUE / 2), left, chartHeight / 2 + getPaddingTop() + labelOffset + textOffset, labelPaint);

        canvas.drawText(String.valueOf(MAXVALUE), left, topY + labelOffset + textOffset, labelPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        axisPaint.setColor(axisColor);

        chartWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        bottomY = getHeight() - getPaddingBottom();
        // Leaves the sample text height plus 6dp between the bottom padding and the axis segments.
        axisY = bottomY - timeTextBounds.height() - dpToPx(6f);
        // For a 700 px padded width and 16 px gaps: (700 − 96) / 7 ≈ 86.3 px per bar.
        barWidth = (chartWidth - barGap * 6) / 7;
        // Bars end 2dp above the axis segments.
        barBottom = axisY - dpToPx(2f);
        topY = (float) getPaddingTop();
        chartHeight = barBottom - topY;

        // The axis segments are drawn with this color because drawDayAxis does not set its own.
        axisPaint.setColor(barColor);

        drawDayAxis(canvas);
        drawGrid(canvas);
        // Set before drawBars so indexToX starts from the left padding.
        leftOffset = (float) getPaddingLeft() + 0f;
        // A null or empty list stops drawing after the grid.
        if (dailyValues == null) return;
        if (dailyValues.size() < 1) return;
        drawBars(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

        }
        return super.onTouchEvent(event);
    }

    /**
     * No rescaling happens here. Elements of the raw lists are unboxed to int when drawn, so they
     * must be non-null Integers.
     */
    public void setDailyList(List dailyList, List indexList) {
        dailyValues = dailyList;
        dailyIndices = indexList;

        invalidate();
    }

    /**
     * The new scale shows only on the next draw, since nothing is invalidated here.
     */
    public void setMAXVALUE(int MAXVALUE) {
        this.MAXVALUE = MAXVALUE;
        maxLabel = String.valueOf(MAXVALUE / 2);
        gridPaint.getTextBounds(maxLabel, 0, maxLabel.length(), titleBounds);

    }
}
