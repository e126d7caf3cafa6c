/*
 * Draws a sleep timeline: a full-width background band, then one rectangle per segment laid left
 * to right, with time labels under the chart's left and right ends. Each segment's width is its
 * share of allDurationTime and its top and colour come from its status (0, 1 or 2). Callers fill
 * the parallel segment data through the setters and then call refresh. draw recomputes chartLeft,
 * chartWidth and baseY on every frame, and onTouchEvent uses the values from the last frame to
 * find the bar under the finger. It then sets selectedIndex and durationText, and invalidates so
 * drawBars paints the selected bar with its time range.
 */
package com.rennotec.goldeasy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SleepStraightLineChart extends View
{

    private Paint paint;
    int progress = 0;
    
    final int maxProgress = 100;
    private int textColor;
    private int notSelectedColor;
    /**
     * Measured once in initView from the default strings at the 14dp text size; later calls to the
     * setters or the 13dp label size do not re-measure them.
     */
    private Rect startTextBounds;
    private Rect endTextBounds;
    private Rect durationTextBounds;
    /**
     * Recomputed at the start of every draw; touch handling reads the values left by the last
     * draw, so before the first frame they are all 0.
     */
    float chartWidth;
    float baseY;
    float chartLeft;

    DisplayMetrics displayMetrics;

    /**
     * Left x of each bar, rebuilt on every touch event; entry i pairs with perDurationTime[i],
     * durationStatus[i] and durationStartPos.get(i).
     */
    List<Float> barStartPositions;
    
    private String startSleepTime = "11:00";
    private String endSleepTime = "07:00";
    private String durationText = "2:30 - 4:40";
    
    
    /**
     * Parallel per-segment data: start value, status (0..2) and length, with allDurationTime as
     * the total the lengths are divided by; e.g. a length of 90 out of 480 on a 1080px chart gives
     * a bar 202.5px wide.
     */
    private List<Integer> durationStartPos;
    private int[] durationStatus;
    private int[] perDurationTime;
    private int allDurationTime;
    /**
     * Indexed by status; index 1 also fills the background band.
     */
    private int[] statusColors = new int[]{0xFF2DAD9D,0xFF81EFDD,0xFFDACD39};

    float labelMargin = dpToPx(getContext(), 5);
    int barSpacing = dpToPx(getContext(), 9);
    
    /**
     * Bar height per status, measured upward from baseY; all three are currently 117dp, so status
     * changes only the colour.
     */
    int level0Height = dpToPx(getContext(), 117);
    int level1Height = dpToPx(getContext(), 117);
    int level2Height = dpToPx(getContext(), 117);
	/**
	 * Vertical distance from the down point, in pixels, beyond which a move is handed back to the
	 * parent.
	 */
	int touchSlop;

	float selectedCenterX = 0;
	
    public SleepStraightLineChart(Context context) {
        super(context);
        initView();
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; e.g. 5dp at density 2.75 gives
     * 13.75 + 0.5 = 14.25, so 14.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    public SleepStraightLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    boolean touchReleased = true;
    /**
     * -1 means no bar is selected; onTouchEvent resets it on every event before looking for a hit.
     */
    int selectedIndex = -1;
 
    
    /**
     * Saved on ACTION_DOWN; only the Y value feeds the slop test on later moves.
     */
    float touchDownY = 0;
    float touchDownX = 0;
    
    void initView()
    {
        paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);

        paint.setTextSize(dpToPx(getContext(), 14));

        notSelectedColor = getResources().getColor(R.color.red_background_notselected);
        textColor = getResources().getColor(R.color.text_color);

        startTextBounds = new Rect();
        endTextBounds = new Rect();
        durationTextBounds = new Rect();
        
        paint.getTextBounds(startSleepTime, 0, startSleepTime.length(), startTextBounds);
        paint.getTextBounds(endSleepTime, 0, endSleepTime.length(), endTextBounds);
        paint.getTextBounds(durationText, 0, durationText.length(), durationTextBounds);

        

        // widthPixels of the whole display later becomes chartWidth, so the chart spans the screen
        // width rather than the view's own width.
        WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
      displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		
		touchSlop = dpToPx(getContext(), 30);
    }

    /**
     * A bar is hit when X lies in [its start, next bar's start), or up to chartLeft + chartWidth
     * for the last bar, and isTouchOnBar accepts Y. On a hit, durationText becomes the start and
     * start + length passed through TimeUtil.minutesToClock; with no hit both fields keep their
     * current values.
     */
    private void updateSelection(int verticalBars, float currentX,float currentY) {
        for (int i = 0; i < verticalBars; i++) {
            
            // 检测位置
            if (i == verticalBars - 1) {
                if (currentX >= barStartPositions.get(i) && currentX < (chartLeft+chartWidth)) {
                	if(isTouchOnBar(i, currentY)){
		                this.selectedIndex = i;
		                this.durationText = TimeUtil.minutesToClock(this.durationStartPos.get(i))+" - "+TimeUtil.minutesToClock(this.durationStartPos.get(i)+perDurationTime[i]);
                	}
                }
            } else {
                if (currentX >= barStartPositions.get(i) && currentX < barStartPositions.get(i + 1)) {
                	if(isTouchOnBar(i, currentY)){
                        this.selectedIndex = i;
                        this.durationText = TimeUtil.minutesToClock(this.durationStartPos.get(i))+" - "+TimeUtil.minutesToClock(this.durationStartPos.get(i)+perDurationTime[i]);
                	}
                }
            }
        }
    }

    public void refresh()
    {
         invalidate();
    }

    /**
     * Returns the y of the bar's top edge; statuses other than 0..2 leave 0, the top of the view.
     */
    float getBarTop(int index){
    	
    	if(index == -1){
    		return -1;
    	}
    	
    	float retVal = 0;
    	switch(durationStatus[index]){
    	
    	case 0:
    		retVal = baseY -  this.level0Height;
    		break;
    	case 1:
    		retVal = baseY -  this.level1Height;
    		break;
    	case 2:
    		retVal = baseY -  this.level2Height;
    		break;
    	}
    	return retVal;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
  		return super.dispatchTouchEvent(ev);
    }
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        float labelHeight = startTextBounds.height();
        chartWidth = displayMetrics.widthPixels - getPaddingLeft() - getPaddingRight();
        // Bottom edge of every bar, leaving room below for a label line and a margin; e.g. height
        // 400, no padding, label 40 and margin 14 give 346.
        baseY = getHeight() - getPaddingBottom() - getPaddingTop() - labelHeight - labelMargin;
        chartLeft = getPaddingLeft();

        drawTimeLabels(canvas);

        drawBars(canvas);
    }

    /**
     * Null start or end strings fall back to the defaults. Each label's baseline sits one label
     * height plus labelMargin below baseY. The start label is nudged left by a quarter of its
     * width and the end label by width / 2.5 so that they straddle the chart ends.
     */
    void drawTimeLabels(Canvas canvas)
    {
        paint.setColor(Color.WHITE);
        paint.setTextSize(dpToPx(getContext(), 13));

        if(startSleepTime == null || endSleepTime == null){
        	startSleepTime = "11:00";
        	endSleepTime = "07:00";
        }
        canvas.drawText(startSleepTime, chartLeft - startTextBounds.width()/4,
        		baseY + labelMargin + startTextBounds.height(), paint);
        
        canvas.drawText(endSleepTime, chartLeft + chartWidth - endTextBounds.width()/2.5f,
       		 baseY + labelMargin + endTextBounds.height(), paint);
    }
    
    /**
     * The band is drawn before the data checks, so with no segments it is all that shows. Any area
     * the segments do not cover keeps the band's colour at level1 height.
     */
    void drawBars(Canvas canvas)
    {
        // 填充数据没有睡眠的段
        paint.setColor(statusColors[1]);
        RectF remainingSegment = new RectF();
        remainingSegment.left = chartLeft;
        remainingSegment.right = chartLeft + chartWidth;
        remainingSegment.top = baseY - level1Height;
        remainingSegment.bottom = baseY;

        canvas.drawRect(remainingSegment, paint);

        if(perDurationTime == null){
        	return;
        }
        if(durationStatus == null){
        	return;
        }

        float barLeft = chartLeft;
        for (int i = 0; i < perDurationTime.length; i++) {
        	RectF segment = new RectF();
        	
            segment.left = barLeft;
            // Each segment starts at the previous one's right edge, so the widths add up to
            // chartWidth when the lengths sum to allDurationTime.
            segment.right = barLeft + (float)perDurationTime[i]/allDurationTime*chartWidth;
            // For any other status the top stays 0 and the paint keeps the previous colour.
            switch(durationStatus[i]){
            
            case 0:
                segment.top = baseY -  level0Height;
                paint.setColor(statusColors[0]);
            	break;
            case 1:
                segment.top = baseY -  level1Height;
                paint.setColor(statusColors[1]);
            	break;
            case 2:
                segment.top = baseY -  level2Height;
                paint.setColor(statusColors[2]);
            	break;
            }
            // The paint stays white after the label is drawn, so the selected bar itself is filled
            // white. Its label is centred on the bar's left edge, with its baseline at the bar's
            // top.
            if (selectedIndex == i) {
            	selectedCenterX = (segment.right+segment.left)/2;
            	paint.setColor(Color.WHITE);
            	canvas.drawText(durationText, segment.left - durationTextBounds.width()/2,
                		getBarTop(selectedIndex), paint);
            }
            segment.bottom = baseY;

            // 绘制该时段的矩形
            canvas.drawRect(segment, paint);
            
            barLeft = segment.right;
        }
    }

    /**
     * The touch Y is compared against the bar's vertical bounds. Statuses other than 0..2 never
     * count as a hit.
     */
    boolean isTouchOnBar(int index,float currentY){
    	
		// A hit needs baseY - height <= y < baseY, with the height chosen by this bar's status.
		switch(durationStatus[index]){
		
		case 0:
			if (currentY >= baseY -  this.level0Height &&
					currentY < baseY) {
				return true;
			}
			break;
		case 1:
			if (currentY >= baseY -  this.level1Height &&
					currentY < baseY) {
				return true;
			}
			break;
		case 2:
			if (currentY >= baseY -  this.level2Height &&
					currentY < baseY) {
				return true;
			}
			break;
    	}
    	
    	return false;
    }
    /**
     * ACTION_UP only clears selectedIndex without invalidating, so the highlight stays until the
     * next redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	selectedIndex = -1;
        // 在触摸事件发生时更新 durationText
        if(perDurationTime == null){
        	return false;
        }
        if(perDurationTime.length < 1){
        	return false;
        }
    	barStartPositions = new ArrayList<>();
        
        float barLeft = chartLeft;
        for (int i = 0; i < perDurationTime.length; i++) {
        	barStartPositions.add(barLeft);
            barLeft += (float)perDurationTime[i]/allDurationTime*chartWidth;
        }
        float currentX;
        float currentY;
        switch (event.getAction()) {
	        case MotionEvent.ACTION_MOVE:
				// 获取当前触摸点的坐标
				currentX = event.getX();
				currentY = event.getY();
		
				// 1.处理Y距离，区分上下滑
				float deltaY = currentY - touchDownY;
				// Only vertical travel since the down point is checked; past 30dp the parent may
				// intercept, e.g. to scroll, and this event is not consumed.
				if (Math.abs(deltaY) > touchSlop) {
					//允许父布局拦截
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
	
	            touchReleased = false;
	            // 更新当前触摸点的坐标和 durationText
	            updateSelection(barStartPositions.size(), currentX, currentY);
	            invalidate(); // 重绘 View
				break;
	        case MotionEvent.ACTION_UP:
	            touchReleased = true;
	            break;
	        case MotionEvent.ACTION_DOWN:
				// 进行相关检查初始化
				currentX = event.getX();
				currentY = event.getY();
				touchDownY = currentY;
				touchDownX = currentX;
	            touchReleased = false;
	            // 更新当前触摸点的坐标和 durationText
	            updateSelection(barStartPositions.size(), currentX, currentY);
	            invalidate(); // 重绘 View
	            break;
        }
		// Reached for every handled event, asking the parent not to intercept so that horizontal
		// drags keep updating the selection.
		getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
        invalidate();
    }

    /**
     * Neither this nor the segment setters below redraw; call refresh afterwards.
     */
    public void setStartSleepTime(String startSleepTime) {
        this.startSleepTime = startSleepTime;
    }

    public void setEndSleepTime(String endSleepTime) {
        this.endSleepTime = endSleepTime;
    }

	/**
	 * Stored as given; its size and the lengths of the two arrays must match for the index lookups
	 * in drawing and touch handling.
	 */
	public void setDurationStartPos(List<Integer> durationStartPos) {
		this.durationStartPos = durationStartPos;
	}

	public void setDurationStatus(int[] durationStatus) {
		this.durationStatus = durationStatus;
	}

	public void setPerDurationTime(int[] perDurationTime) {
		this.perDurationTime = perDurationTime;
	}

	public void setAllDurationTime(int allDurationTime) {
		this.allDurationTime = allDurationTime;
	}}
