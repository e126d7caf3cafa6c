/*
 * A RelativeLayout that creates its two TextViews in code: back on the left and the title centred
 * across the bar. The title text and an optional text colour come from XML attributes. Back clicks
 * go to the listener set by setOnBackListener; before one is set, they do nothing.
 */
package com.rennotec.goldeasy.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotec.goldeasy.R;

/**
 * Title bar of a screen: a back entry on the left and the title (styleable attribute titleText) in
 * the middle.
 */
public class TopTitleLableView extends RelativeLayout {
    private TextView backView;
    private TextView titleView;
    /**
     * Null until setOnBackListener is called; clicks made before then are ignored.
     */
    private OnBackListener backListener;

    public TopTitleLableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backView = new TextView(context);
        backView.setText(R.string.back);
        backView.setGravity(Gravity.CENTER_VERTICAL);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backView, backParams);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // The TypedArray must be recycled once read, which happens below after the colour is
        // taken.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopTitleLableView);
        titleView.setText(ta.getString(R.styleable.TopTitleLableView_titleText));
        // android:textColor, for a bar on a dark background
        ColorStateList textColor = ta.getColorStateList(R.styleable.TopTitleLableView_android_textColor);
        // Without an android:textColor attribute, both views keep the TextView default colour.
        if (textColor != null) {
            backView.setTextColor(textColor);
            titleView.setTextColor(textColor);
        }
        ta.recycle();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // CENTER_HORIZONTAL centres the title in the whole bar, not in the space to the right of
        // the back entry.
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(titleView, titleParams);
    }

    public View getTitleRl() {
        // Returns the bar itself, not a child view.
        return this;
    }

    public View getBackView() {
        return backView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setOnBackListener(OnBackListener listener) {
        this.backListener = listener;
    }

    public interface OnBackListener {
        void onBack();
    }
}
