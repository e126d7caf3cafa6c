/*
 * Swipe-to-reveal row: child 0 is the front view, child 1 is the back view behind it, and a
 * ViewDragHelper drives both. Dragging either child moves the other by the same dx, and the front
 * view's left is clamped between -(paddingLeft + backWidth) and 0. On release, a fast fling
 * decides open or closed by direction, and a slow drag by whether it passed half of backWidth. The
 * front view then settles over frames driven by computeScroll.
 */
package com.rennotec.goldeasy.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout {
	/**
	 * Measured width of the back view, refreshed on every measure; the distance the front view
	 * slides to open.
	 */
	private int backWidth;
	/**
	 * Release speed in pixels per second above which direction alone decides.
	 */
	private final double flingVelocityThreshold=800.0;
	/**
	 * The front view's left after the last move: 0 when closed, -backWidth when fully open.
	 */
	private int currentLeft;
	private ViewDragHelper dragHelper;
	private View frontView;
	private View backView;

	public SwipeLayout(Context context) {
		this(context,null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs,-1);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		dragHelper=ViewDragHelper.create(this, new DragHelperCallback());
	}

	/**
	 * Keeps posting animation frames until smoothSlideViewTo finishes settling.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Requires at least two children in this order; the back view must be child 1.
		frontView=getChildAt(0);
		backView=getChildAt(1);
		// The back view is shown only once a drag first moves something; until then it is
		// invisible, not gone, so that it is still measured and laid out behind the front.
		backView.setVisibility(INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragHelper.shouldInterceptTouchEvent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		backWidth=backView.getMeasuredWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// Always consumes the event so the drag helper sees the whole gesture.
		return true;
	}

	private class DragHelperCallback extends ViewDragHelper.Callback {
		@Override
		public int getViewHorizontalDragRange(View child) {//水平方向上的拖动范围
			return backWidth;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {


			// With paddingLeft 0 and backWidth 200 the front view's left stays in [-200, 0]; the
			// back view's range instead spans backWidth to the right of the front view's measured
			// width.
			if (child ==frontView) {
				int leftBound=getPaddingLeft();
				int minLeftBound=-leftBound-backWidth;
				int newLeft=Math.min(Math.max(minLeftBound,left),0);
				Log.d("SwipeLayout","clampViewPositionHorizontal:  leftBound:"+leftBound+"  minLeftBound:"+minLeftBound+" left:"+left);
				return newLeft;
			} else {
				int minLeftBound=getPaddingLeft()+frontView.getMeasuredWidth()-backWidth;
				int maxLeftBound=getPaddingLeft()+frontView.getMeasuredWidth()+getPaddingRight();
				int newLeft=Math.min(Math.max(left,minLeftBound),maxLeftBound);
				return newLeft;
			}

		}

		/**
		 * 手指释放的时候回调
		 * @param releasedChild  手指释放时可能正在拖拽的View
		 * @param xvel   水平方向的速度 , 手指释放时速度
		 * @param yvel    竖直方向的速度
		 */
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);
			int finalLeft;
			boolean open=false;
///快速滑动时，不考虑滑动距离，直接根据拖拽方向判定是否打开
///缓慢滑动时，完全打开前，根据是否超过打开范围一半决定是否打开
			if (xvel > flingVelocityThreshold) {
				open=false;
			} else {
				if (xvel < -flingVelocityThreshold) {
					open=true;
				} else {
					if (currentLeft > -backWidth / 2) {
						open=false;
					} else {
						open=true;
					}
				}
			}

///打开，则finalLeft 为-backWidth（看不到左边的view），反之关闭时finalLeft 为0.
			finalLeft=open?-backWidth:0;

			//将frontView 平滑滚动到finalLeft 位置
			dragHelper.smoothSlideViewTo(frontView, finalLeft, 0);

			//重绘父布局，以便frontView 继续被moveTo
			ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			Log.d("SwipeLayout","onViewPositionChanged: changedView:"+(changedView==frontView)+"  left:"+left+"  dx:"+dx);
			// Shifting the undragged child by the same dx keeps the two views side by side.
			View otherView=changedView==frontView?backView:frontView;
			otherView.offsetLeftAndRight(dx);
			// The front view's left, whichever view was dragged.
			currentLeft=frontView.getLeft();
			if (backView.getVisibility()==INVISIBLE) {
				backView.setVisibility(VISIBLE);
			}
			invalidate();
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == frontView || child == backView;
		}


	}
}
