package com.rennotec.goldeasy.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Lists every row at full height inside a scrolling page, so the list itself does not scroll.
 */
public class CustomLineLayoutManage extends LinearLayoutManager {

    public CustomLineLayoutManage(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // With no vertical scroll in the list, scrolling goes to the outer page.
        return false;
    }
}
