/*
 * A dialog with one picker for a weight goal from 30 to 150 in whole units. onCreate runs
 * initView, which inflates the layout and lets setInitialValue set the title and build the
 * choices. It then preselects 60 and tracks scrolls in selectedValue. OK passes the chosen string
 * to the listener and dismisses.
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

public class SetWeightGoalDialog extends Dialog implements View.OnClickListener {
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

    public SetWeightGoalDialog(Context context, String value, OnSelectItemValue listener) {
        super(context);
        this.context = context;
        this.initialValue = value;
        this.listener = listener;
    }


    private void fillValues() {
        valueList.clear();
        // 150 - 30 + 1 = 121 entries, so index k holds k + 30.
        for (int i = 30; i <= 150; i++) {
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
        // This call must run after typeView is found and before the picker is filled, since it
        // writes the title and creates the values array.
        setInitialValue(initialValue);
        // Index 30 holds 30 + 30 = 60, which is the starting value.
        valuePicker.setDisplayedValuesAndPickedIndex(values, 30, false);

        valuePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                selectedValue = values[newVal];
            }
        });
        // Matches the preselected index so that OK without scrolling reports "60" instead of null.
        selectedValue = values[30];

    }



    public void setInitialValue(String value) {
        this.initialValue = value;
        // initialValue chooses the title, not a starting weight. "weightgoal" and "stepgoal" set
        // fixed titles, any other text leaves the layout's title as it is, and a null value would
        // throw on equals.
        if (initialValue.equals("weightgoal")) {
            typeView.setText("WEIGHT");
        } else if (initialValue.equals("stepgoal")) {
            typeView.setText("Steps");
        }

        fillValues();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCancel:
                break;
            // OK with no listener returns without dismissing, Cancel dismisses without a callback,
            // and clicks from other views are ignored.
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
