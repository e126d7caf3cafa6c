package com.rennotec.goldeasy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel picker that OnWheelChangedListener and OnWheelScrollListener report on. No screen
 * shows one; the app's pickers are NumberPickerView and TimePickerView.
 */
public class WheelView extends View {

    /**
     * The constructor a layout inflater calls; there is no one-argument form.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
