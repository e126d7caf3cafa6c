/*
 * Draws a horizontal rounded bar whose filled part is currentStep out of maxValue across the
 * content width, and writes currentCaro as a "Kcal" label at the end of the fill. setAniStep
 * animates both numbers with ObjectAnimator, which calls setCurrentStep and setCurrentCaro on each
 * frame. Only setCurrentStep invalidates the view, so the calorie label redraws along with the
 * step frames. The fields step and caro hold the last targets, and the next animation starts from
 * them.
 */
package com.rennotec.goldeasy.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rennotec.goldeasy.R;

public class CaroStraightLine extends View {
	private Paint paint;
	private int defaultColor;
	private int progressColor;
	int progress = 0;

	//当前步数
	private int step;

	//显示步数
	int currentStep = 0;

	/**
	 * Last calorie target passed to setAniStep, used as the start value of the next calorie
	 * animation.
	 */
	private int caro;

	//显示卡路里
	int currentCaro = 0;

	//进度条厚度

	int barThickness = dpToPx(getContext(), 9);

	//目标步数
	private int maxValue = 10000;

	/**
	 * Recomputed on every draw from the current size minus padding.
	 */
	float contentWidth;
	float contentHeight;

	public CaroStraightLine(Context context) {
		super(context);
		initPaint();
	}

	public CaroStraightLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	/**
	 * Rounds to the nearest pixel, e.g. 9dp at density 1.5 gives 13.5 + 0.5, which becomes 14px.
	 */
	private static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 初始化画笔
	 */
	void initPaint() {
		// 创建画笔
		paint = new Paint();
		paint.setStrokeWidth(2);
		// 去锯齿
		paint.setAntiAlias(true);
		// 设置文字大小
		paint.setTextSize(dpToPx(getContext(), 12));
		// The fill colour is fixed here, while the background colour comes from resources.
		progressColor = 0xFF30C4B5;
		defaultColor = getResources().getColor(R.color.step_default);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();  //宽度
		contentHeight =  getHeight() - getPaddingBottom() - getPaddingTop();//高度
		float startX = getPaddingLeft();//开始绘制位置X
		// The bar sits at the bottom of the content height, which leaves the space above it for
		// the Kcal label.
		float startY = contentHeight - barThickness;//开始绘制位置Y

		//画背景块
		RectF backgroundRect = new RectF();
		backgroundRect.left = startX;
		backgroundRect.top = startY;
		backgroundRect.bottom = startY + barThickness;
		backgroundRect.right = startX + contentWidth ;//全部加起来，得到右边X的位置
		paint.setColor(defaultColor);
		//画最底部的长条
		canvas.drawRoundRect(backgroundRect,15,15,paint);
		//画进度块
		paint.setColor(progressColor);
		RectF rectF = new RectF();
		rectF.left = startX;
		rectF.top = startY;
		rectF.bottom = startY + barThickness;
		// Fill length is currentStep/maxValue of the width, e.g. 2500 of 10000 over 400px ends
		// 100px right of startX; the value is not clamped, so a count above maxValue draws past
		// the background bar.
		rectF.right = currentStep / (float) maxValue * contentWidth + startX;
		canvas.drawRoundRect(rectF,12, 12, paint);
		// The label starts at the right end of the fill and sits 20px above the bar.
		canvas.drawText(String.valueOf(currentCaro)+" Kcal",startX+rectF.width(),startY-20,paint);
	}
	/**
	 * Kept so a new call can check whether the previous animation is still running.
	 */
	private ObjectAnimator stepAnimator, caroAnimator;

	public void setAniStep(int step, int caro) {
		// While an animation runs no new one starts, but this.step is still updated, so the next
		// call animates from the latest target.
		if((stepAnimator ==null ||!stepAnimator.isRunning())){
			// "currentStep" maps to setCurrentStep, animating from the previous target to the new
			// one.
			stepAnimator = ObjectAnimator.ofInt(this, "currentStep", this.step, step);
			// Longer runs use 2s, e.g. any target above 2500 when maxValue is 10000.
			if(step > maxValue/4){
				stepAnimator.setDuration(2000);
			}else{
				stepAnimator.setDuration(500);
			}
			stepAnimator.start();
		}
		this.step = step;

		if((caroAnimator ==null ||!caroAnimator.isRunning())){
			caroAnimator = ObjectAnimator.ofInt(this, "currentCaro", this.caro, caro);
			// The duration is keyed on step, not caro, so both animations run for the same length.
			if(step > maxValue/4){
				caroAnimator.setDuration(2000);
			}else{
				caroAnimator.setDuration(500);
			}
			caroAnimator.start();
		}
		this.caro = caro;
	}
	/**
	 * No invalidate here; the label changes on screen when the step animation or another call
	 * redraws the view.
	 */
	public void setCurrentCaro(int currentCaro) {
		this.currentCaro = currentCaro;
	}
	/**
	 * 设置当前步数
	 * @param step
	 */
	public void setCurrentStep(int step) {
		this.currentStep = step;
		invalidate();
	}



	/**
	 * 设置最大值
	 *
	 * @param maxValue
	 */
	public void setMAXVALUE(int maxValue) {
		// A maxValue of 0 makes the fill ratio in draw a division by zero.
		this.maxValue = maxValue;
		invalidate();
	}

	/**
	 * 设置进度
	 *
	 * @param progress
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

}
