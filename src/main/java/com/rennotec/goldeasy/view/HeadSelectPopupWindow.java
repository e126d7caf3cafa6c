package com.rennotec.goldeasy.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.rennotec.goldeasy.R;

/**
 * Avatar source popup: take a photo or choose one from the album, both handled by the caller's
 * listener (which dismisses it when the picture comes back). Cancel dismisses it.
 */
public class HeadSelectPopupWindow extends PopupWindow {
    public HeadSelectPopupWindow(Activity activity, OnClickListener listener) {
        super(activity);
        // Inflated without a parent, so the root's layout params are dropped; the size is set
        // below instead.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.head_select_pop, null);
        // Both entries share the caller's listener, which tells them apart by view id.
        contentView.findViewById(R.id.takephoto).setOnClickListener(listener);
        contentView.findViewById(R.id.selectfromAlbum).setOnClickListener(listener);
        contentView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable, so the back key goes to the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A background drawable lets outside touches and back dismiss the popup on older
        // platforms.
        this.setBackgroundDrawable(new BitmapDrawable());
    }
}
