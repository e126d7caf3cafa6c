package com.rennotec.goldeasy;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.rennotec.goldeasy.ProductList.BLECommonScan;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AccountServer;
import standin.Bracelet;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: a phone with Bluetooth on, a fresh app process, the
 * radio that carries a bracelet's advertisement, the stand-in servers on loopback, and the main
 * thread's clock.
 */
public class Host {
    private static AccountServer account;

    /** One account stand-in per JVM: HttpImpl reads its address once. */
    public static synchronized AccountServer account() throws IOException {
        if (account == null) {
            account = new AccountServer(0);
            System.setProperty("goldeasy.server", account.getUrl());
        }
        return account;
    }

    /**
     * A freshly started app on a phone with Bluetooth LE switched on: the app's singletons, its
     * static state and prefs start over, and no bracelet is in range.
     */
    public static Application freshPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> singleton : new Class<?>[]{MySharedPf.class, BLECommonScan.class, HardSdk.class, BLEServiceOperate.class}) {
            setStatic(singleton, "instance", null);
        }
        ((Map<?, ?>) getStatic(Bracelet.class, "IN_RANGE")).clear();
        MyApplication.connected = false;
        MyApplication.syncing = true;
        MyApplication.bleLinkState = "unlink";
        MyApplication.lastLinkState = "unlink";
        MyApplication.userRole = "visitor";
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Android starts the SDK's service when the app binds it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        return app;
    }

    /** A fresh install's prefs: MySharedPf keeps the first context it saw, so it is dropped. */
    public static void freshPrefs(Context context) throws Exception {
        setStatic(MySharedPf.class, "instance", null);
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The bracelet is switched on near the phone and the radio hands its advertisement to the scans. */
    public static BluetoothDevice advertise(Bracelet bracelet) {
        Bracelet.comeIntoRange(bracelet);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(bracelet.getAddress());
        shadowOf(device).setName(bracelet.getName());
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -55, bracelet.advertisement());
        }
        return device;
    }

    /** Android runs the services the app started (the SDK's bound service runs already). */
    public static List<String> runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            started.add(name);
            if (!name.equals(BluetoothLeService.class.getName())) {
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        }
        return started;
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main thread, its clock going on, until the condition holds (at most 30 s of its time). */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        return waitFor(condition, 30000);
    }

    public static boolean waitFor(Condition condition, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.met()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
