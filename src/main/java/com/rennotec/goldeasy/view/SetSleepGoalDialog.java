/*
 * A dialog with hour and minute pickers for a sleep goal. The constructor only stores the initial
 * goal and the listener. onCreate then runs initView, which inflates the layout, has
 * setInitialValue build the choice arrays and parse the goal, and preselects the pickers from that
 * goal. Scrolling a picker overwrites selectedHour or selectedMinute, and OK hands both strings to
 * the listener before dismissing.
 */
package com.rennotec.goldeasy.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.rennotec.goldeasy.R;

import java.util.ArrayList;
import java.util.List;

public class SetSleepGoalDialog extends Dialog implements View.OnClickListener {
    TextView typeView;
    TextView okView;
    TextView cancelView;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;
    private String[] hourValues;
    private String[] minuteValues;
    /**
     * A scratch list that fillValues reuses to build each array; it is cleared before each range
     * is added.
     */
    private List<String> valueList = new ArrayList<String>();
    String selectedHour=null;//选取的值
    String selectedMinute=null;//选取的值
    private Context context;
    private String initialValue;
    OnSelectItemValue listener;

    public SetSleepGoalDialog(Context context, String value, OnSelectItemValue listener) {
        super(context);
        this.context = context;
        this.initialValue = value;
        this.listener = listener;
    }


    private void fillValues() {
        valueList.clear();
        // Hours 4 through 16 give 13 entries, so an hour h sits at index h - 4.
        for (int i = 4; i <= 16; i++) { //小时
            valueList.add("" + i);
        }
        hourValues = valueList.toArray(new String[valueList.size()]);
        valueList.clear();
        // Minutes 0 through 59 give 60 entries, so each index equals its minute.
        for (int i = 0; i <= 59; i++) { //分钟
            valueList.add("" + i);
        }
        minuteValues = valueList.toArray(new String[valueList.size()]);
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_sleepgoalsetting, null);
        hourPicker = (NumberPickerView) dialogView.findViewById(R.id.hourView);
        minutePicker = (NumberPickerView) dialogView.findViewById(R.id.minitueView);
        okView = (TextView) dialogView.findViewById(R.id.txtOk);
        cancelView = (TextView) dialogView.findViewById(R.id.txtCancel);
        typeView = (TextView) dialogView.findViewById(R.id.type);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        setContentView(dialogView);
        // This must run before the pickers are filled because it is what builds hourValues and
        // minuteValues and takes the given goal as the selection.
        setInitialValue(initialValue);

        // The pickers start at the given goal, e.g. "7:30" picks hour index 3 and minute 30, so OK
        // without scrolling reports the goal unchanged.
        hourPicker.setDisplayedValuesAndPickedIndex(hourValues, Integer.valueOf(selectedHour) - 4, false);
        minutePicker.setDisplayedValuesAndPickedIndex(minuteValues, Integer.valueOf(selectedMinute), false);

        hourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Stores the label, not the index, so the listener receives a value such as "9"
                // rather than 5.
                selectedHour = hourValues[newVal];
            }
        });
        minutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                selectedMinute = minuteValues[newVal];
            }
        });
    }



    /** value is the current goal as "hour:minute", e.g. "8:0". */
    public void setInitialValue(String value) {
        // This only updates fields. The pickers read those fields once, in initView, so calling
        // this later does not move a picker that is already shown.
        this.initialValue = value;
        fillValues();
        // The goal must contain a colon. initView also needs the hour part to be 4 to 16 and the
        // minute part 0 to 59 so it can turn them into picker indices.
        selectedHour = value.split(":")[0];
        selectedMinute = value.split(":")[1];
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel skips the callback and goes on to dismiss.
            case R.id.txtCancel:
                break;
            case R.id.txtOk:
                // With no listener, OK returns early and the dialog stays open.
                if (null==listener){
                    return;
                }
                listener.onSelected(selectedHour,selectedMinute);
                break;
            // Clicks from any other view neither report a value nor dismiss the dialog.
            default:
                return;
        }
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    public interface OnSelectItemValue {
        void onSelected(String hour, String minute);
    }
}
