/*
 * Lists the alarm clocks ClockManager holds for the device factory saved in MySharedPf, defaulting
 * to "YCY". Adding appends a clock with the lowest free serial and opens ClockSettingActivity. A
 * result of 1 saves the returned clock and sends it to the bracelet; any other result drops a
 * clock that was just added. Switching a clock on or off, or deleting it, goes straight to the
 * device through applyClock, with the serial as slot number. The list is persisted in onPause and
 * on back.
 */
package com.rennotec.goldeasy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.entity.Clock;
import com.rennotec.goldeasy.manager.ClockManager;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.Utils;
import com.rennotec.goldeasy.utils.WeekUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ClockActivity extends BaseActivity implements View.OnClickListener {

    ClockManager clockManager;
    ListView listView;
    ImageView addButton;
    List<Clock> clocks;
    ClockAdapter adapter;
    boolean deleteMode;
    TextView editButton;
    int editingPosition = -1;
    /**
     * True while a clock appended by the add button awaits its settings result, so a cancelled
     * result knows to remove it.
     */
    boolean newClockPending = false;

    private Clock createClock(int serial) {
        Clock clock = new Clock();
        clock.serial = serial;
        clock.setEnable(false);
        clock.time = "00:00";
        clock.repeat = 0;
        return clock;
    }

    private void setupList() {
        clocks = clockManager.getClocks(MySharedPf.getInstance(getApplicationContext()).getStringOrDefault("device_factory", "YCY"));
        // With no stored clocks the list starts with one disabled placeholder at serial 0, 00:00,
        // repeat 0.
        if (clocks.size() == 0) {
            clocks.add(createClock(0));
        }
        adapter = new ClockAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Editing an existing row clears the pending flag, so cancelling that edit removes
                // nothing.
                newClockPending = false;
                editingPosition = position;
                Clock clock = clocks.get(position);
                Intent intent = new Intent(ClockActivity.this, ClockSettingActivity.class);
                intent.putExtra("clock", clock);
                startActivityForResult(intent, 1);
            }
        });

    }

    private void sendAlarmToDevice(int flag, byte weekMask, int hour, int minute, boolean isOpen, String type, String tip) {
        HardSdk.getInstance().setAlarmClock(flag, weekMask, hour, minute, isOpen, type, tip);
    }

    // picks the lowest serial number not used by any existing clock
    private Clock newClock() {
        List<Integer> keys = new ArrayList<>();
        for (Clock clock : clocks) {
            keys.add(clock.serial);
        }
        Collections.sort(keys);
        // Serials 0 and 2 give key 1, since i=0 is found and i=1 is missing. Serials 0 and 1 run
        // the loop out and end at 2, and an empty list gives 0.
        int key = 0;
        for (int i = 0; i < keys.size(); i++) {
            if (!keys.contains(i)) {
                key = i;
                break;
            }
            key++;
        }
        return createClock(key);
    }

    private void initViews() {
        addButton = (ImageView) findViewById(R.id.add);
        editButton = (TextView) findViewById(R.id.edit);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void bindClickListeners() {
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    void applyClock(String time, String week, int flag, int repeat, boolean isOpen, String type, String tip) {
        // The week label only gates the call, needing at least two characters; a missing time or
        // short label sends nothing.
        if (time != null && time.length() > 0 && week != null && week.length() >= 2) {
            String[] times = time.split(":");
            int hour = Integer.parseInt(times[0]);
            int minute = Integer.parseInt(times[1]);
            byte weekMask = 0;

            // repeat 0 means every day: all seven day bits set
            if (repeat == 0) {
                weekMask = 0x7f;
            } else {
                weekMask = WeekUtils.weeksToShow7007(repeat);
            }
            // The flag passed is the clock's serial, used as the device's alarm slot.
            sendAlarmToDevice(flag, weekMask, hour, minute, isOpen, type, tip);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 serves both adding and editing; whenever the result is 1, data must hold the
        // edited clock under "clock".
        if (resultCode == 1 && requestCode == 1) {
            Clock clock = (Clock) data.getSerializableExtra("clock");
            // The returned clock goes to ClockManager, the rows are redrawn, and applyClock sends
            // its time, days and enable state.
            clockManager.saveClock(clock);
            adapter.notifyDataSetChanged();
            applyClock(clock.getTime(), WeekUtils.weekLabels(clock.repeat, 0), clock.serial, clock.repeat, clock.isEnable, clock.getType(), clock.tip);
        } else if (newClockPending) {
            clocks.remove(clocks.size() - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clockManager.save();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.add:
                // The factory sets the cap: at most 3 clocks for "YCY", otherwise at most 8.
                boolean ycyFactory = MySharedPf.getInstance(getApplicationContext()).getStringOrDefault("device_factory", "YCY")
                        .equals("YCY");
                if (ycyFactory) {
                    if (clocks.size() >= 3) {
                        Utils.showToast(getApplicationContext(), getString(R.string.supportThree));
                        return;
                    }
                } else {
                    if (clocks.size() >= 8) {
                        Utils.showToast(getApplicationContext(), getString(R.string.supportEight));
                        return;
                    }
                }
                // The clock is appended before the settings screen opens, so it already shows in
                // the list until a cancel removes it.
                clocks.add(newClock());
                newClockPending = true;
                Clock clock = clocks.get(clocks.size() - 1);
                Intent intent = new Intent(this, ClockSettingActivity.class);
                intent.putExtra("clock", clock);
                startActivityForResult(intent, 1);
                break;

            case R.id.edit:
                // Toggles the delete icons on every row; getView reads deleteMode on each redraw.
                deleteMode = !deleteMode;
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmlist_tmp);
        clockManager = ClockManager.getInstance(getApplicationContext());
        initViews();
        bindClickListeners();
        setupList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause persists toggles and deletions made on this screen, even when it is left
        // without the back key.
        clockManager.save();
    }

    class ClockAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return clocks.size();
        }

        @Override
        public Object getItem(int position) {
            return clocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        String formatTime12(String time) {
            // For example "19:05" becomes "07:05 PM"; the AM/PM marker text follows the default
            // locale.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
            int hour = Integer.valueOf(time.split(":")[0]);
            int minute = Integer.valueOf(time.split(":")[1]);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            return format.format(calendar.getTime());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Clock clock = clocks.get(position);
            ClockItem holder = null;
            if (convertView == null) {
                holder = new ClockItem();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_alarm, null);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.delete);
                holder.timeView = (TextView) convertView.findViewById(R.id.clockTime);
                holder.enableView = (ImageView) convertView.findViewById(R.id.openAlarm);
                convertView.setTag(holder);

            } else {
                holder = (ClockItem) convertView.getTag();
            }

            if (deleteMode)
                holder.deleteView.setVisibility(View.VISIBLE);
            else
                holder.deleteView.setVisibility(View.GONE);

            // Listeners are set again on each getView call because a recycled row can be reused
            // for a different position and clock.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // At least one clock must remain, so deleting the last one only shows a toast.
                    if (clocks.size() <= 1) {
                        Utils.showToast(getApplicationContext(), getString(R.string.NeedOne));
                    } else {
                        // The bracelet's alarm at this serial is switched off; the list is
                        // persisted when save runs in onPause or on back.
                        applyClock(clock.getTime(), WeekUtils.weekLabels(clock.repeat, 0), clock.serial,
                                clock.repeat, false, clock.getType(), clock.tip);
                        clocks.remove(position);
                        notifyDataSetChanged();
                    }

                }
            });

            final ClockItem finalHolder = holder;
            holder.enableView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the flag on the listed clock itself and sends the change at once;
                    // storage waits for the next save.
                    clock.isEnable = !clock.isEnable;
                    if (!clock.isEnable) {
                        finalHolder.enableView.setBackgroundResource(R.mipmap.ivclose);
                    } else {
                        finalHolder.enableView.setBackgroundResource(R.mipmap.ivopen);
                    }
                    applyClock(clock.getTime(), WeekUtils.weekLabels(clock.repeat, 0), clock.serial,
                            clock.repeat, clock.isEnable, clock.getType(), clock.tip);

                }
            });
            // Stored times are 24-hour "HH:mm" and are shown in 12-hour form.
            holder.timeView.setText(formatTime12(clock.getTime()));

            if (!clock.isEnable) {
                holder.enableView.setBackgroundResource(R.mipmap.ivclose);
            } else {
                holder.enableView.setBackgroundResource(R.mipmap.ivopen);
            }

            return convertView;
        }

        /**
         * Row view holder kept in the row's tag so recycled rows skip the findViewById lookups.
         */
        class ClockItem {
            public ImageView deleteView;
            public TextView timeView;
            public ImageView enableView;
        }

    }

}
