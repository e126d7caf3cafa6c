/*
 * Inflates the conform_pop layout into a full-width popup with a confirm text and a cancel text.
 * Cancel dismisses the popup here, while confirm goes to the caller's listener, which must dismiss
 * the popup itself if it should close.
 */
package com.rennotec.goldeasy.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennotec.goldeasy.R;

public class CorformPopupWindow extends PopupWindow {
    private View contentView;
    private TextView sureView,cancelView;
    public CorformPopupWindow(Activity activity,OnClickListener listener) {
        super(activity);
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.conform_pop, null);
        sureView = (TextView) contentView.findViewById(R.id.sure);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        // Cancel is handled internally and never reaches the caller's listener.
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The popup stays open after confirm unless the listener dismisses it.
        sureView.setOnClickListener(listener);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setOutsideTouchable(true);
        // An empty drawable is set so that touches outside the popup can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
    }
}
