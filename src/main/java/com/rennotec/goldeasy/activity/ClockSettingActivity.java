/*
 * Edits one alarm clock passed in the launching intent under "clock": its time, its repeat cycle
 * and, for one device factory setting, a reminder type. onCreate reads the clock and sets time,
 * repeat and repeatText. Then initViews parses the time into hour and minute and fills the views,
 * and bindTimePicker wires the time row. The time picker updates hour and minute as they change;
 * OK commits them into time and cancel restores them from time. The repeat and type popups write
 * straight into repeat and into the clock's type and tip, and saveAndFinish returns the edited
 * clock with result code 1.
 */
package com.rennotec.goldeasy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.entity.Clock;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.Utils;
import com.rennotec.goldeasy.utils.WeekUtils;
import com.rennotec.goldeasy.view.AlarmTypeSelectPopupWindow;
import com.rennotec.goldeasy.view.SelectRemindCyclePopup;
import com.rennotec.goldeasy.view.TimePickerSelectPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClockSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView dateText;

	/**
	 * Produces the 24-hour "HH:mm" form that time is stored in, e.g. 7:05 in the evening becomes
	 * "19:05"; the time picker's OK handler uses it.
	 */
	public static String formatDate(Date d) {
		return new SimpleDateFormat("HH:mm").format(d);
	}

	/**
	 * Created on each tap of the type row; the type cases in onClick dismiss it, so they rely on
	 * it having been created first.
	 */
	AlarmTypeSelectPopupWindow typePopup;

	/** 时间选择框 */
	TimePickerSelectPopupWindow timePicker;

	private void bindTimePicker() {
		dateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new popup is built on every tap, seeded with the current hour and minute, so
				// it opens at the last committed or picked time.
				timePicker = new TimePickerSelectPopupWindow(
						ClockSettingActivity.this, timePickerClickListener,
						hour, minute, new TimePickerSelectPopupWindow.TimeChange() {

							@Override
							public void onTimeChanged(int hour, int minute) {
								// Only the working hour and minute change here; time and the label
								// stay the same until OK is pressed in timePickerClickListener.
								ClockSettingActivity.this.hour = hour;
								ClockSettingActivity.this.minute = minute;
								System.out.println("hour:" + hour + " M: "
										+ minute);
							}
						});
				timePicker.showAtLocation((View) findViewById(R.id.allLayout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	RelativeLayout allLayout;
	RelativeLayout typeLayout;
	View divider;

	private TextView alarmTypeText;

	private TextView selectTypeText;

	private RelativeLayout repeatLayout;

	private TextView repeatValueText;

	private Button setButton;

	/**
	 * Committed alarm time as "HH:mm", set from the clock in onCreate and replaced only by the
	 * picker's OK.
	 */
	private String time;

	/**
	 * Repeat value chosen in the popup; 0 goes with the every-day label set by case 8.
	 */
	private int repeat;

	private void initViews() {
		allLayout = (RelativeLayout) this.findViewById(R.id.allLayout);
		typeLayout = (RelativeLayout) this.findViewById(R.id.rlSelectType);
		divider = this.findViewById(R.id.line);
		setButton = (Button) this.findViewById(R.id.set_btn);
		setButton.setOnClickListener(this);
		dateText = (TextView) this.findViewById(R.id.date_tv);
		alarmTypeText = (TextView) this.findViewById(R.id.alarmType);
		this.selectTypeText = (TextView) this.findViewById(R.id.selectType);
		repeatLayout = (RelativeLayout) this.findViewById(R.id.repeat_rl);
		repeatLayout.setOnClickListener(this);
		selectTypeText.setOnClickListener(this);
		repeatValueText = (TextView) this.findViewById(R.id.tv_repeat_value);
		// time must already be set from the clock, so initViews has to run after onCreate reads
		// it; a value without a colon would throw here.
		hour = Integer.parseInt(time.split(":")[0]);
		minute = Integer.parseInt(time.split(":")[1]);
		dateText.setText(formatTime(time));
		repeatValueText.setText(repeatText);
		// The type row is shown only when the stored "device_factory" equals "HCH"; a missing
		// value defaults to "YCY" and keeps the row hidden.
		if (MySharedPf.getInstance(getApplicationContext())
				.getStringOrDefault("device_factory", "YCY").equals("HCH")) {
			divider.setVisibility(View.VISIBLE);
			typeLayout.setVisibility(View.VISIBLE);
			alarmTypeText.setText(clock.tip);
		}
	}

	private void saveAndFinish() {
		String time = this.time;
		// The repeat label length check rejects labels shorter than two characters, including an
		// empty one.
		if (time == null || time.length() <= 0
				|| repeatValueText.getText().length() < 2) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.notSetComplete), Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			String[] times = time.split(":");
			int hour = Integer.parseInt(times[0]);
			int min = Integer.parseInt(times[1]);
			if (repeat != 0) {
				WeekUtils.weeksToShow7007(repeat);
			}
			// Written into the shared clock object, which is then sent back as a serializable
			// extra with result code 1.
			clock.setRepeat(repeat);
			clock.setTime(time);
			clock.setEnable(true);
			Intent intent = new Intent(ClockSettingActivity.this,
					ClockActivity.class);
			intent.putExtra("clock", clock);
			this.setResult(1, intent);
			this.finish();
		}
	}

	/**
	 * Converts stored "HH:mm" into a 12-hour display with a marker, e.g. "19:05" shows as "07:05
	 * PM" in an English locale; the Calendar's date is today and is not shown.
	 */
	String formatTime(String time) {
		SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
		int hour = Integer.valueOf(time.split(":")[0]);
		int minute = Integer.valueOf(time.split(":")[1]);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);

		return df.format(calendar.getTime());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmsetting);
		// The intent must carry a Clock under "clock", because everything later in onCreate reads
		// from it.
		clock = (Clock) getIntent().getSerializableExtra("clock");
		clockSerial = clock.serial;
		time = clock.getTime();
		repeatText = WeekUtils.weekLabels(clock.repeat, 0);
		repeat = clock.repeat;
		// initViews must come before bindTimePicker, since it assigns the dateText that
		// bindTimePicker attaches to.
		initViews();
		bindTimePicker();
	}

	String repeatText;

	private int clockSerial = -1;

	/**
	 * 显示重复周期弹出层
	 */
	public void showRepeatPopup() {
		final SelectRemindCyclePopup repeatPopup = new SelectRemindCyclePopup(
				this);
		repeatPopup.showAt(allLayout);

		repeatPopup
				.setOnSelectListener(new SelectRemindCyclePopup.SelectRemindCyclePopupOnClickListener() {

					@Override
					public void onSelect(int position, String result) {
						// Positions 0 to 6 return without hiding, so the popup stays open; only 7,
						// 8 and 9 reach the hide below.
						switch (position) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
							return;
						case 7:

							// For position 7 the result is parsed as an integer, so non-numeric
							// text throws; 0 closes the popup and keeps the previous repeat and
							// label.
							int repeat = Integer.valueOf(result);
							if (repeat == 0) {
								repeatPopup.hide();
								return;
							}
							repeatValueText.setText(WeekUtils.weekLabels(
									repeat, 0));

							ClockSettingActivity.this.repeat = repeat;
							break;
						case 8:
							repeatValueText.setText(getString(R.string.everyDay));
							ClockSettingActivity.this.repeat = 0;
							break;
						// Position 9 changes nothing and only closes the popup.
						case 9:
							break;
						default:
							return;
						}
						repeatPopup.hide();
					}
				});
	}

	/**
	 * Working hour and minute for the picker; initViews seeds them from time.
	 */
	int hour = 0;
	int minute = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_btn:
			saveAndFinish();
			break;
		case R.id.repeat_rl:
			showRepeatPopup();
			break;
		case R.id.selectType:
			// This activity is passed as the second argument, and the type item ids below are
			// handled in this same method.
			typePopup = new AlarmTypeSelectPopupWindow(this, this);
			typePopup.showAtLocation(allLayout,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		// Each preset type sets the visible label, sets the clock's tip to the same string and
		// sets a fixed two-character type code.
		case R.id.llMove:
			alarmTypeText.setText(getString(R.string.Movement));
			clock.tip = getString(R.string.Movement);
			typePopup.dismiss();
			clock.type = "01";
			break;
		case R.id.llDating:
			alarmTypeText.setText(getString(R.string.Dating));
			typePopup.dismiss();
			clock.type = "02";
			clock.tip = getString(R.string.Dating);
			break;
		case R.id.llDrink:
			alarmTypeText.setText(getString(R.string.Drink));
			typePopup.dismiss();
			clock.type = "03";
			clock.tip = getString(R.string.Drink);
			break;
		case R.id.llEditCustom:
			typePopup.dismiss();
			showCustomTypeDialog();
			break;
		case R.id.llMedicine:
			alarmTypeText.setText(getString(R.string.Medicine));
			typePopup.dismiss();
			clock.type = "04";
			clock.tip = getString(R.string.Medicine);
			break;
		case R.id.llSleep:
			alarmTypeText.setText(getString(R.string.Sleep));
			typePopup.dismiss();
			clock.type = "05";
			clock.tip = getString(R.string.Sleep);
			break;
		default:
			break;
		}
	}

	public void showCustomTypeDialog() {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("Reminding name")
				.setView(input)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// A blank name shows a toast and leaves the clock's type and tip
								// unchanged.
								if (input.getText().toString().length() < 1) {
									Utils.showToast(getApplicationContext(),
											"Type cannot be null");
									return;
								} else {
									// Custom names use code "06" and store the typed text as the
									// tip.
									clock.type = "06";
									clock.tip = input.getText().toString();
									alarmTypeText.setText(clock.tip);
									clock.type = "06";
								}
								dialog.dismiss();

							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
	}

	// Handles the OK / cancel buttons of the time picker popup
	View.OnClickListener timePickerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.txtCancel:
				timePicker.dismiss();
				// Cancel discards the picker's changes by reparsing hour and minute from the
				// committed time.
				hour = Integer.parseInt(time.split(":")[0]);
				minute = Integer.parseInt(time.split(":")[1]);
				break;
			case R.id.txtOk:
				timePicker.dismiss();
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);

				// OK commits the working hour and minute, e.g. 7 and 5 become "07:05", and
				// refreshes the label from that value.
				ClockSettingActivity.this.time = formatDate(calendar.getTime());
				dateText.setText(formatTime(time));
				break;
			default:
				break;
			}
		}
	};
	private Clock clock;
}
