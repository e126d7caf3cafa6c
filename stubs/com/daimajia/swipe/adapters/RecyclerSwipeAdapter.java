/*
 * Stand-in for com.daimajia.swipe (AndroidSwipeLayout, not served by any registry): a RecyclerView
 * adapter whose rows hold a SwipeLayout.
 */
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Id of the SwipeLayout inside a row. */
    public abstract int getSwipeLayoutResourceId(int position);
}
