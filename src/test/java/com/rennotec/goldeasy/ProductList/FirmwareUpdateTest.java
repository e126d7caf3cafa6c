/*
 * Tests the firmware check and update path of HardSdk against a linked bracelet and a firmware
 * server that the test controls. setUp gets a fresh phone, makes the server answer, and registers
 * one callback that records every result flag and its payload in two parallel lists, in order.
 * Each test links a bracelet on a chosen version through linked(), publishes an image, and reads
 * the flags. query() and accept() clear those lists first, so later assertions see only what
 * followed. The numeric flags are checked only as the values these tests expect.
 */
package com.rennotec.goldeasy.ProductList;

import android.app.Application;

import com.rennotec.goldeasy.Band;
import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.activity.BaseActivity;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.fragment.SettingFragment;
import com.yc.peddemo.sdk.BLEServiceOperate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Bracelet;
import standin.FirmwareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings tab's "Firmware update" row, as SettingFragment drives HardSdk. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private Application app;
    private FirmwareServer server;
    private HardSdk sdk;
    /**
     * flags and results are filled together, so index i in one matches index i in the other.
     */
    private final List<Integer> flags = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = Host.freshPhone();
        server = Host.firmware();
        server.setAnswering(true);
        sdk = HardSdk.getInstance();
        // The callback lives for the whole test, so every HardSdk result from the link onward is
        // recorded.
        sdk.addHardSdkCallback(new BaseActivity() {
            @Override
            public void onResultReceived(int flag, boolean ok, Object result) {
                flags.add(flag);
                results.add(result);
            }
        });
    }

    /** An MH08 bracelet on this firmware, linked through HardSdk. */
    private Bracelet linked(String version) throws Exception {
        Bracelet bracelet = new Bracelet("MH08-F1", "C0:00:00:00:00:F1");
        bracelet.setVersion(version);
        Host.advertise(bracelet);
        ModelConfig.getInstance().loadConfig(app, "YCY");
        // The BLE service must be ready before initDevice and connect, or linking is not tried.
        assertTrue(Host.waitFor(() -> BLEServiceOperate.getInstance(app).isServiceReady()));
        assertTrue(sdk.initDevice("YCY", bracelet.getName(), bracelet.getAddress(), app));
        sdk.connect(bracelet.getAddress());
        assertTrue(Host.waitFor(() -> MyApplication.connected));
        return bracelet;
    }

    private int query() throws Exception {
        flags.clear();
        sdk.queryDeviceVersion();
        // Only the first flag after the version query is returned, and the test blocks until at
        // least one has arrived.
        assertTrue(Host.waitFor(() -> !flags.isEmpty()));
        return flags.get(0);
    }

    /** The server offers V1.2 with this image and the user accepts. */
    private void accept(byte[] image) throws Exception {
        server.publish("MH08", "V1.2", image);
        // Flag 32 is what a query gives when the server offers a newer version.
        assertEquals(32, query());
        flags.clear();
        results.clear();
        sdk.startUpdateBLE();
    }

    @Test
    public void theServerDecidesWhetherToOfferAnUpdate() throws Exception {
        linked("V1.9");
        server.publish("MH08", "V1.10", Bracelet.firmwareImage("V1.10", 64));
        assertEquals(32, query());
        // versions compare number by number
        assertTrue(sdk.isVersionAvailable("V1.9"));
        // With V1.10 on offer, V1.9 counts as older because 10 beats 9 in the second part. A text
        // compare would put "V1.10" first. The offered version itself and any newer one are not
        // available.
        assertFalse(sdk.isVersionAvailable("V1.10"));
        assertFalse(sdk.isVersionAvailable("V2.0"));

        server.publish("MH08", "V1.9", Bracelet.firmwareImage("V1.9", 64));
        // Publishing the version the bracelet already has gives 109. A server that does not answer
        // gives 200.
        assertEquals(109, query());
        server.setAnswering(false);
        assertEquals(200, query());
    }

    @Test
    public void theSettingsRowUpdatesTheFirmwareEvenWhenTheLinkBreaksOnce() throws Exception {
        final Bracelet bracelet = linked("V1.0");
        MyApplication.syncing = false;
        // The bracelet is set to drop its link once in the middle of the update.
        bracelet.breakLinkDuringOta();
        server.publish("MH08", "V1.2", Bracelet.firmwareImage("V1.2", 2000));
        SettingFragment tab = Band.settingsTab();
        tab.getView().findViewById(R.id.deviceUpdate).findViewById(R.id.centerTitle).performClick();
        // The update dialog appears once the version query has produced flag 32.
        assertTrue(Host.waitFor(() -> flags.contains(32)));
        flags.clear();
        results.clear();
        // the update dialog: yes
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_yes).performClick();
        // the bracelet restarts as its OTA target and advertises until the DFU finds it
        assertTrue(Host.waitFor(() -> {
            // In OTA mode the bracelet must advertise again so the update can find it under its
            // new identity.
            if (bracelet.inOtaMode()) Host.advertise(bracelet);
            return flags.contains(102);
        }));
        assertEquals(Integer.valueOf(100), flags.get(0));
        assertEquals(Boolean.TRUE, results.get(flags.indexOf(102)));
        // Flag 100 comes first, flag 102 carries TRUE, and the last 103 carries progress 100.
        assertEquals(Integer.valueOf(100), results.get(flags.lastIndexOf(103)));
        assertEquals(tab.getString(R.string.ble_update_successful), ShadowToast.getTextOfLatestToast());
        // the link broke half-way: the transfer started over once
        int restarts = 0, last = 0;
        for (int i = 0; i < flags.size(); i++) {
            if (flags.get(i) != 103) continue;
            // A drop in the 103 progress values marks a restart. For example, 0, 40, 80, 10, 60,
            // 100 has one drop, from 80 to 10, so restarts is 1.
            if ((Integer) results.get(i) < last) restarts++;
            last = (Integer) results.get(i);
        }
        assertEquals(1, restarts);
        assertEquals("V1.2", bracelet.getVersion());
        assertEquals(109, query());
    }

    @Test
    public void aMissingImageFailsTheDownload() throws Exception {
        linked("V1.0");
        // A null image is published, so the download fails with 101 and no progress 103 is ever
        // sent.
        accept(null);
        assertTrue(Host.waitFor(() -> flags.contains(101)));
        assertFalse(flags.contains(103));
    }

    @Test
    public void cancellingStopsTheUpdate() throws Exception {
        final Bracelet bracelet = linked("V1.0");
        accept(Bracelet.firmwareImage("V1.2", 2000));
        assertTrue(Host.waitFor(bracelet::inOtaMode));
        sdk.cancelUpdateBle();
        // the OTA target goes on advertising, but nothing looks for it any more
        Host.waitFor(() -> {
            Host.advertise(bracelet);
            return false;
        }, 3000);
        assertEquals("V1.0", bracelet.getVersion());
        assertFalse(flags.contains(102));
        assertFalse(flags.contains(103));
    }
}
