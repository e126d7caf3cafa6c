/*
 * Groups small event classes, each carrying at most one value: step, distance, calorie and minute
 * counts, a heart-measure flag, three position indexes, and four empty sync markers. None shares
 * state with another, and every value is fixed by its constructor.
 */
package com.rennotec.goldeasy.eventbus;

public class StepChangeNotify {

    public static class StepChanged{
        public int step;
        public StepChanged(int step) {
            this.step = step;
        }
    }

    public static class DistanceChanged {
        /**
         * A float, unlike the int counts in the sibling events, so fractional distances pass
         * through unrounded.
         */
        public float distace;
        public DistanceChanged(float distace) {
            this.distace = distace;
        }
    }


    public static class CaroChanged {
        public int calories;
        public CaroChanged(int cal) {
            this.calories = cal;
        }
    }

    public static class TimeChanged {
        public int minitues;
        public TimeChanged(int minitues) {
            this.minitues = minitues;
        }
    }

    public static class HeartMeasure {
        public boolean isMeasure;
        public HeartMeasure(boolean  setMeasure) {
            this.isMeasure = setMeasure;
        }
    }

    public static class SyncSleep {
        public SyncSleep() {
        }
    }

    public static class SyncStep {
        public SyncStep() {
        }
    }

    public static class SyncHeart {
        public SyncHeart() {
        }
    }


    public static class SyncData {
        public SyncData() {
        }
    }


    /**
     * Same shape as MonthDayPostion and WeekDayPostion; only the event type tells a subscriber
     * which view the index belongs to.
     */
    public static class YearDayPostion {
        public int postion;
        public YearDayPostion(int postion) {
            this.postion = postion;
        }
    }


    public static class MonthDayPostion {
        public int postion;
        public MonthDayPostion(int postion) {
            this.postion = postion;
        }
    }

    public static class WeekDayPostion {
        public int postion;

        public WeekDayPostion(int postion) {
            this.postion = postion;
        }
    }

    /**
     * Unlike the other events, its field is package-private, so code outside this package reads
     * the value only through getStep().
     */
    public static class NoticeStepToDailyFragment {
        int step;

        public NoticeStepToDailyFragment(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }
    }
}
