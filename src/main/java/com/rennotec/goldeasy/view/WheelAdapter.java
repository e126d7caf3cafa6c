package com.rennotec.goldeasy.view;

public interface WheelAdapter {

    /**
     * Gets items count
     */
    public int getItemCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     */
    public String getItem(int index);

    /**
     * Index of the item shown first.
     */
    public int getFirstIndex();
}
