/*
 * Stand-in for com.daimajia.swipe (AndroidSwipeLayout, not served by any registry): a row whose
 * front view (child 0) is dragged left to show the view behind it (child 1). The dragging is the
 * app's own view.SwipeLayout; this adds the show mode and closing the row.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SwipeLayout extends com.rennotec.goldeasy.view.SwipeLayout {

    public enum ShowMode {
        LayDown
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view behind the row is always laid down under it. */
    public void setShowMode(ShowMode mode) {
    }

    public boolean isOpen() {
        return getChildCount() > 1 && getChildAt(0).getLeft() < getPaddingLeft();
    }

    /** Slides the front view back over the view behind it. */
    public void close() {
        if (!isOpen()) return;
        View front = getChildAt(0);
        int dx = getPaddingLeft() - front.getLeft();
        // The row snaps shut here, while the library's close() animates it.
        front.offsetLeftAndRight(dx);
        getChildAt(1).offsetLeftAndRight(dx);
        invalidate();
    }
}
