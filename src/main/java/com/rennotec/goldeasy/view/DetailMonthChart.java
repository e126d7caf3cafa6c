/*
 * Draws one bar per day for a month whose length comes from setMonthDay, with dashed guides at
 * maxValue/2 and maxValue and day numbers on every other column. onDraw recomputes the shared
 * layout fields from the view size before drawing the axis, the guides and then the bars. Bars
 * come from setDailyList, whose second list picks each value's column. dayCount starts at 0, so
 * setMonthDay should be called before data is shown: with 0 no ticks are drawn and the column
 * width divides by zero.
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

import com.rennotec.goldeasy.R;

import java.util.ArrayList;
import java.util.List;

public class DetailMonthChart extends View {
    private Context hostContext;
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

    float stepX = 0;
    float chartWidth = 0;
    float chartHeight = 0;
    String sampleDay ="00";
    /**
     * Top of the scale; larger step counts are clamped to it.
     */
    private int maxValue=20000;//目标步数
    float startX = 0;

    List<Integer> dailyValues = new ArrayList<>();
    List<Integer> valueIndexes = new ArrayList<>();
    List<String> dayLabels = new ArrayList<>();
    float strokeWidth = dpToPx(1);//=1dp
    /**
     * Only measured, for where the dashed lines start; setMAXVALUE does not change it.
     */
    String maxLabel = "10000步";//
    private float labelOffset = dpToPx(4);
    float labelMargin = dpToPx(8);
    float baselineY = 0;
    float gridBottomY = 0;//坐标线
    float columnWidth = 0;//每一列宽度=两个点之间的间距
    float columnGap = dpToPx(3);//每一列之间的空白
    float barBottom = 0;
    /**
     * Number of columns; it sets both the tick count and the column width.
     */
    int dayCount;
    float topY = 0;
    /**
     * Corner radius of the bars.
     */
    float barRadius = dpToPx(15);

    int selectedIndex = -1;

    public DetailMonthChart(Context context) {
        super(context);
        hostContext = context;
        initPaints();
    }

    public DetailMonthChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取上下文
        hostContext = context;
        //init
        initPaints();
    }
    /**
     * Left edge of a column, e.g. startX 10 and stepX 12 put index 5 at 70.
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
        // Rounds half away from zero, e.g. 3dp at density 2 gives 6px.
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

        // These read 0 before layout and are recomputed in onDraw.
        chartWidth = getWidth();//得到View的宽高
        chartHeight = getHeight();
        //获取文字在设备上的大小
        sampleBounds = new Rect();//矩形
        // The height of "00" sets the label band, and its width sets the label offset.
        paint.getTextBounds(sampleDay,0,sampleDay.length(),sampleBounds);
		/*
		 * 获得display对象
		 */
        WindowManager wm = ((WindowManager)hostContext.getSystemService(Context.WINDOW_SERVICE));
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        dayLabels.add(getResources().getString(R.string.mon));
        dayLabels.add(getResources().getString(R.string.tue));
        dayLabels.add(getResources().getString(R.string.wed));
        dayLabels.add(getResources().getString(R.string.thu));
        dayLabels.add(getResources().getString(R.string.fri));
        dayLabels.add(getResources().getString(R.string.sat));
        dayLabels.add(getResources().getString(R.string.sun));

        linePaint =  new Paint();
        linePaint.setColor(primaryColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        maxLabelBounds = new Rect();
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
     * 按天计算X轴文字。
     */

    private void drawDayAxis(Canvas canvas) {
        // Reads the field set by setMonthDay.
        int dayCount = this.dayCount;
        float firstStartX = getPaddingLeft();
        for (int i = 0; i<dayCount; i++) {
            //坐标线颜色
            paint.setColor(secondaryColor);
            //每个柱子下方的坐标线
            canvas.drawLine(firstStartX,gridBottomY,firstStartX+columnWidth,gridBottomY,paint);
            //两次循环画一次日期
            if(i%2 == 0){
                // Labels land on even i, i.e. days 1, 3, 5 and so on.
                paint.setColor(Color.WHITE);
                String day = String.valueOf(i+1);
                // Only days 1 to 9 get padded, e.g. i = 8 gives "09".
                if(i<10){
                    day = "0"+day;
                }
                //向左偏移四分之一字宽开始画
                canvas.drawText(day,firstStartX-sampleBounds.width()/4,baselineY,paint);
            }
            // Steps one column plus one gap, matching stepX used for the bars.
            firstStartX += columnWidth + columnGap;
        }
    }


    /**
     * 绘制日的步数柱状图
     *
     * @param canvas
     */
    private void drawDailyBars(Canvas canvas) {
        int numOfDays = dailyValues.size();
        // Depends on columnWidth set in onDraw.
        stepX = (columnWidth + columnGap);

        paint.setColor(secondaryColor);// 设置颜色
        for (int i = 0; i < numOfDays; i++) {
            int steps = dailyValues.get(i);
            // Clamps, e.g. 25000 with maxValue 20000 draws at full height.
            if (steps > maxValue) {
                steps = maxValue;
            }
            float barLeft = xForIndex(valueIndexes.get(i));
            // With chartHeight 200 and 5000 of 20000 steps, top is 50px above barBottom.
            float top = getPaddingTop()     //距最顶部距离
                    + chartHeight       //至下方线的距离
                    - (steps / (float) maxValue     //步数/最大步数得到比例
                    * (chartHeight));               //线距顶部的距离=total-（min/max*total）
            //画RoundRect圆角矩形
            canvas.drawRoundRect(new RectF(barLeft, top, barLeft+columnWidth, barBottom),barRadius,barRadius, paint);

        }
    }
    /**
     * 画中线和顶线两条虚线，并写刻度值
     */
    void drawGuides(Canvas canvas) {
        // A local that shadows the field set later in onDraw.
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
        // Scale labels sit about 12dp below their guide lines.
        canvas.drawText(String.valueOf(maxValue/2), startX, (chartHeight / 2.0f) + getPaddingTop() + (labelOffset) + labelMargin, labelPaint);
        canvas.drawText(String.valueOf(maxValue), startX, topY + (labelOffset) + labelMargin, labelPaint);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(primaryColor);
        chartWidth = getWidth()- getPaddingLeft() - getPaddingRight();
        baselineY = getHeight() - getPaddingBottom();
        gridBottomY = baselineY - sampleBounds.height() - dpToPx(6);
        //每个柱子占的宽度
        columnWidth = (chartWidth - (columnGap * (dayCount-1)) )/ dayCount;
        // Bars stop 2dp above the axis line.
        barBottom = gridBottomY - dpToPx(2);
        topY = getPaddingTop();	//一个横线的距顶部的距离
        // Plot height runs from the top padding to the bar bottom.
        chartHeight = barBottom - topY;
        paint.setColor(secondaryColor);
        drawDayAxis(canvas);
        drawGuides(canvas);
        //左下角坐标
        startX = getPaddingLeft();
        // setDailyList accepts null; then only the axis and guides are drawn.
        if (dailyValues == null) {
            return;
        }
        if (dailyValues.size() < 1) {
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
     * Raw lists of Integers, kept by reference; each index must be below dayCount to stay inside
     * the plot.
     */
    public void setDailyList(List dailylist,List indexes){
        this.dailyValues = dailylist;
        this.valueIndexes = indexes;
        invalidate();
    }

    /**
     * 设置步数目标
     * @param maxValue
     */
    public  void setMAXVALUE(int maxValue){
        // No invalidate; the new scale appears on the next redraw.
        this.maxValue = maxValue;
    }

    /**
     * 设置月天数
     * @param days
     */
    public void setMonthDay(int days){
        // Redraws right away so the tick count and column width follow the new month length.
        this.dayCount = days;
        invalidate();
    }
}
