/*
 * Event carrying one boolean, isOpen, fixed by its constructor.
 */
package com.rennotec.goldeasy.eventbus;

public class LostRemind {
    public LostRemind(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen;
}
