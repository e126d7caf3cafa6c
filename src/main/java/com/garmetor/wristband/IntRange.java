/*
 * A plain mutable holder of two ints; nothing enforces that start is at most end.
 */
package com.garmetor.wristband;

class IntRange {
    public int start;
    public int end;
}
