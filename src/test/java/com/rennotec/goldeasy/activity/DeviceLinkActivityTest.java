/*
 * Tests the search and link screen, DeviceLinkActivity, against bracelets that the tests make
 * advertise. tapScanned opens the screen, lets a bracelet advertise, and taps it in the scan list.
 * assertLinked then requires all of these: a connection, the name, address and factory stored in
 * preferences, LinkService started, and the screen finishing. The factory value comes from the
 * advertised name: names starting MH08 or M6 gave YCY, and K64S gave HCH. Other tests cover the
 * sign-up route to the screen, reconnect and unlink from the saved list, a bracelet that never
 * answers, a bracelet with no name, and a phone without Bluetooth.
 */
package com.rennotec.goldeasy.activity;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.service.LinkService;
import com.rennotec.goldeasy.utils.MySharedPf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.freshPhone();
    }

    /** Opens the search screen, lets the bracelet advertise and taps it in the scan list. */
    private DeviceLinkActivity tapScanned(Bracelet bracelet) throws Exception {
        return tapScanned(bracelet, null);
    }

    private DeviceLinkActivity tapScanned(Bracelet bracelet, Intent search) throws Exception {
        final DeviceLinkActivity activity = Robolectric.buildActivity(DeviceLinkActivity.class, search).setup().get();
        // The result is ignored. The 200 ms only let the screen's start-up work run before the
        // bracelet advertises.
        Host.waitFor(() -> false, 200);
        Host.advertise(bracelet);
        final ListView scanList = (ListView) activity.findViewById(R.id.lv_device);
        // The tap waits until the scan list holds exactly the one advertised bracelet.
        assertTrue(Host.waitFor(() -> scanList.getAdapter().getCount() == 1));
        // The row view comes straight from the adapter, because the list is not laid out and has
        // no child views to click.
        scanList.performItemClick(scanList.getAdapter().getView(0, null, scanList), 0, 0);
        return activity;
    }

    private void assertLinked(DeviceLinkActivity activity, Bracelet bracelet, String factory) throws Exception {
        assertTrue(Host.waitFor(() -> MyApplication.connected));
        MySharedPf pf = MySharedPf.getInstance(app);
        assertEquals(bracelet.getName(), pf.getString("device_name"));
        assertEquals(bracelet.getAddress(), pf.getString("device_address"));
        assertEquals(factory, pf.getString("device_factory"));
        // LinkService must have been started, not only a connection made.
        assertTrue(Host.runStartedServices().contains(LinkService.class.getName()));
        // The search screen closes itself once linked.
        assertTrue(Host.waitFor(activity::isFinishing));
    }

    @Test
    public void choosingATrackerLinksItAndGoesOnToSignUp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtSignUp).performClick();
        // Sign-up starts at SetupActivity, and the bracelet03 row passes the W31 type on to the
        // detail screen.
        Intent setupIntent = shadowOf(login).getNextStartedActivity();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, setupIntent).setup().get();
        setup.findViewById(R.id.bracelet03).findViewById(R.id.centerTitle).performClick();
        Intent detailIntent = shadowOf(setup).getNextStartedActivity();
        assertEquals(app.getString(R.string.braceletW31), detailIntent.getStringExtra("type"));

        // With Bluetooth off, the detail screen asks the system to turn it on as soon as it opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        TrackerDetailActivity detail = Robolectric.buildActivity(TrackerDetailActivity.class, detailIntent).setup().get();
        // The enable request is the first activity the detail screen starts.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(detail).getNextStartedActivity().getAction());
        assertNotNull(((ImageView) detail.findViewById(R.id.imgType)).getBackground());
        detail.findViewById(R.id.setup).performClick();
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeviceLinkActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(app.getString(R.string.braceletW31), search.getStringExtra("type"));

        // Bluetooth is turned back on before searching, so the scan can find the bracelet.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Bracelet bracelet = new Bracelet("MH08-A0", "C0:00:00:00:00:10");
        DeviceLinkActivity link = tapScanned(bracelet, search);
        assertLinked(link, bracelet, "YCY");
        // Coming from sign-up, linking goes on to the user detail screen.
        assertEquals(UserDetailActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksAScannedUteBracelet() throws Exception {
        Bracelet bracelet = new Bracelet("MH08-A1", "C0:00:00:00:00:01");
        DeviceLinkActivity activity = tapScanned(bracelet);
        assertLinked(activity, bracelet, "YCY");
        assertEquals("MH08-A1", MyApplication.linkedDeviceName);
        // The progress dialog is closed once the link is made.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linksAnHchBraceletThroughItsOwnBackEnd() throws Exception {
        Bracelet bracelet = new Bracelet("K64S_0042", "C0:00:00:00:00:02");
        DeviceLinkActivity activity = tapScanned(bracelet);
        assertLinked(activity, bracelet, "HCH");
        // The HCH back end talks hex frames: reading the display switches gets result 92.
        final String[] reply = new String[1];
        HardSdk.getInstance().addHardSdkCallback(new BaseActivity() {
            @Override
            public void onResultReceived(int flag, boolean ok, Object result) {
                if (flag == 92) reply[0] = (String) result;
            }
        });
        // The hex frame is sent as given. Its reply arrives as text through the callback
        // registered above.
        HardSdk.getInstance().writeCommand("682c0100029716");
        assertTrue(Host.waitFor(() -> reply[0] != null));
        // The reply must start with "00".
        assertEquals("00", reply[0].substring(0, 2));
    }

    @Test
    public void reopeningReconnectsAndDeletingUnlinks() throws Exception {
        Bracelet bracelet = new Bracelet("M6-B2", "C0:00:00:00:00:03");
        assertLinked(tapScanned(bracelet), bracelet, "YCY");
        // After disconnecting, the saved bracelet stays in preferences for the reconnect below.
        HardSdk.getInstance().disconnect();
        assertTrue(Host.waitFor(() -> !MyApplication.connected));

        DeviceLinkActivity activity = Robolectric.buildActivity(DeviceLinkActivity.class).setup().get();
        // Opening the screen again reconnects to the saved bracelet with no tap, and lists it in
        // the saved list.
        assertTrue(Host.waitFor(() -> MyApplication.connected));
        final RecyclerView saved = (RecyclerView) activity.findViewById(R.id.lv_connected);
        assertEquals(1, saved.getAdapter().getItemCount());
        // layout the rows so the delete view of the linked one can be tapped
        activity.findViewById(android.R.id.content).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.findViewById(android.R.id.content).layout(0, 0, 480, 800);
        View row = saved.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtConnTip).getVisibility());
        // the user drags the row left, which shows its delete view
        long down = SystemClock.uptimeMillis();
        // Five events 100 ms apart drag the row leftward: down at width minus 10, then three moves
        // and an up, each 30 px further left. The finger ends at width minus 130, a 120 px drag on
        // the 480 px wide row.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            row.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * i, action, row.getWidth() - 10 - 30 * i, row.getHeight() / 2, 0));
        }
        // The drag must leave the swipe layout open, or the delete view cannot be tapped.
        assertTrue(((SwipeLayout) row).isOpen());
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
        row.findViewById(R.id.delete).performClick();
        assertTrue(Host.waitFor(() -> !MyApplication.connected));
        assertEquals(0, saved.getAdapter().getItemCount());
        // Deleting disconnects, empties the saved list and clears the stored address.
        assertNull(MySharedPf.getInstance(app).getString("device_address"));
    }

    @Test
    public void aBraceletThatNeverAnswersEndsInFailure() throws Exception {
        Bracelet bracelet = new Bracelet("MH30-C3", "C0:00:00:00:00:04");
        // The bracelet advertises but does not answer, so the link attempt cannot complete.
        bracelet.setAnswering(false);
        tapScanned(bracelet);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final int[] result = new int[1];
        HardSdk.getInstance().addHardSdkCallback(new BaseActivity() {
            @Override
            public void onResultReceived(int flag, boolean ok, Object data) {
                result[0] = flag;
            }
        });
        // The failure shows up as flag 21, after which the dialog is gone and nothing is
        // connected.
        assertTrue(Host.waitFor(() -> result[0] == 21));
        assertFalse(dialog.isShowing());
        assertFalse(MyApplication.connected);
    }

    @Test
    public void aBraceletWithoutANameIsListedOnce() throws Exception {
        DeviceLinkActivity activity = Robolectric.buildActivity(DeviceLinkActivity.class).setup().get();
        Host.waitFor(() -> false, 200);
        Bracelet nameless = new Bracelet(null, "C0:00:00:00:00:05");
        Host.advertise(nameless);
        // The same nameless bracelet advertises twice but must appear only once.
        Host.advertise(nameless);
        Host.waitFor(() -> false, 200);
        ListView scanList = (ListView) activity.findViewById(R.id.lv_device);
        // A row with no name shows the unknown-device label.
        assertEquals(1, scanList.getAdapter().getCount());
        assertEquals(app.getString(R.string.unKnownDevice), ((TextView) scanList.getAdapter().getView(0, null, scanList)
                .findViewById(R.id.txtConnname)).getText().toString());
    }

    @Test
    public void aPhoneWithoutBluetoothClosesTheSearchWithATip() throws Exception {
        // Bluetooth is reported unsupported and the BLE feature is removed, so no Bluetooth route
        // is left for the screen.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        ActivityController<DeviceLinkActivity> search = Robolectric.buildActivity(DeviceLinkActivity.class).setup();
        assertEquals(app.getString(R.string.isBluetoothSupport), ShadowToast.getTextOfLatestToast());
        assertTrue(search.get().isFinishing());
        // The screen is taken through its lifecycle to the end, so it does not outlive the test.
        search.pause().stop().destroy();
    }
}
