/*
 * Stores a wearable's per-day data in SQLite and reads it back. Hourly steps, sleep samples, heart
 * rates and blood pressures go into per-date tables whose names are a prefix plus the calendar
 * string; the insert methods create these tables on first use. Daily step, sleep and swim totals
 * go into shared tables keyed by date. Most writers query for an existing key (time or date), then
 * update that row or insert a new one, so each key stays unique. getSleepTimeInfo groups sleep
 * samples into runs of one colour and converts sample counts into minutes at 15 per sample. Every
 * method uses the single writable database opened in the constructor.
 */
package com.yc.peddemo.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.yc.peddemo.utils.GlobalVariable;
import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.SleepTimePoint;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneHourInfo;

import java.util.ArrayList;
import java.util.List;

public class UTESQLOperate {
	private final String tag = "MySQLOperate";
	private DatabaseHelper dbHelper;
	private Context context;
	private SQLiteDatabase database;
	private SharedPreferences sharedPreferences;
	private StepOneHourInfo stepOneHourInfo;
	/**
	 * Holds the list most recently built by getOneHourStepList; each call replaces it with a new
	 * list and returns that same object.
	 */
	private List hourSteps;
	public final String changeTimeKey = "change_time";
	public final String changeColorKey = "change_color";
	private final String sleepDataKey = "sleep_data";

	/**
	 * Gets the shared DatabaseHelper and opens the writable database once, so every later call
	 * works on this one connection.
	 */
	public UTESQLOperate(Context context) {
		this.context = context;
		this.dbHelper = DatabaseHelper.getInstance(this.context);
		this.database = this.dbHelper.getWritableDatabase();

	}

	/**
	 * 保存一个小时的步数，时间已存在时更新对应的步数
	 */
	public void insertOneHourStep(int time, int step, String calendar) {
		Log.d("insertOneHourStep", "insertOneHourStep calendar =" + calendar + ",time =" + time + ",step =" + step);
		Boolean result = false;
		ContentValues cv = new ContentValues();// 实例化一个ContentValues用来装载待插入的数据
		cv.put("time", time);// 添加要更改的字段及内容
		cv.put("step", step);
		// The calendar string is concatenated into the table name, so it must be valid inside an
		// unquoted SQL identifier; this statement creates the date's table the first time it is
		// used.
		this.database.execSQL("create table if not exists step_table_" + calendar
				+ "(id integer primary key,time integer,step integer )");
		// Looks up rows already stored for this time. The insert/update choice below keeps at most
		// one row per time in the table.
		Cursor obtainCursor = database.query("step_table_" + calendar, null, "time=?", new String[] { String.valueOf(time) },
				null, null, null);

		Boolean timeExist = obtainCursor.getCount() > 0;
		if (timeExist) {
			// 当时间存在的时候修改对应时间的步数
			database.update("step_table_" + calendar, cv, "time=?", new String[] { String.valueOf(time) });
		} else {
			// 当对应的时间段不存在，添加新的记录
			database.insert("step_table_" + calendar, "id", cv);

		}
		if (null != obtainCursor) {
			obtainCursor.close();
		}
	}

	/**
	 * 保存总的步数数据
	 * 
	 * @param calendar
	 *            日期
	 * @param step
	 *            总步數
	 * @param distance
	 *            总距离
	 * @param type
	 *            未使用
	 * @param calorie
	 *            卡路里
	 */
	public void insertStepTotal(String calendar, int step, float distance, int type, int calorie) {
		// 当日期存在的时候修改该日的数据，不存在的时候添加一条新的数据
		Cursor obtainCursorStep = this.database.query("step_total_table", null, "date=?", new String[] { calendar }, null, null, null);
		// calendar日期 ，step总步数，distance总距离，calorie 卡路里
		if (obtainCursorStep.getCount() <= 0) {
			// A new date is inserted without sport_time, so that column keeps whatever default the
			// table defines.
			ContentValues cv = new ContentValues();// 实例化一个ContentValues用来装载待插入的数据
			cv.put("date", calendar);// 添加要更改的字段及内容
			cv.put("step", step);
			cv.put("calories", calorie);
			cv.put("distance", distance);
			this.sharedPreferences = this.context.getSharedPreferences(GlobalVariable.SHARED_PREFERENCES_NAME, 0);
			this.database.insert("step_total_table", "id", cv);

		} else {
			// For an existing date, sport_time is read from the stored row and written back
			// unchanged, so a step update never overwrites the stored sport time.
			obtainCursorStep.moveToFirst();
			// 如果日期存在则只更新除了时间以外的字段

			int sportTimeInt = obtainCursorStep.getInt(obtainCursorStep.getColumnIndex("sport_time"));

			ContentValues cv = new ContentValues();// 实例化一个ContentValues用来装载待插入的数据
			cv.put("date", calendar);// 添加要更改的字段及内容
			cv.put("step", step);
			cv.put("calories", calorie);
			cv.put("distance", distance);
			cv.put("sport_time", sportTimeInt);
			// Updates every row that matches the date, which is a single row when the insert
			// branch above is the only writer.
			this.database.update("step_total_table", cv, "date=?", new String[] { calendar });
		}
		if (null != obtainCursorStep) {
			obtainCursorStep.close();
		}

	}

	/**
	 * 保存心率的数据
	 * 
	 * @param calendar
	 *            日期
	 * @param time
	 *            保存心率的时间
	 * @param rate
	 *            该时间的心率值
	 */
	public void insertRate(String calendar, int time, int rate) {
		ContentValues cv = new ContentValues();// 实例化一个ContentValues用来装载待插入的数据
		cv.put("time", time);// 添加要更改的字段及内容
		cv.put("rate", rate);
		// Creates the date's rate table on first use, so the query below does not fail for a new
		// date.
		this.database.execSQL("create table if not exists rate_table_" + calendar
				+ "(id integer primary key,time integer,rate integer )");
		Cursor rateCursor = database.query("rate_table_" + calendar, null, "time=?", new String[] { String.valueOf(time) },
				null, null, null);
		// The same time written twice replaces the earlier rate instead of adding a second row.
		Boolean timeExist = rateCursor.getCount() > 0;
		if (!timeExist) {
			// 保存数据
			database.insert("rate_table_" + calendar, "id", cv);
		} else {
			// 更新之前的数据
			database.update("rate_table_" + calendar, cv, "time=?", new String[] { String.valueOf(time) });
		}
		if (null != rateCursor) {
			rateCursor.close();
		}
	}

	/**
	 * 保存游泳的总数据
	 *
	 * @param date
	 *            日期
	 * @param sportTime
	 *            运动时间,
	 * @param swimStrokeCount
	 *            总的划水数 ，
	 * @param calories
	 *            卡路里
	 */
	public void insertSwimTotal(String date, int sportTime, int swimStrokeCount, int calories) {

		ContentValues cv = new ContentValues();// 实例化一个ContentValues用来装载待插入的数据

		cv.put("date", date);
		cv.put("time", sportTime);
		cv.put("swim_stroke_count", swimStrokeCount);
		cv.put("calories", calories);

		// swim_total_table is not created here and must already exist, because this query is not
		// wrapped in a try block.
		Cursor obtainCursorDate = this.database.query("swim_total_table", null, "date=?", new String[] { date }, null, null, null);
		boolean result;
		if (obtainCursorDate.getCount() > 0) {
			result = true;
		} else {
			result = false;
		}
		Log.d("MySQLOperate", "calendar = " + date + ",time =" + sportTime + ",swimStrokeCount =" + swimStrokeCount + ",calories ="
				+ calories + ",result = " + result);
		// One row per date: a repeat call for the same date overwrites time, stroke count and
		// calories.
		if (!result) {
			// 保存数据
			this.database.insert("swim_total_table", "id", cv);

		} else {
			// 更新之前的数据
			this.database.update("swim_total_table", cv, "date=?", new String[] { date });
		}
		if (null != obtainCursorDate) {
			obtainCursorDate.close();
		}

	}

	/**
	 * 判断对应的步数表是否存在且有数据
	 */
	public boolean stepTableExists(String calendar) {
		boolean exist = false;
		Cursor cursor = null;
		try {
			// If the date's table was never created, the query throws, the exception is swallowed
			// and the method returns false. The selection is just the id column, so a row is
			// counted when its id is non-zero.
			cursor = this.database.query("step_table_" + calendar, null, "id", null, null, null, null);
			exist = cursor.getCount() > 0;
			Log.e("mStepCount", "exist=" + cursor.getCount());
		} catch (Exception e) {
		}
		if (null != cursor) {
			cursor.close();
		}
		return exist;
	}

	/**
	 * 保存睡眠数据
	 * 
	 * @param time
	 *            保存数据的时间
	 * @param color
	 *            保存数据对应时间段的颜色
	 */
	public void insertSleep(int time, int color, String calendar) {
		ContentValues cValues = new ContentValues();
		this.database.execSQL("create table if not exists sleep_table_" + calendar
				+ "(id integer primary key,time integer,color integer )");
		Cursor sleepCursor = database.query("sleep_table_" + calendar, null, "time=?", new String[] { String.valueOf(time) },
				null, null, null);
		// Unlike the other inserts, an existing sample for this time is kept and the new colour is
		// discarded, so the first colour written for a time wins.
		if (sleepCursor.getCount() <= 0) {
			cValues.put("time", time);
			cValues.put("color", color);
			database.insert("sleep_table_" + calendar, null, cValues);
		}
		if (null != sleepCursor) {
			sleepCursor.close();
		}
	}

	/**
	 * 清除步数表中的全部数据
	 */
	public void clearStepTable(String calendar) {
		try {
			// Removes every row but leaves the table in place. A missing table throws, and that
			// exception is ignored.
			this.database.delete("step_table_" + calendar, null, null);
		} catch (Exception e) {
		}

	}

	/**
	 * 保存血压数据
	 * 
	 * @param calendar
	 *            日期
	 * @param time
	 *            保存血压的时间点
	 * @param high
	 *            血压的高压
	 * @param low
	 *            血压的低压
	 */
	public void insertBloodPressure(String calendar, int time, int high, int low) {
		ContentValues cv = new ContentValues();// 实例化一个ContentValues用来装载待插入的数据
		cv.put("time", time);// 添加要更改的字段及内容
		cv.put("blood_pressure_value_high", high);
		cv.put("blood_pressure_value_low", low);
		// The table is created before the query, so the try block below mainly covers other query
		// errors. If the query does fail, result stays false and the code falls through to an
		// insert.
		this.database.execSQL("create table if not exists blood_pressure_" + calendar
				+ "(id integer primary key,time integer,blood_pressure_value_high integer ,blood_pressure_value_low integer )");

		boolean result = false;
		Cursor obtainCursorBloodPressure = null;

		try {
			obtainCursorBloodPressure = database.query("blood_pressure_" + calendar, null, "time=?",
					new String[] { String.valueOf(time) }, null, null, null);
			result = obtainCursorBloodPressure.getCount() > 0;

		} catch (Exception e) {
		}

		if (!result) {
			// 保存数据
			database.insert("blood_pressure_" + calendar, "id", cv);
		} else {
			// 更新之前的数据
			database.update("blood_pressure_" + calendar, cv, "time=?", new String[] { String.valueOf(time) });
		}
		if (null != obtainCursorBloodPressure) {
			obtainCursorBloodPressure.close();
		}

	}

	/**
	 * 清楚睡眠表中的全部数据
	 */
	public void clearSleepTable(String calendar) {
		try {
			// Removes every row from the date's sleep table and keeps the table. The error for a
			// missing table is ignored.
			this.database.delete("sleep_table_" + calendar, null, null);
		} catch (Exception e) {
		}
		;

	}

	/**
	 * 取出步数
	 */
	public List getOneHourStepList(String calendar) {

		// A new list is built on each call, and no data yields an empty list rather than null.
		this.hourSteps = new ArrayList();
		this.stepOneHourInfo = new StepOneHourInfo();
		Cursor obtainCursor = null;
		Boolean result = false;
		try {
			// Grouping and ordering by time gives one row per time in ascending order, so the list
			// runs from the earliest hour to the latest.
			obtainCursor = database.query("step_table_" + calendar, null, null, null, "time", null, "time");
			result = obtainCursor.getCount() > 0;

		} catch (Exception e) {
		}

		if (result) {
			if (obtainCursor.moveToFirst()) {
				for (int i = 0; i < obtainCursor.getCount(); i++) {
					int times = obtainCursor.getInt(obtainCursor.getColumnIndex("time"));
					int steps = obtainCursor.getInt(obtainCursor.getColumnIndex("step"));

					this.stepOneHourInfo = new StepOneHourInfo(times, steps);
					this.hourSteps.add(this.stepOneHourInfo);
					obtainCursor.moveToNext();
				}
			}
		}

		if (null != obtainCursor) {
			obtainCursor.close();
		}
		return this.hourSteps;
	}

	/**
	 * 对一天的睡眠数据进行简单的处理，并保存相应的数据
	 * 
	 * @param calendar
	 *            日期
	 */
	public void insertSleepTotal(String calendar) {
		// 计算睡眠时间,以18:00为分界线，18：00之前的算前一天的睡眠，18：00之后的算后一天的睡眠
		this.database.execSQL("create table if not exists sleep_table_" + calendar
				+ "(id integer primary key,time integer,color integer )");
		// 从18:00 到 24:00
		Cursor sleepCursor = this.database.query("sleep_table_" + calendar, null, "time>=?", new String[] {
				String.valueOf(1080) }, "time", null, "time");
		// 从0:00 到18:00

		Cursor sleepCursorPart2 = this.database.query("sleep_table_" + calendar, null, "time<?", new String[] {
				String.valueOf(1080) }, "time", null, "time");

		// Times are minutes of the day. Rows at 1080 (18:00) or later belong to the evening that
		// opens this sleep, and rows before 1080 belong to the following early morning.
		int weeHours = sleepCursorPart2.getCount();
		int nights = sleepCursor.getCount();

		// Evening samples are appended before early-morning ones, so the list is in chronological
		// order across midnight.
		List lightDeepTimeList = new ArrayList();

		if (nights > 0) {
			if (sleepCursor.moveToFirst()) {
				for (int m = 0; m < nights; m++) {
					int times = sleepCursor.getInt(sleepCursor.getColumnIndex("time"));
					int color = sleepCursor.getInt(sleepCursor.getColumnIndex("color"));
					SleepTimePoint sleepTimeNew = new SleepTimePoint(times, color);
					lightDeepTimeList.add(sleepTimeNew);
					sleepCursor.moveToNext();
				}
			}
		}

		if (weeHours > 0) {
			if (sleepCursorPart2.moveToFirst()) {
				for (int m = 0; m < weeHours; m++) {
					int times = sleepCursorPart2.getInt(sleepCursorPart2.getColumnIndex("time"));
					int color = sleepCursorPart2.getInt(sleepCursorPart2.getColumnIndex("color"));
					SleepTimePoint sleepTimeNew = new SleepTimePoint(times, color);
					lightDeepTimeList.add(sleepTimeNew);
					sleepCursorPart2.moveToNext();
				}
			}
		}

		int sleepTimeTotal = 0;
		if (null != lightDeepTimeList) {
			int listSize = lightDeepTimeList.size();
			if (listSize > 0) {
				// The total is the span from the first sample to the last plus 15 for the last
				// sample. When the first time is greater than the last, the night crossed midnight
				// and 1440 is added. Example: first 1320, last 420 gives 420 + 1440 − 1320 + 15 =
				// 555.
				int timeOne = ((SleepTimePoint) lightDeepTimeList.get(0)).getTime();
				int timeEnd = ((SleepTimePoint) lightDeepTimeList.get(listSize - 1)).getTime();
				if (timeOne > timeEnd) {
					timeEnd = timeEnd + 1440;
				}

				// This is the whole span, so awake samples and gaps between samples count toward
				// the stored total.
				sleepTimeTotal = timeEnd - timeOne + 15;
			}
		}

		if (null != sleepCursorPart2) {
			sleepCursorPart2.close();
		}

		if (null != sleepCursor) {
			sleepCursor.close();
		}

		ContentValues cv = new ContentValues();// 实例化一个ContentValues用来装载待插入的数据
		cv.put("date", calendar);// 添加要更改的字段及内容
		cv.put("time", sleepTimeTotal);
		Cursor obtainCursorDate = null;
		Boolean timeExist = false;
		// sleep_total_table is keyed by date. A failed query leaves timeExist false, which leads
		// to an insert.
		try {
			obtainCursorDate = this.database.query("sleep_total_table", null, "date=?", new String[] { String.valueOf(calendar), },
					null, null, null);
			timeExist = obtainCursorDate.getCount() > 0;

		} catch (Exception e) {
		}

		if (!timeExist) {
			// 保存数据
			this.database.insert("sleep_total_table", "id", cv);
		} else {
			// 更新之前的数据
			this.database.update("sleep_total_table", cv, "date=?", new String[] { String.valueOf(calendar) });
		}

		if (null != obtainCursorDate) {
			obtainCursorDate.close();
		}

	}

	/**
	 * 获取睡眠数据
	 */
	public SleepTimeInfo getSleepTimeInfo(String calendar) {
		List sleeps = new ArrayList();
		SleepTimeInfo sleepInfo = new SleepTimeInfo();
		Cursor sleepCursorPart1 = null;
		Cursor sleepCursorPart2 = null;
		boolean result = false;
		boolean resultPart1 = false;
		boolean resultPart2 = false;
		int listSize1 = 0;
		int listSize2 = 0;

		try {
			// Part 1 is the early morning (before 1080) and part 2 is the evening (1080 and
			// later). If the date's table does not exist, both queries throw, result stays false
			// and null is returned.
			sleepCursorPart1 = this.database.query("sleep_table_" + calendar, null, "time<?", new String[] { String.valueOf(1080) },
					"time", null, "time");
			sleepCursorPart2 = this.database.query("sleep_table_" + calendar, null, "time>=?", new String[] {
					String.valueOf(1080) }, "time", null, "time");
			resultPart1 = sleepCursorPart1.getCount() > 0;
			resultPart2 = sleepCursorPart2.getCount() > 0;
			result = resultPart1 || resultPart2;
			listSize1 = sleepCursorPart1.getCount();
			listSize2 = sleepCursorPart2.getCount();
		} catch (Exception e) {
		}

		if (!result) {
			if (null != sleepCursorPart2) {
				sleepCursorPart2.close();
			}

			if (null != sleepCursorPart1) {
				sleepCursorPart1.close();
			}
			return null;
		}

		int listSizeTotal = listSize2 + listSize1;
		// Fewer than 12 samples in total are treated as no usable sleep, and null is returned.
		if (listSizeTotal < 12) {
			if (null != sleepCursorPart2) {
				sleepCursorPart2.close();
			}

			if (null != sleepCursorPart1) {
				sleepCursorPart1.close();
			}

			return null;
		}
		// j counts rows read across both cursors, so the final run can be closed on the last row.
		// k and tempColor hold the previous sample's time and colour and start at -1.
		// mappingTempOneHourTimes counts samples in the current run.
		int j = 0;
		int k = -1;
		int tempColor = -1;
		int mappingTempOneHourTimes = 0;

		// The evening cursor is walked first and the morning cursor continues with the same state,
		// so a run can span midnight. Each fresh cursor sits before its first row, so moveToNext
		// starts at row one.
		if (resultPart2) {
			while (sleepCursorPart2.moveToNext()) {
				j += 1;
				int times = sleepCursorPart2.getInt(sleepCursorPart2.getColumnIndex("time"));
				int color = sleepCursorPart2.getInt(sleepCursorPart2.getColumnIndex("color"));
				mappingTempOneHourTimes += 1;
				// A gap of more than 15 minutes, or a change of colour, closes the previous run.
				// The run is recorded with the previous sample's end time k, its colour and its
				// sample count, and the counter resets to 0. The very first sample always closes a
				// placeholder run whose time and colour are -1 and whose count is 1.
				if ((times - k) > 15) {
					SleepTimePoint sleepTimeNew = new SleepTimePoint(times, color, mappingTempOneHourTimes);
					sleepTimeNew.setColor(tempColor);
					sleepTimeNew.setTime(k);
					sleepTimeNew.setCount(mappingTempOneHourTimes);
					sleeps.add(sleepTimeNew);
					mappingTempOneHourTimes = 0;
				} else {
					if (color != tempColor) {
						SleepTimePoint sleepTimeNew = new SleepTimePoint(times, color, mappingTempOneHourTimes);
						sleepTimeNew.setColor(tempColor);
						sleepTimeNew.setTime(k);
						sleepTimeNew.setCount(mappingTempOneHourTimes);
						sleeps.add(sleepTimeNew);
						mappingTempOneHourTimes = 0;
					}
				}

				// On the last row overall, the open run is closed with this sample's own time and
				// colour. The +1 counts the current sample, because no reset follows it.
				if (j == listSizeTotal) {
					SleepTimePoint sleepTimeNew = new SleepTimePoint(times, color, mappingTempOneHourTimes);
					sleepTimeNew.setColor(color);
					sleepTimeNew.setTime(times);
					sleepTimeNew.setCount(mappingTempOneHourTimes + 1);
					sleeps.add(sleepTimeNew);
				}

				k = times;
				tempColor = color;

			}
		}

		if (resultPart1) {
			while (sleepCursorPart1.moveToNext()) {
				j += 1;
				int times = sleepCursorPart1.getInt(sleepCursorPart1.getColumnIndex("time"));
				int color = sleepCursorPart1.getInt(sleepCursorPart1.getColumnIndex("color"));

				mappingTempOneHourTimes += 1;
				// Same run-splitting rules as the evening loop, applied to the early-morning
				// samples.
				if ((times - k) > 15) {

					SleepTimePoint sleepTimeNew = new SleepTimePoint(times, color, mappingTempOneHourTimes);
					sleepTimeNew.setColor(tempColor);
					sleepTimeNew.setTime(k);
					sleepTimeNew.setCount(mappingTempOneHourTimes);
					sleeps.add(sleepTimeNew);
					mappingTempOneHourTimes = 0;
				} else {

					if (color != tempColor) {
						SleepTimePoint sleepTimeNew = new SleepTimePoint(times, color, mappingTempOneHourTimes);
						sleepTimeNew.setColor(tempColor);
						sleepTimeNew.setTime(k);
						sleepTimeNew.setCount(mappingTempOneHourTimes);
						sleeps.add(sleepTimeNew);
						mappingTempOneHourTimes = 0;
					}

				}

				if (j == listSizeTotal) {
					SleepTimePoint sleepTimeNew = new SleepTimePoint(times, color, mappingTempOneHourTimes);
					sleepTimeNew.setColor(color);
					sleepTimeNew.setTime(times);
					sleepTimeNew.setCount(mappingTempOneHourTimes + 1);
					sleeps.add(sleepTimeNew);
				}
				k = times;
				tempColor = color;
			}
		}
		// Example for samples 1320 light, 1335 light, 1350 deep, 1365 deep: the runs are the
		// placeholder, (1335, light, 2) and (1365, deep, 2), giving light 30 and deep 30.
		int deepTotal = 0;
		int lightTotal = 0;
		int awakeTotal = 0;
		for (int t = 0; t < (sleeps.size()); t++) {
			int color = ((SleepTimePoint) sleeps.get(t)).getColor();
			int times = 0;
			// Subtracting 1 from the first entry's count cancels the placeholder. Its colour of -1
			// also matches no total.
			if (t == 0) {
				times = ((SleepTimePoint) sleeps.get(t)).getCount() - 1;
			} else {
				times = ((SleepTimePoint) sleeps.get(t)).getCount();
			}

			// Colour 0 adds to deep sleep, 1 to light sleep and 2 to awake time, at 15 minutes per
			// sample. Other colours are not counted.
			if (color == 0) {

				deepTotal = deepTotal + (times * 15);

			} else if (color == 1) {
				lightTotal = lightTotal + (times * 15);

			} else if (color == 2) {
				awakeTotal = awakeTotal + (times * 15);

			}
		}

		if (sleeps.size() != 0) {
			// The arrays skip the placeholder at index 0, so each one has one entry per real run:
			// its minutes, its colour and its end time.
			int[] durationTimes = new int[sleeps.size() - 1];
			int[] statues = new int[sleeps.size() - 1];
			int[] number = new int[sleeps.size() - 1];
			int[] mappings = new int[sleeps.size() - 1];
			int timeStart = 0;
			int timeEnd = 0;

			for (int b = 1; b < (sleeps.size()); b++) {

				number[b - 1] = ((SleepTimePoint) sleeps.get(b)).getCount();

				durationTimes[b - 1] = number[b - 1] * 15;
				statues[b - 1] = ((SleepTimePoint) sleeps.get(b)).getColor();

				mappings[b - 1] = ((SleepTimePoint) sleeps.get(b)).getTime();
				if (b == 1) {
					timeStart = mappings[b - 1];
				}

				if (b == (sleeps.size() - 1)) {
					timeEnd = mappings[b - 1];
				}

			}

			int sleepTotalTime = 0;

			// The total runs from the first run's end time to the last run's end time, plus the
			// first run's duration. 1440 is added when the night crosses midnight. For the example
			// above: 1365 − 1335 + 30 = 60.
			if (timeStart > timeEnd) {
				sleepTotalTime = timeEnd + 1440;
				sleepTotalTime = sleepTotalTime - timeStart + durationTimes[0];
			} else {
				sleepTotalTime = timeEnd - timeStart + durationTimes[0];
			}

			sleepInfo.setSleepTotalTime(sleepTotalTime);
			sleepInfo.setDeepTime(deepTotal);
			sleepInfo.setLightTime(lightTotal);
			sleepInfo.setActiveTime(awakeTotal);
			sleepInfo.setDurationTimeArray(durationTimes);
			sleepInfo.setSleepStatueArray(statues);
			sleepInfo.setTimePointArray(mappings);

		}

		if (null != sleepCursorPart2) {
			sleepCursorPart2.close();
		}

		if (null != sleepCursorPart1) {
			sleepCursorPart1.close();
		}

		return sleepInfo;

	}

	/**
	 * 根据日期获取对应的总步数数据
	 * 
	 */
	public StepInfo getStepInfo(String calendar) {
		// Returns null when no row exists for the date. If several rows matched, the loop keeps
		// only the last one.
		StepInfo stepInfo = null;
		String sql = "select * from " + "step_total_table" + " where date = ?";
		// Unlike the other readers, this query is not wrapped in a try block, so step_total_table
		// must exist.
		Cursor obtainCursor = this.database.rawQuery(sql, new String[] { calendar });
		Boolean state = obtainCursor.getCount() > 0;

		if (state && obtainCursor.moveToFirst()) {
			for (int i = 0; i < obtainCursor.getCount(); i++) {
				String date = obtainCursor.getString(obtainCursor.getColumnIndex("date"));
				int mstep = obtainCursor.getInt(obtainCursor.getColumnIndex("step"));
				int mcalories = obtainCursor.getInt(obtainCursor.getColumnIndex("calories"));
				float mdistance = obtainCursor.getFloat(obtainCursor.getColumnIndex("distance"));
				int mSportTime = obtainCursor.getInt(obtainCursor.getColumnIndex("sport_time"));
				stepInfo = new StepInfo(date, mstep, mcalories, mdistance, mSportTime);
				obtainCursor.moveToNext();
			}
		}

		if (null != obtainCursor) {
			obtainCursor.close();
		}
		return stepInfo;
	}

	/**
	 * 清除心跳率的数据表
	 */
	public void clearRateTable(String calendar) {
		try {
			// Empties the date's rate table and keeps the table itself. A missing table is
			// ignored.
			this.database.delete("rate_table_" + calendar, null, null);
		} catch (Exception e) {
		}

	}

	/**
	 * 获取心跳率数据，超过7条时只取最后7条
	 * 
	 * @param calendar
	 *            要读取的日期
	 */
	public List getRateList(String calendar) {
		List rateList = new ArrayList();
		Cursor obtainCursor = null;
		boolean result = false;
		try {
			// Rows are grouped by time in ascending order, so "last" below means the latest times
			// of the day.
			obtainCursor = database.query("rate_table_" + calendar, null, null, null, "time", null, "time asc");
			result = obtainCursor.getCount() > 0;

		} catch (Exception e) {
		}

		if (result) {
			int count = obtainCursor.getCount();
			if (count > 7) {
				// Jumps to the seventh row from the end and reads forward. Example: with 10 rows
				// it starts at position 3 and reads positions 3 to 9.
				boolean flag = obtainCursor.moveToPosition(count - 7);
				if (flag) {

					for (int i = 0; i < 7; i++) {
						int times = obtainCursor.getInt(obtainCursor.getColumnIndex("time"));
						int rates = obtainCursor.getInt(obtainCursor.getColumnIndex("rate"));
						RateOneDayInfo rateDayInfo = new RateOneDayInfo(times, rates);
						rateList.add(rateDayInfo);
						obtainCursor.moveToNext();
					}
				}
			} else {
				// Seven or fewer rows are all returned in time order. A missing table or no rows
				// gives an empty list.
				if (obtainCursor.moveToFirst()) {
					for (int j = 0; j < count; j++) {
						int times = obtainCursor.getInt(obtainCursor.getColumnIndex("time"));
						int rates = obtainCursor.getInt(obtainCursor.getColumnIndex("rate"));
						RateOneDayInfo rateDayInfo = new RateOneDayInfo(times, rates);
						rateList.add(rateDayInfo);
						obtainCursor.moveToNext();
					}
				}
			}
		}

		if (null != obtainCursor) {
			obtainCursor.close();
		}

		return rateList;
	}

	/**
	 * 清除血压的数据表
	 */
	public void clearBloodPressureTable(String calendar) {
		try {
			// Empties the date's blood pressure table, and ignores the error when the table does
			// not exist.
			this.database.delete("blood_pressure_" + calendar, null, null);
		} catch (Exception e) {
		}

	}

}
