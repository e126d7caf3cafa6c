/*
 * Checks the day, week and month statistics pages against data written straight into the store
 * through Store.steps, sleep and heart, with each page shown in a bare FragmentActivity. Pages are
 * addressed by an index counted back from 999, which the tests treat as today, this week or this
 * month. So 999 minus the days or months between a date and today picks that date's page. The show
 * and post helpers pause for 200 ms after adding a fragment or posting an EventBus event, before
 * the tests read the pages' text views and their label and value lists directly.
 */
package com.rennotec.goldeasy.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.Store;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.eventbus.SyncStatus;
import com.rennotec.goldeasy.eventbus.UpdateUI;
import com.rennotec.goldeasy.view.DetailMonthChart;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.rennotec.goldeasy.Store.heart;
import static com.rennotec.goldeasy.Store.sleep;
import static com.rennotec.goldeasy.Store.steps;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatisticPagesTest {
    /**
     * Both dates are taken once per test. previousOrSame gives this week's Sunday, which is today
     * itself on a Sunday, and minusWeeks(1) goes back seven days more: on a Wednesday that is
     * three plus seven, ten days back.
     */
    private final LocalDate today = LocalDate.now();
    private final LocalDate lastSunday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).minusWeeks(1);
    /**
     * Built in setUp and destroyed in tearDown. The account test destroys it midway and assigns a
     * new one, so tearDown destroys the replacement.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        Store.fresh(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    /**
     * commitNow adds the fragment over the activity's content at once, so its views exist when
     * this returns. The waitFor condition never holds, so the call serves only as a pause of up to
     * 200 ms before the page is read.
     */
    private <T extends Fragment> T show(T fragment) throws InterruptedException {
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Host.waitFor(() -> false, 200);
        return fragment;
    }

    /**
     * Posts on the default EventBus from the test thread, then pauses the same way so the
     * subscribed pages can react before the asserts.
     */
    private static void post(Object event) throws InterruptedException {
        EventBus.getDefault().post(event);
        Host.waitFor(() -> false, 200);
    }

    /**
     * Returns the child MonthFragment whose pageIndex is 999, the current month. It throws
     * AssertionError when that page is not among the container's children.
     */
    private static MonthFragment thisMonthPage(Fragment months) {
        for (Fragment f : months.getChildFragmentManager().getFragments()) {
            if (f instanceof MonthFragment && ((MonthFragment) f).pageIndex == 999) return (MonthFragment) f;
        }
        throw new AssertionError("no page of this month");
    }

    /**
     * The tab's second child is taken as the week pager, the same position 1 that the week tab
     * selects. Its WeekFragment with the given index is returned: 998 is last week and 999 this
     * week.
     */
    private static WeekFragment weekPage(DataTablePageFragment tab, int index) {
        Fragment weeks = tab.getChildFragmentManager().getFragments().get(1);
        for (Fragment f : weeks.getChildFragmentManager().getFragments()) {
            if (f instanceof WeekFragment && ((WeekFragment) f).pageIndex == index) return (WeekFragment) f;
        }
        throw new AssertionError("no week page " + index);
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void dayPageShowsTheDaysStepsSleepAndHeartRateByHour() throws Exception {
        // Hour buckets are keyed by minutes from midnight: 480 is 08:00 and 540 is 09:00, which
        // the page must show as labels 8 and 9.
        Map<Integer, Integer> hours = new HashMap<>();
        hours.put(480, 1500);
        hours.put(540, 2500);
        steps(Store.USER, lastSunday, 4000, hours);
        // Steps stored for another account on the same day must not count, so the page shows 4000
        // and not 4000 plus 9999.
        steps("visitor", lastSunday, 9999, null);
        // 23:00 light, 00:00 deep, 02:00 awake, 02:15 light until 06:00
        sleep(lastSunday, 420, new int[]{60, 120, 15, 225}, new int[]{1, 0, 2, 1}, new int[]{0, 120, 135, 360});
        // Readings at 08:00, 08:30 and 09:15 fall into hours 8 and 9. Hour 8 averages 60 and 70 to
        // 65, hour 9 holds 80 alone, and the headline is the last reading, 80 bpm.
        heart(lastSunday, 480, 60);
        heart(lastSunday, 510, 70);
        heart(lastSunday, 555, 80);

        // With lastSunday ten days back, this opens page 999 - 10 = 989.
        DayFragment page = show(DayFragment.newInstance(999 - (int) ChronoUnit.DAYS.between(lastSunday, today)));

        assertEquals(lastSunday.toString(), text(page.dateText));
        assertEquals("4000 Steps", text(page.stepValueText));
        assertEquals(Arrays.asList(8, 9), page.stepLabels);
        assertEquals(Arrays.asList(1500, 2500), page.stepValues);
        assertEquals("80 bpm", text(page.heartText));
        assertEquals(Arrays.asList(8, 9), page.heartLabels);
        assertEquals(Arrays.asList(65, 80), page.heartValues);
        // The four durations add up to 60+120+15+225 = 420 minutes, shown as 07 hr 00 min. The
        // first expected start position is 23*60, the evening before, and the rest are minutes
        // after midnight.
        assertEquals("07 hr 00 min", text(page.sleepValueText));
        assertEquals("23:00", page.sleepManager.getStartSleepTime());
        assertEquals("06:00", page.sleepManager.getEndSleepTime());
        assertEquals(Arrays.asList(23 * 60, 0, 120, 135), page.sleepManager.getDurationStartPos());
    }

    @Test
    public void weekTabShowsLastWeekSundayFirstAndKeepsItAfterASync() throws Exception {
        // Sunday, Wednesday and Saturday of last week sum to 12000 with labels 0, 3 and 6, days
        // counted from Sunday. The 1111 on this Sunday belongs to page 999 only.
        steps(lastSunday, 4000);
        steps(lastSunday.plusDays(3), 6000);
        steps(lastSunday.plusDays(6), 2000);
        steps(lastSunday.plusWeeks(1), 1111);
        sleep(lastSunday, 420);
        sleep(lastSunday.plusDays(1), 480);
        // The headline 76 bpm is the mean of all three readings, (60+80+90)/3 = 76.67 cut down.
        // The daily values are Sunday's 60 and 80 averaged to 70, and Tuesday's 90.
        heart(lastSunday, 480, 60);
        heart(lastSunday, 540, 80);
        heart(lastSunday.plusDays(2), 600, 90);

        DataTablePageFragment tab = show(new DataTablePageFragment());
        // The click must move the pager to item 1 and colour the tab rgb(229, 92, 89).
        tab.weekTab.performClick();
        Host.waitFor(() -> false, 200);
        assertEquals(1, tab.viewPager.getCurrentItem());
        assertEquals(Color.rgb(229, 92, 89), tab.weekTab.getCurrentTextColor());
        assertLastWeek(weekPage(tab, 998));

        // A sync end and then UpdateUI must each leave last week's figures in place, while this
        // week's page shows its 1111 steps.
        post(new SyncStatus(false));
        assertLastWeek(weekPage(tab, 998));
        assertEquals("1111 Steps", text(weekPage(tab, 999).stepValueText));

        post(new UpdateUI());
        assertLastWeek(weekPage(tab, 998));
    }

    /**
     * monthText is the first seven characters of the ISO date, year and month. Sunday and Saturday
     * show two-digit days of month, so a week crossing a month end has a Saturday smaller than its
     * Sunday. Sleep adds to 420+480 = 900 minutes, shown as 15 hours.
     */
    private void assertLastWeek(WeekFragment page) {
        assertEquals(lastSunday.toString().substring(0, 7), text(page.monthText));
        assertEquals(String.format("%02d", lastSunday.getDayOfMonth()), text(page.sundayText));
        assertEquals(String.format("%02d", lastSunday.plusDays(6).getDayOfMonth()), text(page.saturdayText));
        assertEquals("12000 Steps", text(page.stepValueText));
        assertEquals(Arrays.asList(4000, 6000, 2000), page.stepValues);
        assertEquals(Arrays.asList(0, 3, 6), page.stepLabels);
        assertEquals("15 hr 00 min", text(page.sleepValueText));
        assertEquals(Arrays.asList(420, 480), page.sleepValues);
        assertEquals(Arrays.asList(0, 1), page.sleepLabels);
        assertEquals("76 bpm", text(page.heartValueText));
        assertEquals(Arrays.asList(70, 90), page.heartValues);
        assertEquals(Arrays.asList(0, 2), page.heartLabels);
    }

    @Test
    public void monthPageHasAColumnForEachDayOfAShortMonth() throws Exception {
        // Steps back from this month until one with fewer than 31 days, counting the steps in
        // back. The charts must then size themselves to 28, 29 or 30 columns. No two 31-day months
        // follow a 30-day one in a row, so the loop takes at most two steps.
        LocalDate month = today.withDayOfMonth(1);
        int back = 0;
        for (; month.lengthOfMonth() == 31; back++) month = month.minusMonths(1);
        int days = month.lengthOfMonth();
        steps(month, 3000);
        steps(month.plusDays(14), 5000);
        steps(month.withDayOfMonth(days), 7000);
        // The 8000 on the day before the month belongs to the month before and must stay out of
        // the 15000 total. The labels are zero-based days 0, 14 and days-1.
        steps(month.minusDays(1), 8000);
        sleep(month.plusDays(1), 400);
        heart(month.plusDays(2), 600, 70);
        heart(month.plusDays(2), 660, 90);

        MonthFragment page = show(MonthFragment.newInstance(999 - back));

        assertEquals(month.toString().substring(0, 7), text(page.monthText));
        // dayCount is private to DetailMonthChart, so it is read by reflection for each of the
        // three charts.
        for (DetailMonthChart chart : new DetailMonthChart[]{page.stepChart, page.sleepChart, page.heartChart}) {
            Field dayCount = DetailMonthChart.class.getDeclaredField("dayCount");
            dayCount.setAccessible(true);
            assertEquals(days, dayCount.getInt(chart));
        }
        assertEquals("15000 Steps", text(page.stepValueText));
        assertEquals(Arrays.asList(3000, 5000, 7000), page.stepValues);
        assertEquals(Arrays.asList(0, 14, days - 1), page.stepLabels);
        // 400 minutes show as 06 hr 40 min, and the two readings on day 2 average to (70+90)/2 =
        // 80.
        assertEquals("06 hr 40 min", text(page.sleepValueText));
        assertEquals(Arrays.asList(1), page.sleepLabels);
        assertEquals("80 bpm", text(page.heartValueText));
        assertEquals(Arrays.asList(80), page.heartValues);
        assertEquals(Arrays.asList(2), page.heartLabels);
    }

    @Test
    public void anotherAccountOnThePhoneSeesItsOwnFigures() throws Exception {
        steps(lastSunday, 6400);
        sleep(lastSunday, 420);
        heart(lastSunday, 480, 60);
        int day = 999 - (int) ChronoUnit.DAYS.between(lastSunday, today);
        // The month index counts whole months between first days, so a lastSunday in the previous
        // month gives 998 and one in this month gives 999.
        int month = 999 - (int) ChronoUnit.MONTHS.between(lastSunday.withDayOfMonth(1), today.withDayOfMonth(1));
        assertEquals("6400 Steps", text(show(DayFragment.newInstance(day)).stepValueText));
        assertEquals("6400 Steps", text(weekPage(show(new DataTablePageFragment()), 998).stepValueText));
        assertEquals("6400 Steps", text(show(MonthFragment.newInstance(month)).stepValueText));

        // logout, and another account logs in on the same phone
        host.destroy();
        // After the host is rebuilt for another account, each of the nine figures must be empty,
        // not zero, for data stored before the switch.
        MyApplication.userAccount = "bob@example.com";
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DayFragment dayPage = show(DayFragment.newInstance(day));
        WeekFragment weekPage = weekPage(show(new DataTablePageFragment()), 998);
        MonthFragment monthPage = show(MonthFragment.newInstance(month));
        for (android.widget.TextView figure : new android.widget.TextView[]{dayPage.stepValueText, dayPage.sleepValueText,
                dayPage.heartText, weekPage.stepValueText, weekPage.sleepValueText, weekPage.heartValueText,
                monthPage.stepValueText, monthPage.sleepValueText, monthPage.heartValueText}) {
            assertEquals("", text(figure));
        }
    }

    @Test
    public void monthPageShowsWhatASyncStoredAfterUpdateUI() throws Exception {
        // The month pages are shown before the steps are written, so 4321 can only appear through
        // the sync-end event, and it must stay after UpdateUI.
        MonthStatisticFragment months = show(new MonthStatisticFragment());
        steps(today, 4321);

        post(new SyncStatus(false));
        assertEquals("4321 Steps", text(thisMonthPage(months).stepValueText));
        post(new UpdateUI());
        assertEquals("4321 Steps", text(thisMonthPage(months).stepValueText));
    }

    @Test
    public void pagesKeepTheirDatesWhenTheScreenIsRebuilt() throws Exception {
        steps(lastSunday, 4000);
        // The pages are added in this order and read back by positions 0, 1 and 2 after recreate,
        // so each must restore its own date and figures.
        show(DayFragment.newInstance(999 - (int) ChronoUnit.DAYS.between(lastSunday, today)));
        show(WeekFragment.newInstance(998));
        show(MonthFragment.newInstance(999 - (int) ChronoUnit.MONTHS.between(lastSunday.withDayOfMonth(1), today.withDayOfMonth(1))));

        // a rotation: Android brings the pages back through their empty constructors
        host.recreate();
        Host.waitFor(() -> false, 200);
        List<Fragment> pages = host.get().getSupportFragmentManager().getFragments();
        DayFragment day = (DayFragment) pages.get(0);
        WeekFragment week = (WeekFragment) pages.get(1);
        MonthFragment month = (MonthFragment) pages.get(2);
        assertEquals(lastSunday.toString(), text(day.dateText));
        assertEquals("4000 Steps", text(day.stepValueText));
        assertEquals(String.format("%02d", lastSunday.getDayOfMonth()), text(week.sundayText));
        assertEquals("4000 Steps", text(week.stepValueText));
        assertEquals(lastSunday.toString().substring(0, 7), text(month.monthText));
        assertEquals("4000 Steps", text(month.stepValueText));
    }

    @Test
    public void todaysPageTakesASyncEndPostedOnAnotherThread() throws Exception {
        // The page for today is shown before the device name is set to M6. The thread is joined,
        // then given the usual pause, and the page must then hide its heart section and show
        // today's 3000 steps.
        DayFragment page = show(DayFragment.newInstance(999));
        // an M6 bracelet links, and its sync ends on the link's thread
        MyApplication.linkedDeviceName = "M6";
        steps(today, 3000);
        Thread link = new Thread(() -> EventBus.getDefault().post(new SyncStatus(false)));
        link.start();
        link.join();
        Host.waitFor(() -> false, 200);
        assertEquals(View.GONE, page.heartLayout.getVisibility());
        assertEquals("3000 Steps", text(page.stepValueText));
    }
}
