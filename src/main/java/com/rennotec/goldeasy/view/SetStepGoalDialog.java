/*
 * A dialog with one picker for a daily step goal from 1000 to 20000 in steps of 500. onCreate runs
 * initView, which inflates the layout, has setInitialValue build the choices, preselects a default
 * and tracks scrolls in selectedValue. OK passes that string to the listener and then dismisses.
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

public class SetStepGoalDialog extends Dialog implements View.OnClickListener {
    TextView typeView;
    TextView okView;
    TextView cancelView;
    NumberPickerView valuePicker;
    private String[] values;
    private List<String> valueList = new ArrayList<String>();
    String selectedValue=null;//选取的值
    private Context context;
    private String initialValue;
    OnSelectItemValue listener;

    public SetStepGoalDialog(Context context, String value, OnSelectItemValue listener) {
        super(context);
        this.context = context;
        this.initialValue = value;
        this.listener = listener;
    }


    private void fillValues() {
        valueList.clear();
        // (20000 - 1000) / 500 + 1 = 39 entries, so index k holds 1000 + 500k.
        for (int i = 1000; i <= 20000; i = i + 500) {
            valueList.add("" + i);
        }
        values = valueList.toArray(new String[valueList.size()]);

    }


    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_stepgoalsetting, null);
        valuePicker = (NumberPickerView) dialogView.findViewById(R.id.valueView);
        okView = (TextView) dialogView.findViewById(R.id.txtOk);
        cancelView = (TextView) dialogView.findViewById(R.id.txtCancel);
        typeView = (TextView) dialogView.findViewById(R.id.type);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        setContentView(dialogView);
        // This call must come before the picker setup, because fillValues, called from it, is what
        // creates the values array.
        setInitialValue(initialValue);
        // Index 18 holds 1000 + 18 * 500 = 10000, which is the starting goal shown.
        valuePicker.setDisplayedValuesAndPickedIndex(values, 18, false);

        valuePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                selectedValue = values[newVal];
            }
        });
        // Matches the preselected index so that OK without scrolling reports "10000" rather than
        // null.
        selectedValue = values[18];

    }



    /**
     * Rebuilds the values array on each call; a later call does not refresh a picker that is
     * already showing.
     */
    public void setInitialValue(String value) {
        this.initialValue = value;

        fillValues();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel dismisses without a callback. With no listener, OK returns before dismissing,
            // and clicks from other views are ignored.
            case R.id.txtCancel:
                break;
            case R.id.txtOk:
                if (null==listener){
                    return;
                }
                listener.onSelected(selectedValue);
                break;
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
        void onSelected(String value);
    }
}
