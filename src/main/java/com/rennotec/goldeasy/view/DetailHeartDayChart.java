/*
 * Draws 24 hourly bar columns under two dashed guide lines labelled maxValue/2 and maxValue, with
 * time labels below. onDraw recomputes the shared layout fields (widths, heights, axis positions)
 * from the view size and padding before calling the helpers that read them: axis first, then
 * guides, then bars. setDailyList supplies values plus a parallel list of column indexes, so data
 * can be sparse. Each value is clamped to maxValue and scaled to the plot height.
 */
package com.rennotec.goldeasy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class DetailHeartDayChart extends View {
    private Context hostContext;
    /**
     * Helpers change its colour, so each one sets the colour it needs before drawing.
     */
    Paint paint;//所有画笔共用,简单快捷
    Paint linePaint;//side line.
    Paint labelPaint;//画labels
    PathEffect dashEffect;
    Path dashPath;
    DisplayMetrics metrics;
    private Rect maxLabelBounds;//max value labels.
    Rect sampleBounds;//measure label bounds

    int primaryColor = 0xFF1B6768;//载入状态绘制时使用的颜色
    int secondaryColor = 0xFF89FDEA;//柱子和坐标线使用的颜色
    int strokeWidthPx = dpToPx(1);//

    /**
     * Distance between the left edges of neighbouring columns, set in drawDailyBars.
     */
    float stepX = 0;
    float chartWidth = 0;
    float chartHeight = 0;
    String sampleTime ="00:00";
    /**
     * Top of the scale; values above it are drawn at full height.
     */
    private int maxValue=120;//最大值
    float startX = 0;

    List<Integer> dailyValues = new ArrayList<>();
    /**
     * Column index for each entry in dailyValues; it must be at least as long as that list.
     */
    List<Integer> valueIndexes = new ArrayList<>();
    List<String> timeLabels = new ArrayList<>();
    float strokeWidth = dpToPx(1);//=1dp
    /**
     * Only measured, never drawn, to find where the dashed lines start so the scale labels fit to
     * their left.
     */
    String maxLabel = "1000";//
    private float labelOffset = dpToPx(4);
    float labelMargin = dpToPx(8);
    float baselineY = 0;
    float gridBottomY = 0;//坐标线
    float columnWidth = 0;//每一列宽度=两个点之间的间距
    float columnGap = dpToPx(5);//每一列之间的空白
    float barBottom = 0;
    float topY = 0;

    int selectedIndex = -1;

    public DetailHeartDayChart(Context context) {
        super(context);
        hostContext = context;
        initPaints();
    }

    public DetailHeartDayChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取上下文
        hostContext = context;
        //init
        initPaints();
    }
    /**
     * Left edge of a column, e.g. startX 10 and stepX 15 put index 3 at 55.
     */
    private float xForIndex(int xIndex) {
        return startX  + stepX * xIndex;
    }
    /**
     * dp转pix
     * @param dp
     * @return
     */
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero, so -1dp at density 1.5 gives -2px.
        return  (int) (dp * density + (dp >= 0 ? .5f : -.5f));
    }
    /**
     * 定义画笔
     */
    private void initPaints() {
        paint = new Paint();//初始化
        paint.setColor(primaryColor);//设置颜色
        paint.setStrokeWidth(strokeWidthPx);//设置线条粗细
        paint.setStrokeJoin(Paint.Join.ROUND);//设置连接处风格
        paint.setAntiAlias(true);//抗锯齿
        paint.setTextSize(dpToPx(12));// 设置文本大小

        // The view is not laid out yet, so these read 0; onDraw sets the real values.
        chartWidth = getWidth();//得到View的宽高
        chartHeight = getHeight();
        //获取文字在设备上的大小
        sampleBounds = new Rect();//矩形
        // The height of "00:00" sets the label band below the axis, and its width sets the label
        // offset.
        paint.getTextBounds(sampleTime,0,sampleTime.length(),sampleBounds);
		/*
		 * 获得display对象
		 */
        WindowManager wm = ((WindowManager)hostContext.getSystemService(Context.WINDOW_SERVICE));
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Seven labels: index i/4 for columns 0, 4 to 20, and the last one for column 23.
        timeLabels.add("00:00");
        timeLabels.add("04:00");
        timeLabels.add("08:00");
        timeLabels.add("12:00");
        timeLabels.add("16:00");
        timeLabels.add("20:00");
        timeLabels.add("23:59");
        linePaint =  new Paint();
        linePaint.setColor(primaryColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        maxLabelBounds = new Rect();
        // linePaint has no text size set, so the width is measured at Paint's default size.
        linePaint.getTextBounds(maxLabel,0,maxLabel.length(),maxLabelBounds);
        labelPaint = new Paint();
        labelPaint.setColor(primaryColor);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextSize(dpToPx(6));//hardcode.
        // Dashes 2dp long with 2dp gaps.
        dashEffect = new DashPathEffect(new float[]{dpToPx(2),dpToPx(2)},0);
        dashPath = new Path();
        linePaint.setStrokeWidth(strokeWidth);
    }
    /**
     * 绘制X轴时间文字。
     */

    private void drawTimeAxis(Canvas canvas) {
        float firstStartX = getPaddingLeft();
        //24个柱子,每4个标一次时间
        for (int i = 0; i < 24; i++) {
            //坐标线颜色
            paint.setColor(secondaryColor);
            //每个柱子下方的坐标线
            canvas.drawLine(firstStartX,gridBottomY,firstStartX+columnWidth,gridBottomY,paint);
            // Labels columns 0, 4, 8, 12, 16, 20 and 23; column 23 takes the last label and ends
            // the loop after its tick line is drawn.
            if(i%4 == 0 || i == 23){
                paint.setColor(Color.WHITE);
                if(i == 23){
                    // Shifts the label left by a third of the sample text width.
                    canvas.drawText(timeLabels.get(timeLabels.size()-1),firstStartX-sampleBounds.width()/3,baselineY,paint);
                    break;
                }
                canvas.drawText(timeLabels.get(i/4), firstStartX - sampleBounds.width() / 3f, baselineY, paint);
            }
            firstStartX += columnWidth + columnGap;
        }
    }


    /**
     * 绘制心率柱状图
     *
     * @param canvas
     */
    private void drawDailyBars(Canvas canvas) {
        int count = dailyValues.size();
        // Uses columnWidth, which onDraw set before this call.
        stepX = (columnWidth + columnGap);

        paint.setColor(secondaryColor);// 设置颜色
        for (int i = 0; i < count; i++) {
            int rate = dailyValues.get(i);
            // Clamps, e.g. 150 with maxValue 120 draws as 120, the full height.
            if (rate > maxValue) {
                rate = maxValue;
            }
            float barLeft = xForIndex(valueIndexes.get(i));
            // With paddingTop 10, chartHeight 200 and rate 60 of 120, top is 10 + 200 - 100 = 110;
            // barBottom is 210, so the bar is 100px tall.
            float top = getPaddingTop()
                    + chartHeight
                    - (rate / (float) maxValue
                    * (chartHeight));
            //画RoundRect圆角矩形
            canvas.drawRoundRect(new RectF(barLeft, top, barLeft+columnWidth, barBottom),12,12, paint);

        }
    }
    /**
     * 画中线和顶线两条虚线，并写刻度值
     */
    void drawGuides(Canvas canvas) {
        // A local that shadows the field; the field is set only after this runs.
        float startX = getPaddingLeft();
        //虚线
        dashPath.moveTo(maxLabelBounds.width()+startX, chartHeight/2.0f + getPaddingTop());
        dashPath.lineTo(chartWidth + startX, chartHeight / 2.0f + getPaddingTop());
        dashPath.moveTo(maxLabelBounds.width() + startX, topY);
        dashPath.lineTo(chartWidth + startX, topY);
        linePaint.setPathEffect(dashEffect);
        canvas.drawPath(dashPath,linePaint);
        //写字
        labelPaint.setColor(Color.WHITE);
        // Each label sits labelOffset + labelMargin (about 12dp) below its guide line.
        canvas.drawText(String.valueOf(maxValue/2), startX, (chartHeight / 2.0f) + getPaddingTop() + (labelOffset) + labelMargin, labelPaint);
        canvas.drawText(String.valueOf(maxValue), startX, topY + (labelOffset) + labelMargin, labelPaint);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(primaryColor);
        // chartWidth excludes horizontal padding.
        chartWidth = getWidth()- getPaddingLeft() - getPaddingRight();
        baselineY = getHeight() - getPaddingBottom();
        // Reserves the label text height plus 6dp under the axis line.
        gridBottomY = baselineY - sampleBounds.height() - dpToPx(6);
        //每个柱子占的宽度
        columnWidth = (chartWidth - (columnGap * 23)) / 24;
        barBottom = gridBottomY;
        topY = getPaddingTop();	//一个横线的距顶部的距离
        // Plot height runs from the top padding down to the axis line.
        chartHeight = barBottom - topY;
        paint.setColor(secondaryColor);
        drawTimeAxis(canvas);
        drawGuides(canvas);
        //左下角坐标
        startX = getPaddingLeft();
        // setDailyList accepts null, and then only the axis and guides are drawn.
        if (dailyValues == null) {
            return;
        }
        if (dailyValues.size() < 1) {
            //return early if no data
            return;
        }
        drawDailyBars(canvas);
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
     * Raw lists whose elements must be Integers, or reading them throws; both are kept by
     * reference, so later changes show on the next redraw.
     */
    public void setDailyList(List dailylist,List indexes){
        this.dailyValues = dailylist;
        this.valueIndexes = indexes;
        invalidate();
    }

    /**
     * 设置最大值
     * @param maxValue
     */
    public  void setMAXVALUE(int maxValue){
        // No invalidate, so the new scale appears on the next redraw.
        this.maxValue = maxValue;
        // Half the max becomes the measured label, which moves where the dashed lines start.
        this.maxLabel = "" + this.maxValue/2;
        linePaint.getTextBounds(maxLabel,0,maxLabel.length(),maxLabelBounds);
    }
}
