/*
 * Stand-in for com.daimajia.swipe (AndroidSwipeLayout, not served by any registry): keeps track of
 * the swipe rows of a RecyclerSwipeAdapter so that they can be closed together.
 */
package com.daimajia.swipe.implments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.HashSet;
import java.util.Set;

public class SwipeItemRecyclerMangerImpl {
    private final RecyclerSwipeAdapter adapter;
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
        this.adapter = (RecyclerSwipeAdapter) adapter;
    }

    public void bindView(View view, int position) {
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (swipeLayout != null) {
            shownLayouts.add(swipeLayout);
        }
    }

    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    public void closeAllItems() {
        for (SwipeLayout layout : shownLayouts) {
            layout.close();
        }
    }
}
