/*
 * Builds a full-width popup from an inflated layout with a confirm button, a cancel button and a
 * tip text, and gives it a bottom slide animation. Both buttons report to one listener supplied by
 * the caller, which tells them apart by view id.
 */
package com.rennotec.goldeasy.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennotec.goldeasy.R;

public class RunningExitPopupWindow extends PopupWindow  {
    private View rootView;
    private TextView sureView;
    private TextView cancelView;
    private TextView tipView;
    /**
     * The popup is only configured here, not shown; the caller shows and dismisses it, which
     * includes doing so from inside the shared click listener.
     */
    public RunningExitPopupWindow(Activity context, View.OnClickListener listener){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.running_end_pop, null);
        sureView = (TextView) rootView.findViewById(R.id.sure);
        tipView = (TextView) rootView.findViewById(R.id.showTip);
        cancelView = (TextView) rootView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(listener);
        sureView.setOnClickListener(listener);
        // 设置PopupWindow的View
        this.setContentView(rootView);
        // 设置PopupWindow的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可获得焦点
        this.setFocusable(true);
        // 设置弹出动画
        this.setAnimationStyle(R.style.AnimBottom);

    }
    /**
     * Takes View.VISIBLE, INVISIBLE or GONE to show or hide the tip line.
     */
    public  void  setTipVisibility(int visibility){
        tipView.setVisibility(visibility);
    }
}
