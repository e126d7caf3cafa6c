/*
 * Bottom popup holding a 12-hour TimePicker preset to the given hour and minute. Each change is
 * forwarded to the TimeChange callback when one is given. OK and Cancel share the caller's click
 * listener, which tells them apart by view id. Outside touches and focus are both turned off, so
 * closing the popup is left to the caller.
 */
package com.rennotec.goldeasy.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rennotec.goldeasy.R;

public class TimePickerSelectPopupWindow extends PopupWindow {

	private TextView okButton;
	private TextView cancelButton;
	private View contentView;
	private TimePicker timePicker;
	TimeChange timeChangeListener;

	public TimePickerSelectPopupWindow(Activity context, View.OnClickListener itemsOnClick, int hour, int minute, TimeChange timeChange) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_selecttime, null);
		okButton = (TextView) contentView.findViewById(R.id.txtOk);
		cancelButton = (TextView) contentView.findViewById(R.id.txtCancel);
		timePicker = (TimePicker) contentView
				.findViewById(R.id.timePicker1);
		timePicker.setIs24HourView(false);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		this.timeChangeListener = timeChange;
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute) {
				if (timeChangeListener!=null){
					timeChangeListener.onTimeChanged(hour, minute);
				}
			}
		});
		// add button listener
		okButton.setOnClickListener(itemsOnClick);
		cancelButton.setOnClickListener(itemsOnClick);

		// 设置外部不可点击
		this.setOutsideTouchable(false);
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(false);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);

	}

	/**
	 * Receives every change the picker reports, with hour on the 0..23 scale the TimePicker
	 * listener uses even in 12-hour view.
	 */
	public interface TimeChange {
		void onTimeChanged(int hour, int minute);
	}
}
