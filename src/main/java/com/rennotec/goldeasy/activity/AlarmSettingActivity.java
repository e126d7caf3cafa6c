/*
 * Edits one alarm slot, chosen by the "flag" extra, starting from the time, day label and repeat
 * value in the launching intent. The time picker rewrites the "HH:mm" time. The repeat popup
 * rewrites repeat and its label. The type popup only changes the type name on screen. Saving turns
 * repeat into a day-bit byte and broadcasts it with the time under Config.ACTION_ALARM_SETTING.
 * For flags 1 to 3 it also stores the values in that AlarmManager slot, then returns result 1 and
 * finishes. onCreate must read the extras before initViews, which parses the time.
 */
package com.rennotec.goldeasy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.manager.AlarmManager;
import com.rennotec.goldeasy.utils.Config;
import com.rennotec.goldeasy.utils.WeekUtils;
import com.rennotec.goldeasy.view.AlarmTypeSelectPopupWindow;
import com.rennotec.goldeasy.view.SelectRemindCyclePopup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener{
	
	
	AlarmManager alarmManager;
	
	
	private TimePickerView timePicker;
	private TextView dateText;
	private RelativeLayout repeatLayout;
	private TextView repeatValueText;
	private Button saveButton;
	private String time;
	private int repeat;
	private RelativeLayout allLayout;
	/**
	 * Slot number from the intent, or -1 when the extra is absent. With -1 saving still broadcasts
	 * and calls alarmManager.save, but no slot setters run.
	 */
	int flag = -1;
	String week;
	
	private TextView alarmTypeText;
	private TextView selectTypeText;
	
	AlarmTypeSelectPopupWindow typeSelectPopup;
	
	/**
	 * Formats as 24-hour "HH:mm", so 7:05 pm becomes "19:05", the form that initViews and
	 * saveAlarm split on the colon.
	 */
	public static String formatTime(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String result = sdf.format(date);
		return result;
	}

	/**
	 * The minute goes under the key "minitue", so receivers must read that exact key.
	 */
	private void sendAlarmBroadcast(int flag, byte week, int hour, int minute, boolean isOpen) {
		Intent intent = new Intent(Config.ACTION_ALARM_SETTING);
		intent.putExtra("flag", flag);
		intent.putExtra("week", week);
		intent.putExtra("hour", hour);
		intent.putExtra("minitue", minute);
		intent.putExtra("isOpen", isOpen);
		sendBroadcast(intent);
	}
	
	private void bindTimePicker() {
		dateText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timePicker.show();
			}
		});
		
	}
	
	private void initViews() {
		allLayout = (RelativeLayout) findViewById(R.id.allLayout);
		
		saveButton = (Button) findViewById(R.id.set_btn);
		saveButton.setOnClickListener(this);
		dateText = (TextView) findViewById(R.id.date_tv);
		alarmTypeText = (TextView) findViewById(R.id.alarmType);
		selectTypeText = (TextView) findViewById(R.id.selectType);
		
		repeatLayout = (RelativeLayout) findViewById(R.id.repeat_rl);
		repeatLayout.setOnClickListener(this);
		
		selectTypeText.setOnClickListener(this);
		
		repeatValueText = (TextView) findViewById(R.id.tv_repeat_value);
		Calendar calendar = Calendar.getInstance();
		// Seeds the picker with the incoming time; a null or colon-less time extra throws here,
		// before any view is shown.
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
		
		timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// Only updates the field and its label; nothing is sent or stored until the save
				// button runs saveAlarm.
				time = formatTime(date);
				dateText.setText(time);
			}
		}).setType(TimePickerView.Type.HOURS_MINS).setLabel("", "", "", getString(R.string.hr), getString(R.string.min), "").setTextColorCenter(0xFF444444).setContentSize(20).setDate(calendar).setOutSideCancelable(true).build();
		dateText.setText(time);
		repeatValueText.setText(week);
	}

	private void saveAlarm() {
		// Needs a non-empty time and a repeat label of at least two characters; otherwise only a
		// toast is shown and the screen stays open.
		if(time!=null&&time.length()>0&&repeatValueText.getText().length()>=2) {
			String[] times = time.split(":");
			int hour = Integer.parseInt(times[0]);
			int minute = Integer.parseInt(times[1]);
			byte week = 0;
			
			// repeat 0 means every day: all seven day bits set
			if(repeat==0)
				week=0x7f;
			else {
				// Any non-zero repeat value is converted by WeekUtils into the byte the broadcast
				// carries.
				week = WeekUtils.weeksToShow7007(repeat);
			}
			sendAlarmBroadcast(flag, week, hour, minute, true);
			
			// Each slot keeps repeat, time, the label text as shown on screen, and an open flag
			// set to true.
			if(flag==1) {
				alarmManager.setFirstRepeat(repeat);
				alarmManager.setFirstTime(time);
				alarmManager.setFirstWeek(repeatValueText.getText().toString());
				alarmManager.setFirstOpen(true);
			}else if(flag==2) {
				alarmManager.setSecondRepeat(repeat);
				alarmManager.setSecondTime(time);
				alarmManager.setSecondWeek(repeatValueText.getText().toString());
				alarmManager.setSecondOpen(true);
			}else if(flag==3) {
				alarmManager.setThirdRepeat(repeat);
				alarmManager.setThirdTime(time);
				alarmManager.setThirdWeek(repeatValueText.getText().toString());
				alarmManager.setThirdOpen(true);
			}
			alarmManager.save();
			// Result code 1 marks a completed save; leaving through the title bar's back action
			// finishes without setting it.
			setResult(1, new Intent(this, ClockActivity.class));
			finish();
		}
		else {
			Toast.makeText(getApplicationContext(), getString(R.string.notSetComplete), Toast.LENGTH_SHORT).show();
		}
	}

	public void showRepeatPopup() {
		final SelectRemindCyclePopup cyclePopup = new SelectRemindCyclePopup(this);
		cyclePopup.showAt(allLayout);
		cyclePopup.setOnSelectListener(new SelectRemindCyclePopup.SelectRemindCyclePopupOnClickListener() {
			
			@Override
			public void onSelect(int which, String week) {
				// Index 7 carries custom days in week; 8 selects every day; 9 only closes the popup.
				switch (which) {
				case 7:
					// Here week holds a day number as text. A value of 0 means no day was picked,
					// so the popup closes and repeat and the label stay as they were.
					int day =Integer.valueOf(week); 
					if(day == 0) {
						cyclePopup.hide();
						break;
					}
					// The label is built from the same number that is kept in repeat, so the two
					// stay in step.
					repeatValueText.setText(WeekUtils.weekLabels(day,0));
					repeat=day;
					
					cyclePopup.hide();
					break;
				case 8:
					
					
					repeatValueText.setText(getString(R.string.everyDay));
					// Every day is stored as repeat 0, which saveAlarm turns into 0x7f.
					repeat = 0;
					cyclePopup.hide();
					break;
				case 9:
					
					
					cyclePopup.hide();
					break;
				default:
					break;
				}
			}
		});
		
		
		
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.set_btn:
			saveAlarm();
			break;
		case R.id.repeat_rl:
			showRepeatPopup();
			break;
		// The popup is given this activity as its click listener, so taps on its rows arrive in
		// the cases below by view id.
		case R.id.selectType:
			typeSelectPopup = new AlarmTypeSelectPopupWindow(this, this);
			typeSelectPopup.showAtLocation(allLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// These cases run only after selectType has created typeSelectPopup; they change the shown
		// type name, which saveAlarm does not read.
		case R.id.llMove:
			alarmTypeText.setText(getString(R.string.Movement));
			typeSelectPopup.dismiss();
			break;
		case R.id.llSleep:
			alarmTypeText.setText(getString(R.string.Sleep));
			typeSelectPopup.dismiss();
			break;
		case R.id.llDating:
			alarmTypeText.setText(getString(R.string.Dating));
			typeSelectPopup.dismiss();
			break;
		case R.id.llDrink:
			alarmTypeText.setText(getString(R.string.Drink));
			typeSelectPopup.dismiss();
			break;
		case R.id.llEditCustom:
			alarmTypeText.setText(getString(R.string.Custom));
			typeSelectPopup.dismiss();
			break;
		case R.id.llMedicine:
			alarmTypeText.setText(getString(R.string.Medicine));
			typeSelectPopup.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmsetting);
		
		// When the extras are missing, flag defaults to -1 and repeat to 0 (every day), while time
		// and week stay null.
		flag = getIntent().getIntExtra("flag", -1);
		time = getIntent().getStringExtra("time");
		week = getIntent().getStringExtra("week");
		repeat = getIntent().getIntExtra("repeat", 0);
		
		
		alarmManager = AlarmManager.getInstance(getApplicationContext());
		
		// initViews needs time and week, so it runs after the extras are read; bindTimePicker
		// needs the picker that initViews builds.
		initViews();
		bindTimePicker();
		
		
		
	}
}
