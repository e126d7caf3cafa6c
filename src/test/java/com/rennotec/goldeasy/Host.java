package com.rennotec.goldeasy;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.realsil.android.blehub.dfu.DfuService;
import com.rennotec.goldeasy.ProductList.BLECommonScan;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.manager.AlarmManager;
import com.rennotec.goldeasy.manager.ClockManager;
import com.rennotec.goldeasy.manager.DeviceOtherInfoManager;
import com.rennotec.goldeasy.manager.HeartRateStatisticManage;
import com.rennotec.goldeasy.manager.NoticeInfoManager;
import com.rennotec.goldeasy.manager.SleepStatisticManage;
import com.rennotec.goldeasy.manager.StepStatisticManage;
import com.rennotec.goldeasy.present.HeartRatePersenter;
import com.rennotec.goldeasy.present.HomePersenter;
import com.rennotec.goldeasy.utils.DeviceHomeDataSp;
import com.rennotec.goldeasy.utils.DeviceSharedPf;
import com.rennotec.goldeasy.entity.UserBean;
import com.rennotec.goldeasy.http.HttpImpl;
import com.rennotec.goldeasy.utils.MD5Util;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.DatabaseHelper;
import com.yc.peddemo.sdk.BluetoothLeService;
import com.yc.peddemo.sdk.WriteCommandToBLE;
import com.yc.pedometer.update.Updates;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.AccountServer;
import standin.Bracelet;
import standin.FirmwareServer;
import standin.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: a phone with Bluetooth on, a fresh app process, the
 * radio that carries a bracelet's advertisement, the stand-in servers on loopback, and the main
 * thread's clock.
 */
public class Host {
    /**
     * The three servers are created on first use and kept for the life of the JVM, and freshPhone
     * does not touch them, so accounts made by earlier tests remain.
     */
    private static AccountServer account;
    private static FirmwareServer firmware;
    private static WeatherServer weather;

    /** One account stand-in per JVM: HttpImpl reads its address once. */
    public static synchronized AccountServer account() throws IOException {
        // The null check and the property write run under the class lock, so concurrent callers
        // share one server and the property is set once.
        if (account == null) {
            account = new AccountServer(0);
            System.setProperty("goldeasy.server", account.getUrl());
        }
        return account;
    }

    /** One firmware-update stand-in per JVM; the UTE SDK asks the address this property names. */
    public static synchronized FirmwareServer firmware() throws IOException {
        if (firmware == null) {
            firmware = new FirmwareServer(0);
            System.setProperty("goldeasy.firmware", firmware.getUrl());
        }
        return firmware;
    }

    /**
     * One weather stand-in per JVM: the phone trusts its certificate (as its only authority) and
     * GetWeather asks it.
     */
    public static synchronized WeatherServer weather() throws Exception {
        if (weather == null) {
            weather = new WeatherServer(0);
            // load(null, null) gives an empty key store, so the weather certificate is its only
            // entry and the trust managers built from it accept nothing else.
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("weather", weather.getCertificate());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            // This replaces the JVM-wide default, so every later HttpsURLConnection that uses the
            // default factory checks the server against this single certificate.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            System.setProperty("goldeasy.weather", weather.getUrl());
        }
        return weather;
    }

    /**
     * A freshly started app on a phone with Bluetooth LE switched on and its storage mounted: the
     * app's singletons, its static state and prefs start over, and no bracelet is in range.
     */
    public static Application freshPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing each listed class's static instance field drops the object that earlier tests
        // used. A class whose field is not named instance would make setStatic throw
        // NoSuchFieldException here.
        for (Class<?> singleton : new Class<?>[]{MySharedPf.class, BLECommonScan.class, HardSdk.class, BLEServiceOperate.class,
                WriteCommandToBLE.class, Updates.class, DatabaseHelper.class, SqlHelper.class, HomePersenter.class,
                HeartRatePersenter.class, DeviceHomeDataSp.class, StepStatisticManage.class, SleepStatisticManage.class,
                HeartRateStatisticManage.class, DeviceSharedPf.class, NoticeInfoManager.class, DeviceOtherInfoManager.class,
                ClockManager.class, AlarmManager.class}) {
            setStatic(singleton, "instance", null);
        }
        ((Map<?, ?>) getStatic(Bracelet.class, "IN_RANGE")).clear();
        MyApplication.connected = false;
        // syncing starts true, so a wait for !syncing, as Band.link does, only passes once a sync
        // has actually finished.
        MyApplication.syncing = true;
        MyApplication.linkedDeviceName = "unlink";
        MyApplication.lastLinkedAddress = "unlink";
        MyApplication.userAccount = "visitor";
        // commit, unlike apply, writes the cleared prefs synchronously before the phone is handed
        // back.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Android starts the SDK's service when the app binds it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        // DfuService is bound by its intent and gets its own freshly set-up service instance, just
        // as BluetoothLeService does above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DfuService.class),
                new ComponentName(app, DfuService.class), Robolectric.setupService(DfuService.class).onBind(null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return app;
    }

    /**
     * An account on the account stand-in, made through the app's own HttpImpl, with the profile
     * that sign-up sends when each choice is left at its first value.
     */
    public static void register(String email, String pwd) throws Exception {
        UserBean user = new UserBean();
        user.setEmail(email);
        user.setNickname("Ann");
        user.setSex("0");
        user.setBirth("1995-2-1");
        user.setHeight("5'7");
        user.setHeightOfUnit("0");
        user.setWeight("165");
        user.setWeightOfUnit("0");
        user.setDailyGoals(10000);
        user.setSleepGoals(480);
        register(user, pwd);
    }

    public static void register(final UserBean user, String pwd) throws Exception {
        user.setPassword(MD5Util.toMd5(MD5Util.toMd5(pwd)));
        HttpImpl.getInstance().register(user);
        // account() must have run first, because otherwise the account field is null and the check
        // throws. The helper polls up to 30 s of looper time and fails with the email if the
        // account never appears.
        if (!waitFor(new Condition() {
            public boolean met() { return account.user(user.getEmail()) != null; }
        })) throw new AssertionError("not registered: " + user.getEmail());
    }

    /** The bracelet is switched on near the phone and the radio hands its advertisement to the scans. */
    public static BluetoothDevice advertise(Bracelet bracelet) {
        Bracelet.comeIntoRange(bracelet);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(bracelet.getAddress());
        shadowOf(device).setName(bracelet.getName());
        // Any GATT connection to this device goes to gattPeer, which builds the bracelet's
        // services and routes writes to it.
        shadowOf(device).setGattConnectionInterceptor(Host::gattPeer);
        List<BluetoothAdapter.LeScanCallback> scans = null;
        // Another thread may add a scan while the list is copied. The copy is retried until it
        // completes without ConcurrentModificationException, and the callbacks are then called
        // from that snapshot.
        while (scans == null) {
            try {
                scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
            } catch (ConcurrentModificationException e) {
                // a scan is starting on another thread (the firmware update's): look again
            }
        }
        for (BluetoothAdapter.LeScanCallback callback : scans) {
            // -55 is the signal strength reported to each scan along with the advertisement bytes.
            callback.onLeScan(device, -55, bracelet.advertisement());
        }
        return device;
    }

    /** Android runs the services the app started (the SDK's bound service runs already). */
    public static List<String> runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<>();
        // Drains every started-service intent in order. Each one except BluetoothLeService, which
        // freshPhone already bound, is created and given one start command with startId 1, while
        // every name, BluetoothLeService included, goes into the returned list.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            started.add(name);
            if (!name.equals(BluetoothLeService.class.getName())) {
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        }
        return started;
    }

    /**
     * The bracelet's GATT side, as the Realsil DFU code reaches it: its OTA and DFU services, and
     * each write carried to the stand-in bracelet, whose answers come back as notifications. The
     * link ends when the bracelet restarts or the link breaks.
     */
    private static void gattPeer(BluetoothGatt gatt) {
        final String address = gatt.getDevice().getAddress();
        final Bracelet bracelet = Bracelet.reach(address);
        // When no bracelet with this address is in range, nothing is set up and the connection
        // attempt gets no callbacks.
        if (bracelet == null) return;
        final ShadowBluetoothGatt peer = shadowOf(gatt);
        final BluetoothGattCallback app = peer.getGattCallback();
        BluetoothGattService ota = new BluetoothGattService(DfuService.OTA_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ota.addCharacteristic(new BluetoothGattCharacteristic(DfuService.OTA_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattService dfu = new BluetoothGattService(DfuService.DFU_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(DfuService.DFU_CONTROL_POINT_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        control.addDescriptor(new BluetoothGattDescriptor(DfuService.CLIENT_CHARACTERISTIC_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        dfu.addCharacteristic(control);
        dfu.addCharacteristic(new BluetoothGattCharacteristic(DfuService.DFU_DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        peer.addDiscoverableService(ota);
        peer.addDiscoverableService(dfu);
        peer.allowCharacteristicNotification(control);
        // The wrapper passes connection, discovery and descriptor callbacks through unchanged and
        // intercepts only characteristic writes.
        peer.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                // otaMode is read before the write is handled, so that a mode change the write
                // causes, such as restartForOta, can be spotted afterwards.
                boolean otaMode = bracelet.inOtaMode();
                boolean linked = true;
                byte[] reply = null;
                UUID id = written.getUuid();
                // A write to the OTA characteristic restarts the bracelet. A DFU data write
                // returns false when the link breaks, and a control point write may return a reply
                // to notify.
                if (id.equals(DfuService.OTA_CHARACTERISTIC_UUID)) bracelet.restartForOta();
                else if (id.equals(DfuService.DFU_DATA_UUID)) linked = bracelet.onDfuData(written.getValue());
                else if (id.equals(DfuService.DFU_CONTROL_POINT_UUID)) reply = bracelet.onDfuControl(written.getValue());
                // The write callback is withheld when the link broke. Any reply arrives as a
                // change on the control characteristic after the write callback, which is the
                // order the app sees.
                if (linked) app.onCharacteristicWrite(g, written, status);
                if (reply != null) {
                    control.setValue(reply);
                    app.onCharacteristicChanged(g, control);
                }
                // The connection ends when the link broke or the OTA mode changed. For example,
                // writing the OTA characteristic flips the mode and so disconnects once the
                // callbacks have run.
                if (!linked || bracelet.inOtaMode() != otaMode) peer.notifyDisconnection(address);
            }
        });
        // The connection is reported only after the services and the wrapper are in place, so
        // discovery finds both.
        peer.notifyConnection(address);
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main thread, its clock going on, until the condition holds (at most 30 s of its time). */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        return waitFor(condition, 30000);
    }

    public static boolean waitFor(Condition condition, int millis) throws InterruptedException {
        // Each step advances the main looper by 100 ms and then checks the condition; for example,
        // 19000 gives 190 steps. A millis under 100 gives no steps and returns false without
        // checking. The 10 ms sleep lets background threads run between steps.
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.met()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, and setAccessible lets
        // it read private statics; a wrong name throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // field.set(null, …) only works because the field is static; it writes the class-wide
        // value that every user of that class sees.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
