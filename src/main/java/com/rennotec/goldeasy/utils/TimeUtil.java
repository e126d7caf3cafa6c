/*
 * Formats dates and times as text and reads them back. It gives today's date, clock strings from
 * minutes of the day, full timestamps built from a day offset or from a "yyyy-MM-dd" day plus
 * minutes, GMT offset labels, and pieces cut from "yyyy-MM-dd HH:mm:ss" strings. Some methods
 * share static SimpleDateFormat fields, while others build a new formatter on each call. Date
 * strings are split on '-' and read as year, month and day, so input of any other shape throws a
 * number format or index exception.
 */
package com.rennotec.goldeasy.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    private static String cachedDate = "";
    private static String cachedTime = "";
    private static String cachedZone = "";

    private static SimpleDateFormat dateTimeFormatUs = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", new DateFormatSymbols(Locale.US));
    private static DateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", new DateFormatSymbols(Locale.US));
    private static DateFormat monthDayTimeFormat = new SimpleDateFormat(
            "MM-dd HH:mm", new DateFormatSymbols(Locale.US));
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm",
            new DateFormatSymbols(Locale.US));
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static SimpleDateFormat dateFormatUs = new SimpleDateFormat(
            "yyyy-MM-dd", new DateFormatSymbols(Locale.US));
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat(
            "MM-dd HH:mm");
    private static SimpleDateFormat dateFormatPlain = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static SimpleDateFormat dateTimeFormatPlain = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Expects "yyyy-MM-dd". Gives the week chart's slot of the day: Sunday 0, Monday 1 ... Saturday
     * 6.
     */
    public static int dayOfWeekOf(String dateStr) {
        // getInstance starts at the current moment and only the date fields are replaced.
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a Wednesday gives 4 - 1 = 3.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,
                Integer.valueOf(dateStr.split("-")[0]).intValue());
        calendar.set(Calendar.MONTH,
                Integer.valueOf(dateStr.split("-")[1]).intValue() - 1);
        calendar.set(Calendar.DAY_OF_MONTH,
                Integer.valueOf(dateStr.split("-")[2]).intValue());
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    public static String today() {
        Date date = new Date();
        // Uses the default locale's symbols, while nowDate uses US symbols with the same pattern.
        return dateFormat.format(date);
    }

    public static String minutesToClock(int minutes) {
        // Wraps at one day: 1505 minutes becomes 65, then hour 1 and minute 5, giving "01:05".
        int minuteOfDay = minutes % (24 * 60);
        int hour = minuteOfDay / 60;
        String hours = String.valueOf(hour);
        String minutesS = String.valueOf(minuteOfDay % 60);
        if (minutesS.length() < 2) {
            minutesS = '0' + minutesS;
        }
        if (hours.length() < 2) {
            hours = '0' + hours;
        }
        return hours + ":" + minutesS;
    }

    public static String dateTimeAfterDays(int days, int minutes) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        // Moves from today by the given number of days, which may be negative.
        calendar.add(Calendar.DATE, days);

        int hour = minutes / 60;
        int min = minutes % 60;
        // Keeps the new date and sets the time to minutes after midnight with zero seconds, so 90
        // gives 01:30:00. Calendar is lenient by default, so 1500 rolls over to 01:00:00 on the
        // next day.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                hour, min, 0);

        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatMillis(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(millis));
    }

    public static String dateTimeOnDay(String day, int minutes) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        // The date fields are replaced by the given day while the clock starts from now; the time
        // is then set as in dateTimeAfterDays.
        calendar.set(Calendar.YEAR,
                Integer.valueOf(day.split("-")[0]).intValue());
        calendar.set(Calendar.MONTH,
                Integer.valueOf(day.split("-")[1]).intValue() - 1);
        calendar.set(Calendar.DAY_OF_MONTH,
                Integer.valueOf(day.split("-")[2]).intValue());

        int hour = minutes / 60;
        int min = minutes % 60;
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                hour, min, 0);

        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatDate(java.util.Date d) {
        return dateFormatUs.format(d);
    }

    public static String formatGmtOffset(boolean withGmtToken,
                                         boolean withDelimiter, int gmtOffset) {
        // gmtOffset is in milliseconds; 19800000 gives 330 minutes.
        final int minsOffset = gmtOffset / 60000;
        final char sign;
        int hours;
        int minutes;
        if (minsOffset < 0) {
            sign = '-';
            hours = -minsOffset;
        } else {
            sign = '+';
            hours = minsOffset;
        }

        // Here hours still holds the absolute minutes. 330 splits into 5 hours and 30 minutes,
        // giving "GMT+05:30", and -18000000 gives "GMT-05:00".
        minutes = hours % 60;
        hours = hours / 60;
        // Nine characters fit the full form "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if (withGmtToken) {
            builder.append("GMT");
        }
        builder.append(sign);

        appendPadded(builder, 2, hours);
        if (withDelimiter) {
            builder.append(':');
        }
        appendPadded(builder, 2, minutes);
        return builder.toString();
    }

    private static void appendPadded(StringBuilder builder, int length, int value) {
        final String string = Integer.toString(value);
        // Pads with zeros up to length but never truncates, so 5 becomes "05" and 123 stays "123".
        for (int j = 0; j < length - string.length(); ++j) {
            builder.append('0');
        }
        builder.append(string);
    }


    public static String nowDate() {
        return dateFormatUs.format(new Date());
    }

    public static String hoursPadded(int minutes) {
        // Hours are not wrapped at 24, so 1500 minutes gives "25".
        String hours = String.valueOf(minutes / 60);
        if (hours.length() < 2) {
            hours = '0' + hours;
        }
        return hours;
    }

    public static String formatDateMillis(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        return simpleDateFormat.format(new Date(millis));
    }

    public static String datePart(String datetime) {
        // Keeps everything before the first space. A string with no space makes indexOf return -1,
        // and substring then throws.
        return datetime.substring(0,
                datetime.indexOf(" "));
    }

    public static String localGmtOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        // The raw offset leaves out daylight saving time.
        return formatGmtOffset(true, true, timeZone.getRawOffset());
    }

    public static String minutesPadded(int minutes) {
        // For non-negative input this is minutes % 60, so 1505 gives "05".
        String minutesPadded = String.valueOf(((minutes
                % (24 * 60) % 60)));
        if (minutesPadded.length() < 2) {
            minutesPadded = '0' + minutesPadded;
        }
        return minutesPadded;
    }

    public static String timePartWithoutSeconds(String datetime) {
        String timePart = datetime.split(" ")[1];
        // Takes the part after the first space and drops everything from the last colon on, so
        // "08:15:30" becomes "08:15".
        return timePart.substring(0, timePart.lastIndexOf(":"));
    }

    public static int daysInMonth(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        // From the 1st, so a shorter month does not roll over from today's day of month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR,
                Integer.valueOf(dateStr.split("-")[0]).intValue());
        calendar.set(Calendar.MONTH,
                Integer.valueOf(dateStr.split("-")[1]).intValue() - 1);
        // Gives the length of the month, for example 29 for February of a leap year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
