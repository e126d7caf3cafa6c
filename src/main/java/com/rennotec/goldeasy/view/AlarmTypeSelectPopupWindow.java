/*
 * Inflates the alarm_type layout into a full-width, wrap-height popup and wires its six option
 * rows to one listener that the caller supplies. The popup does nothing on a tap itself, so the
 * caller's listener tells the rows apart by view id and decides whether to dismiss.
 */
package com.rennotec.goldeasy.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rennotec.goldeasy.R;

public class AlarmTypeSelectPopupWindow extends PopupWindow {
	private View rootView;
	private LinearLayout moveLayout,medicineLayout,drinkLayout,sleepLayout,datingLayout,editCustomLayout;
	public AlarmTypeSelectPopupWindow(Activity rootActivity,OnClickListener listener) {
		super(rootActivity);
		// Inflated with a null parent, so the root's own layout params are not applied; the popup
		// size comes from setWidth and setHeight below.
		rootView = ((LayoutInflater) rootActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alarm_type, null);
		moveLayout = (LinearLayout) rootView.findViewById(R.id.llMove);
		medicineLayout = (LinearLayout) rootView.findViewById(R.id.llMedicine);
		drinkLayout = (LinearLayout) rootView.findViewById(R.id.llDrink);
		sleepLayout = (LinearLayout) rootView.findViewById(R.id.llSleep);
		datingLayout = (LinearLayout) rootView.findViewById(R.id.llDating);
		editCustomLayout = (LinearLayout) rootView.findViewById(R.id.llEditCustom);
		// All six rows share the same listener instance.
		moveLayout.setOnClickListener(listener);
		medicineLayout.setOnClickListener(listener);
		drinkLayout.setOnClickListener(listener);
		sleepLayout.setOnClickListener(listener);
		datingLayout.setOnClickListener(listener);
		editCustomLayout.setOnClickListener(listener);
		this.setContentView(rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// A focusable popup takes key input, so the back key closes it instead of reaching the
		// activity.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setOutsideTouchable(true);
		// PopupWindow needs a non-null background for outside touches to dismiss it, and an empty
		// BitmapDrawable meets that.
		this.setBackgroundDrawable(new BitmapDrawable());
	}
}
