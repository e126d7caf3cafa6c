/*
 * Weight picker dialog with a value wheel and a unit wheel, where unit 0 is pounds and unit 1 is
 * kilograms. It opens on pounds at index 95, the value 165. Changing the unit converts the current
 * value, rebuilds the list and picks the matching entry. OK passes selectedValue and selectedType
 * to the listener, then dismisses; Cancel only dismisses.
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

public class WeightSetDialog extends Dialog implements View.OnClickListener {

    private Context context = null;
    OnSelectItemValue listener;

    NumberPickerView valuePicker;
    NumberPickerView typePicker;
    TextView okButton;
    TextView cancelButton;
    TextView typeLabel;

    /**
     * Order matches selectedType: pound first, then kilogram.
     */
    String[] typeNames = null;
    /**
     * Labels currently on the value wheel; the wheel's index points into this array, so both must
     * be replaced together.
     */
    private String[] displayedValues;

    private List<String> valueList = new ArrayList<>();

    String selectedValue = null;
    int selectedType = 0;
    private String initialWeight;

    public WeightSetDialog(Context context, String initialWeight, OnSelectItemValue listener) {
        super(context);
        this.context = context;
        this.initialWeight = initialWeight;
        this.listener = listener;
    }

    /**
     * 482 entries, "70" to "551", so an entry's index is its weight minus 70.
     */
    private void fillPoundValues() {
        valueList.clear();
        for (int i = 70; i <= 551; i++) {
            valueList.add("" + i);
        }
        displayedValues = valueList.toArray(new String[valueList.size()]);
    }

    /**
     * 219 entries, "32" to "250", so an entry's index is its weight minus 32.
     */
    private void fillKilogramValues() {
        valueList.clear();
        for (int i = 32; i <= 250; i++) {
            valueList.add("" + i);
        }
        displayedValues = valueList.toArray(new String[valueList.size()]);
    }

    /**
     * The current value is read before fillKilogramValues replaces the array. E.g. 165 lb * 0.4536
     * = 74.8, rounded to 75, is index 43.
     */
    private void switchToKilogram() {
        selectedType = 1;
        int index = valuePicker.getValue();
        String currentText = displayedValues[index];
        int currentWeight = Integer.valueOf(currentText);
        currentWeight = (int) Math.round(currentWeight * 0.4536);
        fillKilogramValues();
        int indexKg = valueList.indexOf(String.valueOf(currentWeight));
        if (indexKg < 0) {
            indexKg = 0;
        }
        selectedValue = displayedValues[indexKg];
        valuePicker.setDisplayedValuesAndPickedIndex(displayedValues, indexKg, true);
    }

    /**
     * Uses a different factor from switchToKilogram, so a round trip can drift: 100 lb becomes 45
     * kg, then 99 lb.
     */
    private void switchToPound() {
        selectedType = 0;
        int index = valuePicker.getValue();
        String currentText = displayedValues[index];
        int currentWeightKg = Integer.valueOf(currentText);
        currentWeightKg = (int) Math.round(currentWeightKg * 2.2);
        fillPoundValues();
        int indexLb = valueList.indexOf(String.valueOf(currentWeightKg));
        if (indexLb < 0) {
            indexLb = 0;
        }
        selectedValue = String.valueOf(currentWeightKg);
        valuePicker.setDisplayedValuesAndPickedIndex(displayedValues, indexLb, true);
    }

    /**
     * setInitialWeight needs typeLabel found first and must run before the wheels are filled,
     * since it builds typeNames and the pound list.
     */
    public void initView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_hwsetting, null);
        valuePicker = (NumberPickerView) view.findViewById(R.id.valueView);
        typePicker = (NumberPickerView) view.findViewById(R.id.typeView);
        okButton = (TextView) view.findViewById(R.id.txtOk);
        cancelButton = (TextView) view.findViewById(R.id.txtCancel);
        typeLabel = (TextView)view.findViewById(R.id.type);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        this.setContentView(view);

        setInitialWeight(initialWeight);
        valuePicker.setDisplayedValuesAndPickedIndex(displayedValues, 95, false);
        typePicker.setDisplayedValuesAndPickedIndex(typeNames, 0, true);

        valuePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                selectedValue = displayedValues[newVal];
            }
        });
        selectedValue = displayedValues[95];
        typePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {

                // Only a change from 0 to 1 converts to kilograms; with two units, any other
                // change converts to pounds.
                if (newVal == 1 && oldVal == 0) {
                    switchToKilogram();
                } else {
                    switchToPound();
                }
            }
        });

    }

    /**
     * Works only after initView, since it sets typeLabel. It refills the pound list but does not
     * move the wheel.
     */
    public void setInitialWeight(String initialWeight) {
        this.initialWeight = initialWeight;
        typeLabel.setText(R.string.selectDialogWeight);
        typeNames = new String[]{getContext().getString(R.string.pound), getContext().getString(R.string.kg)};

        fillPoundValues();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.txtOk:
                // With no listener, OK returns without dismissing. Otherwise the case falls
                // through into Cancel's dismiss.
                if (listener == null) return;

                listener.onItemSelected(selectedValue, selectedType);
            case R.id.txtCancel:
                dismiss();
                break;
        }
    }

    public interface OnSelectItemValue {
        void onItemSelected(String value, int type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


}
