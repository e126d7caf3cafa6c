/*
 * Tests the alarm screens: the list (ClockActivity), its editor (ClockSettingActivity) and the
 * three-slot editor (AlarmSettingActivity). Pickers open as popup windows or dialogs, read back
 * through Robolectric shadows. Because each screen is built on its own, the editor's result is
 * handed back to the list by hand, as Android would do it. The tests check what reached the
 * bracelet (hour, minute, week bits, on flag) and what was stored, by rebuilding the list, or the
 * device preferences for the slot editor. Each test starts from a fresh phone, and the alarm type
 * is chosen only when the factory preference is HCH.
 */
package com.rennotec.goldeasy.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rennotec.goldeasy.Band;
import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.entity.Clock;
import com.rennotec.goldeasy.service.LinkService;
import com.rennotec.goldeasy.utils.DeviceSharedPf;
import com.rennotec.goldeasy.utils.MySharedPf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.freshPhone();
    }

    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private View row(ClockActivity list, int position) {
        ListView rows = list.findViewById(R.id.listView);
        // The adapter builds the row view directly, so it works without a laid-out ListView.
        return rows.getAdapter().getView(position, null, rows);
    }

    @Test
    public void alarmsSetInTheListAndEditorReachTheBraceletAndAreKept() throws Exception {
        Bracelet bracelet = Band.link(app, "YCY", "MH08-0701");
        ActivityController<ClockActivity> controller = Robolectric.buildActivity(ClockActivity.class).setup();
        ClockActivity list = controller.get();
        list.findViewById(R.id.add).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        // The new alarm gets serial 1, which is also the slot the bracelet is checked at below.
        assertEquals(1, ((Clock) edit.getSerializableExtra("clock")).serial);

        ClockSettingActivity editor = Robolectric.buildActivity(ClockSettingActivity.class, edit).setup().get();
        editor.findViewById(R.id.date_tv).performClick();
        TimePicker picker = popup().findViewById(R.id.timePicker1);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        popup().findViewById(R.id.txtOk).performClick();
        editor.findViewById(R.id.repeat_rl).performClick();
        View days = popup();
        days.findViewById(R.id.tv_drugcycle_1).performClick();
        days.findViewById(R.id.tv_drugcycle_3).performClick();
        days.findViewById(R.id.tv_drugcycle_sure).performClick();
        editor.findViewById(R.id.set_btn).performClick();
        // The editor was built as a separate activity, so its result code and intent are passed to
        // the list here to play the return from startActivityForResult.
        shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Bracelet.Alarm alarm = bracelet.getAlarm(1);
        // Days 1 and 3 set bits 1 and 3: 2 + 8 = 10 = 0x0A.
        assertEquals(0x0A, alarm.weekBits); // Monday and Wednesday
        assertEquals(7, alarm.hour);
        assertEquals(30, alarm.minute);
        assertTrue(alarm.on);

        // Switching on row 0 sends slot 0 to the bracelet with all seven day bits, 0x7f.
        row(list, 0).findViewById(R.id.openAlarm).performClick();
        assertEquals(0x7f, bracelet.getAlarm(0).weekBits);
        assertTrue(bracelet.getAlarm(0).on);
        controller.pause().stop().destroy();

        // A new list built after the old one is destroyed shows that both alarms were stored, with
        // the new one in row 1.
        list = Robolectric.buildActivity(ClockActivity.class).setup().get();
        assertEquals("07:30 AM", ((TextView) row(list, 1).findViewById(R.id.clockTime)).getText().toString());
        list.findViewById(R.id.edit).performClick();
        row(list, 1).findViewById(R.id.delete).performClick();
        assertEquals(1, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        // Deleting in edit mode also switches that slot off on the bracelet.
        assertFalse(bracelet.getAlarm(1).on);
    }

    @Test
    public void aYcyBraceletTakesThreeAlarmsEvenBeforeALink() {
        ClockActivity list = Robolectric.buildActivity(ClockActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            list.findViewById(R.id.add).performClick();
        }
        // No bracelet is linked here. Three taps on add still end with the three-alarm tip and
        // three rows.
        assertEquals(app.getString(R.string.supportThree), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void theEditorOfAnHchBraceletSetsTheAlarmType() {
        // Only with the HCH factory does the editor offer a type to choose.
        MySharedPf.getInstance(app).putString("device_factory", "HCH");
        Clock clock = new Clock();
        clock.time = "06:00";
        ClockSettingActivity editor = Robolectric.buildActivity(ClockSettingActivity.class,
                new Intent(app, ClockSettingActivity.class).putExtra("clock", clock)).setup().get();
        editor.findViewById(R.id.selectType).performClick();
        popup().findViewById(R.id.llDrink).performClick();
        editor.findViewById(R.id.set_btn).performClick();
        Clock set = (Clock) shadowOf(editor).getResultIntent().getSerializableExtra("clock");
        // The drink type is stored as "03", with the Drink string as its tip.
        assertEquals("03", set.type);
        assertEquals(app.getString(R.string.Drink), set.tip);
    }

    @Test
    public void aSlotOfTheThreeSlotEditorIsSentThroughTheDeviceLayer() throws Exception {
        Bracelet bracelet = Band.link(app, "YCY", "MH08-0701");
        // The link service runs during the test and is destroyed at the end.
        ServiceController<LinkService> service = Robolectric.buildService(LinkService.class).create();
        AlarmSettingActivity slot = Robolectric.buildActivity(AlarmSettingActivity.class,
                new Intent(app, AlarmSettingActivity.class).putExtra("flag", 3).putExtra("time", "7:30")
                        .putExtra("week", app.getString(R.string.everyDay))).setup().get();
        slot.findViewById(R.id.date_tv).performClick();
        // The time dialog's content holds a layout whose child 1 is the TimePicker and child 2 the
        // button that confirms it.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((TimePicker) picker.getChildAt(1)).setCurrentHour(8);
        picker.getChildAt(2).performClick();
        // Only the hour changes. The minute stays 30 from the "7:30" passed in, so the field reads
        // 08:30.
        assertEquals("08:30", ((TextView) slot.findViewById(R.id.date_tv)).getText().toString());
        slot.findViewById(R.id.set_btn).performClick();

        assertTrue(Host.waitFor(() -> bracelet.getAlarm(3) != null));
        // The every-day week from the intent becomes all seven bits, 0x7f.
        assertEquals(0x7f, bracelet.getAlarm(3).weekBits);
        assertEquals(8, bracelet.getAlarm(3).hour);
        assertTrue(DeviceSharedPf.getInstance(app).getString("alarm").contains("\"thirdOpen\":true"));
        service.destroy();
    }
}
