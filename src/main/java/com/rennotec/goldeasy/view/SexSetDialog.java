/*
 * A dialog with one picker that lists the entries of the sex string-array resource. onCreate runs
 * initView, which inflates the layout, sets the title through setInitialValue, loads the entries
 * and preselects the first one. Scrolling updates both the label and its index, and OK hands both
 * to the listener before dismissing.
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

public class SexSetDialog extends Dialog implements View.OnClickListener{
    TextView typeView;
    TextView okView;
    TextView cancelView;
    NumberPickerView valuePicker;
    private String[] sexValues;
    String selectedSex=null;//选取的值
    /**
     * Kept beside selectedSex so the listener receives the position as well as the label; both
     * start at entry 0.
     */
    int selectedIndex = 0;
    private Context context;
    private String initialValue;
    OnSelectItemValue listener;

    public SexSetDialog(Context context, String initialValue, OnSelectItemValue listener) {
        super(context);
        this.context = context;
        this.initialValue = initialValue;
        this.listener = listener;
    }




    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_sexsetting, null);
        valuePicker = (NumberPickerView) dialogView.findViewById(R.id.valueView);
        okView = (TextView) dialogView.findViewById(R.id.txtOk);
        cancelView = (TextView) dialogView.findViewById(R.id.txtCancel);
        typeView = (TextView) dialogView.findViewById(R.id.type);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        setContentView(dialogView);
        // This call needs typeView to be found already, since it writes the title.
        setInitialValue(initialValue);
        sexValues = getContext().getResources().getStringArray(R.array.sex);
        valuePicker.setDisplayedValuesAndPickedIndex(sexValues,0,true);
        valuePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                selectedSex = sexValues[newVal];
                selectedIndex = newVal;
            }
        });
        // Matches the preselected index 0 so that OK without scrolling reports the first entry and
        // index 0 rather than null.
        selectedSex = sexValues[0];

    }



    /**
     * Stores the value and sets the title from a string resource; it does not move the picker.
     */
    public void setInitialValue(String value) {
        this.initialValue = value;
        typeView.setText(R.string.selectsex);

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
                listener.onSelected(selectedSex,selectedIndex);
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
        void onSelected(String sex,int index);
    }
}
