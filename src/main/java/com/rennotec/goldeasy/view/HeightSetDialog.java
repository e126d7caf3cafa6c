/*
 * A dialog whose views are built in onCreate through initView, starting in inches at 5'7".
 * valueList and displayedValues hold the labels of the current unit, and selectedValue follows the
 * label under the value picker. Changing the unit picker rebuilds the list in the other unit and
 * moves the value picker to the closest converted entry. OK passes selectedValue and selectedType
 * to the listener; OK and cancel both dismiss the dialog.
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

/**
 * Height picker with a feet-and-inches or centimetre unit. selectedType is 0 for inches (values
 * like 5'7") and 1 for centimetres.
 */
public class HeightSetDialog extends Dialog implements View.OnClickListener {

    private Context context = null;
    OnSelectItemValue listener;

    NumberPickerView valuePicker;
    NumberPickerView typePicker;
    TextView okButton;
    TextView cancelButton;
    TextView typeLabel;

    /**
     * Indexed like selectedType: 0 holds the inch label and 1 the centimetre label.
     */
    String[] typeNames = null;
    /**
     * Labels shown by the value picker; the picker's value is an index into this array.
     */
    private String[] displayedValues;

    private List<String> valueList = new ArrayList<>();

    String selectedValue = null;
    int selectedType = 0;
    private String initialHeight;

    public HeightSetDialog(Context context, String initialHeight, OnSelectItemValue listener) {
        super(context);
        this.context = context;
        this.initialHeight = initialHeight;
        this.listener = listener;
    }

    private void fillInchValues() {
        valueList.clear();
        // 3'0" to 8'0" (36 to 96 inches), so index 31 is 5'7".
        for (int i = 36; i <= 96; i++) {
            // Whole feet, then leftover inches: 67 gives 5'7".
            valueList.add(i / 12 + "'" + i % 12 + "\"");
        }
        displayedValues = valueList.toArray(new String[valueList.size()]);
    }

    private void fillCentimetreValues() {
        valueList.clear();
        // 91 to 244 cm: the same span, so a converted value always lies on the list.
        for (int i = 91; i <= 244; i++) {
            valueList.add("" + i);
        }
        displayedValues = valueList.toArray(new String[valueList.size()]);
    }

    private void switchToCentimetre() {
        selectedType = 1;
        // The index is computed before the list is refilled, while the value still indexes the
        // inch list. Adding 36 gives inches, times 2.54 rounded gives centimetres, and subtracting
        // 91 gives the new index: 31 becomes 67 in, 170.18, 170, index 79. The ends 0 and 60 map
        // to 0 and 153, so the index stays in range.
        int index = Math.round((valuePicker.getValue() + 36) * 2.54f) - 91;
        fillCentimetreValues();
        selectedValue = displayedValues[index];
        valuePicker.setDisplayedValuesAndPickedIndex(displayedValues, index, true);
    }

    private void switchToInch() {
        selectedType = 0;
        // The reverse trip: index 79 becomes 170 cm, 66.93, 67 in, index 31, back to 5'7". The
        // ends 0 and 153 map to 0 and 60.
        int index = Math.round((valuePicker.getValue() + 91) / 2.54f) - 36;
        fillInchValues();
        selectedValue = displayedValues[index];
        valuePicker.setDisplayedValuesAndPickedIndex(displayedValues, index, true);
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_hwsetting, null);
        valuePicker = (NumberPickerView) view.findViewById(R.id.valueView);
        typePicker = (NumberPickerView) view.findViewById(R.id.typeView);
        okButton = (TextView) view.findViewById(R.id.txtOk);
        cancelButton = (TextView) view.findViewById(R.id.txtCancel);
        typeLabel = (TextView) view.findViewById(R.id.type);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        this.setContentView(view);

        typeLabel.setText(R.string.selectDialogHeight);
        typeNames = new String[]{getContext().getString(R.string.inch), getContext().getString(R.string.cm)};
        fillInchValues();
        // Index 31 of the inch list is 5'7".
        valuePicker.setDisplayedValuesAndPickedIndex(displayedValues, 31, false);
        typePicker.setDisplayedValuesAndPickedIndex(typeNames, 0, true);
        // Set directly so that OK pressed without touching the picker still returns 5'7".
        selectedValue = displayedValues[31];

        valuePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // displayedValues is read at call time, so after a unit switch newVal indexes the
                // new list.
                selectedValue = displayedValues[newVal];
            }
        });
        typePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // newVal indexes typeNames and matches selectedType: 1 is centimetres and anything
                // else is inches.
                if (newVal == 1) {
                    switchToCentimetre();
                } else {
                    switchToInch();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel, or OK with no listener, only dismisses.
        if (v.getId() == R.id.txtOk && listener != null) {
            listener.onItemSelected(selectedValue, selectedType);
        }
        dismiss();
    }

    public interface OnSelectItemValue {
        void onItemSelected(String value, int type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only from onCreate on, which runs when the dialog is first shown, not in
        // the constructor.
        initView();
    }
}
