/*
 * Empty event; DayStatisticFragment re-sets its pager adapter and jumps back to position 1000 on
 * it.
 */
package com.rennotec.goldeasy.eventbus;

public class UpdateUI {
    public UpdateUI(){
    }
}
