/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): its firmware update,
 * written from the in-tree helpers of this package. It asks the firmware-update server which
 * version a bracelet's model has (the address is the system property "goldeasy.firmware", else
 * the SDK's own), downloads the image (ImageLoadTask) and hands it to the bracelet: on the Realtek
 * platform through the Realsil DFU service; the SUOTA path of other platforms has no bracelet here.
 * Results go to the handler the app sets: 101 download failed, 102 finished (Boolean),
 * 103 progress (arg1 percent), 200 server busy.
 */
package com.yc.pedometer.update;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.realsil.android.blehub.dfu.RealsilDfu;
import com.realsil.android.blehub.dfu.RealsilDfuCallback;
import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.utils.GlobalVariable;
import com.yc.server.update.VersionUpdateCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Updates {
    static final String SERVER = "http://firmware.server.example/";

    private static Updates instance;

    Context mContext;
    Handler mHandler;
    BLEServiceOperate mBLEServiceOperate;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Runnable delayreBootBluetooth = new RebootBluetoothTask(this);
    Runnable delayDownloadImg = new Runnable() {
        @Override
        public void run() {
            downloadImage();
        }
    };
    /** The bracelets this stand-in reaches are Realtek ones. */
    boolean isRKPlatform = true;
    boolean readDataIsOver;
    boolean update_success;
    String imgDir;
    String mAddr;
    String mImagePath;
    byte[] mSecretkey = new byte[32];
    RealsilDfu dfu;
    RealsilDfuCallback cb = new UpdateDfuCallback(this);
    OnServerCallbackListener mOnServerCallbackListener;
    private final VersionUpdateCallback serverCallback = new UpdateServerCallback(this);
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean cancelled;

    public interface OnServerCallbackListener {
        /** 201: the server could not answer; 202: it answered (GlobalVariable.versionName when newer). */
        void OnServerCallback(int status);
    }

    private Updates(Context context) {
        mContext = context;
        mBLEServiceOperate = BLEServiceOperate.getInstance(context);
        sp = context.getSharedPreferences(GlobalVariable.SHARED_PREFERENCES_NAME, 0);
        editor = sp.edit();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"img_download_finish_action", "img_download_fail_action",
                "send_device_info_action", "bluetooth.le.ACTION_GATT_FAILURE", "change_device_feature_success_action",
                "bluetooth_reboot_success_action", "device_feature_is_invalid", GlobalVariable.SECOND_UPDATE_ACTION}) {
            filter.addAction(action);
        }
        context.registerReceiver(new UpdateReceiver(this), filter);
    }

    public static synchronized Updates getInstance(Context context) {
        if (instance == null) {
            instance = new Updates(context.getApplicationContext());
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setOnServerCallbackListener(OnServerCallbackListener listener) {
        mOnServerCallbackListener = listener;
    }

    /** Asks the server about the firmware for the bracelet named btName; the answer comes on the main thread. */
    public void checkVersionFromServer(final String btName) {
        GlobalVariable.versionName = null;
        GlobalVariable.imgDownloadAddress = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                JSONObject answer = null;
                try {
                    String server = System.getProperty("goldeasy.firmware", SERVER);
                    HttpURLConnection connection = (HttpURLConnection) new URL(server + "bt/version?btName="
                            + URLEncoder.encode(btName, "UTF-8")).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    status = connection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        answer = new JSONObject(read(connection.getInputStream()));
                        status = answer.optInt("status");
                    }
                } catch (Exception e) {
                    status = 0;
                }
                final int code = status;
                final JSONObject json = answer != null ? answer : new JSONObject();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> addresses = new ArrayList<>();
                        JSONArray list = json.optJSONArray("addresses");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            addresses.add(list.optString(i));
                        }
                        serverCallback.onBtVersionUpdate(null, addresses, json.optString("message"),
                                json.optString("forceUpdate"), json.optString("description"), json.optString("time"),
                                json.optString("versionName"), json.optString("btName"), code, json.optBoolean("hasNew"));
                    }
                });
            }
        }).start();
    }

    /**
     * True when the server's version (of the last check) is newer than the bracelet's: their numbers
     * compare one by one, so "V1.10" is newer than "V1.9".
     */
    public boolean isVersionAvailable(String bleVersion) {
        if (GlobalVariable.versionName == null || bleVersion == null) {
            return false;
        }
        String[] newest = GlobalVariable.versionName.replaceAll("\\D+", " ").trim().split(" ");
        String[] current = bleVersion.replaceAll("\\D+", " ").trim().split(" ");
        for (int i = 0; i < Math.max(newest.length, current.length); i++) {
            long a = i < newest.length && !newest[i].isEmpty() ? Long.parseLong(newest[i]) : 0;
            long b = i < current.length && !current[i].isEmpty() ? Long.parseLong(current[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    /** Downloads the image the server named, then sends it to the bracelet. */
    public void startUpdateBLE() {
        cancelled = false;
        update_success = false;
        downloadImage();
    }

    /** Drops what is pending and leaves the DFU service, which then stops the transfer. */
    public void cancelUpdate() {
        cancelled = true;
        mHandler.removeCallbacks(delayDownloadImg);
        mHandler.removeCallbacks(delayreBootBluetooth);
        if (dfu != null) {
            dfu.close();
            dfu = null;
        }
    }

    private void downloadImage() {
        File image = new File(Environment.getExternalStorageDirectory(), ImageDownloader.IMG_FILE_NAME);
        new Thread(new ImageLoadTask(this, GlobalVariable.imgDownloadAddress, image, 1)).start();
    }

    /** Realtek platform: the Realsil DFU service sends the image to the linked bracelet. */
    void onUploadClicked(String path) {
        if (cancelled) {
            return;
        }
        mImagePath = path;
        mAddr = sp.getString("last_connect_device_address", "");
        RealsilDfu.getDfuProxy(mContext, cb);
    }

    void suotaReadImageData(String path) {
        readDataIsOver = new File(path).isFile();
    }

    /** No SUOTA bracelet stands in here, so this path fails. */
    void suotaUpdateStart() {
        Message msg = new Message();
        msg.what = 102;
        msg.obj = Boolean.FALSE;
        mHandler.sendMessage(msg);
    }

    /** SUOTA's link to the bracelet; unused without a SUOTA bracelet. */
    void setBluetoothGatt(BluetoothGatt gatt) {
    }

    /** Bluetooth is back after the reboot: the update goes on with the image. */
    void bluetoothReootOKNext() {
        if (!cancelled) {
            downloadImage();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
