/*
 * Runs the device settings screen for a wearable reached through the HardSdk singleton. onCreate
 * registers a receiver for battery and version broadcasts and makes this fragment the HardSdk
 * callback; onDestroy undoes both. onCreateView loads device-other info, finds the views, binds
 * click handlers and then loads notice settings, in that order. A firmware update is offered
 * either after a version broadcast or after result code 32, through showBleUpdateDialog. Results
 * 100, 103, 102 and 101 then drive a progress dialog and a two-minute timeout. Reminder toggles
 * flip local flags, update their icons, store the change through the managers and, for message and
 * call, send it to the device.
 */
package com.rennotec.goldeasy.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotec.goldeasy.Jinterface.IHardSdkCallback;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.activity.BrightScreenActivity;
import com.rennotec.goldeasy.activity.ClockActivity;
import com.rennotec.goldeasy.activity.DeviceLinkActivity;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.activity.NoticePushActivity;
import com.rennotec.goldeasy.activity.SetDeviceActivity;
import com.rennotec.goldeasy.eventbus.LostRemind;
import com.rennotec.goldeasy.manager.DeviceOtherInfoManager;
import com.rennotec.goldeasy.manager.NoticeInfoManager;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.Utils;
import com.rennotec.goldeasy.view.CustomProgressDialog;
import com.rennotec.goldeasy.view.SetItemView;
import com.rennotec.goldeasy.view.TopTitleLableView;
import com.yc.peddemo.utils.GlobalVariable;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives HardSdk results through onResultReceived; the three real-time data callbacks have empty
 * bodies.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, IHardSdkCallback {

    View rootView;

    TopTitleLableView titleView;
    SetItemView connectDeviceItem;
    SetItemView deviceUpdateItem;
    SetItemView restoreFactoryItem;
    SetItemView moreAppRemindItem;
    SetItemView shakeTakePhotoItem;
    SetItemView switchDeviceItem;
    SetItemView clockItem;

    /**
     * On/off toggle icons; their background shows the state, ivopen for on and ivclose for off.
     */
    ImageView msgRemindView;
    ImageView callRemindView;
    ImageView moreRemindView;
    ImageView unLostView;
    /**
     * The switch pair and the screen-time pair are shown one at a time, chosen by the stored
     * device_factory value.
     */
    View switchView;
    View screenTimeView;
    FrameLayout switchFrame;
    FrameLayout screenTimeFrame;

    NoticeInfoManager noticeInfoManager;
    DeviceOtherInfoManager deviceOtherInfoManager;

    /**
     * Local copies of the stored reminder flags, filled in initNoticeSettings and flipped in
     * onClick before being written back to the managers.
     */
    boolean callRemindOn = false;
    boolean msgRemindOn = false;
    boolean moreRemindOn = false;
    boolean unLostOn=false;

    final String tag = SettingFragment.class.getSimpleName();

    //更新相关
    private CustomProgressDialog progressDialog;
    /**
     * Window of the most recently shown update dialog, whose content view is replaced by the
     * custom update layout.
     */
    private Window dialogWindow;
    /**
     * Set by results 100 and 102 and read by updateTimeoutTask, which resets it to false after it
     * reports success.
     */
    boolean updateSucceeded;

    /**
     * Returns false when there is no active network; otherwise it returns
     * NetworkInfo.isAvailable().
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isAvailable();
        }
        return false;
    }

    /**
     * ConnectivityManager.getActiveNetworkInfo returns null when no default network is up, a case
     * the caller handles.
     */
    private static NetworkInfo getActiveNetworkInfo(Context mContext) {
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. For a version broadcast, the update
     * dialog is shown only if HardSdk.isVersionAvailable accepts the reported version.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(GlobalVariable.READ_BLE_VERSION_ACTION)) {
                String version = intent.getStringExtra("get_ble_version");
                if (HardSdk.getInstance().isVersionAvailable(version)) {
                    showBleUpdateDialog();
                }
            } else if (action.equals(GlobalVariable.READ_BATTERY_ACTION)) {
                int ble_battery = intent.getIntExtra("get_ble_battery", -1);
            }
        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment. Message
     * 101 here is a local code for showing the update dialog, separate from result command 101. It
     * also runs updateTimeoutTask.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 101) {
                showBleUpdateDialog();
            }
        }
    };


    /**
     * Required by IHardSdkCallback; this screen ignores real-time sleep, step and heart-rate data.
     */
    @Override
    public void onRealDataArrays(int totalMinutes, int lightMinutes, int deepMinutes, int[] states, int[] endTimes, int[] lengths) {

    }

    @Override
    public void onRealDataFloat(int goal, float distanceKm, int steps, boolean del) {

    }

    @Override
    public void onRealDataValue(int bpm, int status) {

    }

    /**
     * Handles HardSdk result codes; any code not listed below is ignored.
     */
    @Override
    public void onResultReceived(int command, boolean isSuccess, Object result) {
        switch (command) {
            // The update has started. A null result is ignored. Otherwise the Boolean is stored
            // and updateTimeoutTask is posted 60 * 2 * 1000 = 120000 ms later. Each repeated 100
            // posts another copy, and removeCallbacks clears all of them together.
            case 100: { // 更新状态
                if (result == null) {
                    return;
                }

                Log.i(tag, "(Boolean) msg.obj=" + result);

                updateSucceeded = (Boolean) result;
                Log.i(tag, "updateSucceeded=" + updateSucceeded);
                handler.postDelayed(updateTimeoutTask, 60 * 2 * 1000);

                break;
            }

            // Progress update: the Integer is shown as a percentage, but only while the progress
            // dialog exists.
            case 103: { // 进行中

                if (result == null) {
                    return;
                }

                Log.i(tag, " schedule:" + result + " ");

                int percent = (Integer) result;
                if (progressDialog != null) {
                    progressDialog.setProgressText(percent);
                }
            }
            break;

            // The update has finished. The flag is stored, the progress dialog is closed and any
            // pending timeout is removed. A success toast is shown only when the result is true.
            // For example, 100(true) at 0 s queues the timeout for 120 s, and 102(true) at 30 s
            // removes it and shows one toast.
            case 102: { // 更新完成

                if (result == null) {
                    return;
                }

                Log.i(tag, "(Boolean) msg.obj=" + result);

                updateSucceeded = (Boolean) result;
                Log.i(tag, "updateSucceeded=" + updateSucceeded);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (updateTimeoutTask != null) {
                    handler.removeCallbacks(updateTimeoutTask);
                }

                if (updateSucceeded) {
                    Utils.showToast(getContext(), getResources().getString(R.string.ble_update_successful));
                }

                break;
            }
            // Download failed: the result object is not read, so no null check comes first. The
            // toast is shown, the dialog is closed and the timeout is cleared.
            case 101: { // 下载失败
                Utils.showToast(getContext(), getResources().getString(R.string.download_fail));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (updateTimeoutTask != null) {
                    handler.removeCallbacks(updateTimeoutTask);
                }
            }
            break;

            case 109: // 当前最新
                Utils.showToast(getContext(), getResources().getString(R.string.ble_is_newest));
                break;


            // Sent through the handler rather than shown directly, so the dialog is built on the
            // handler's looper thread whatever thread delivers this result.
            case 32: { // 弹出升级
                handler.sendEmptyMessage(101);
            }
            break;
            // Applies the same factory-based visibility as bindListeners, so a change to
            // device_factory takes effect while the view is alive.
            case 199:
                if (MySharedPf.getInstance(getContext()).getStringOrDefault("device_factory", "YCY").equals("HCH")) {
                    switchView.setVisibility(View.VISIBLE);
                    switchFrame.setVisibility(View.VISIBLE);
                    screenTimeFrame.setVisibility(View.GONE);
                    screenTimeView.setVisibility(View.GONE);
                } else {
                    switchView.setVisibility(View.GONE);
                    switchFrame.setVisibility(View.GONE);
                    screenTimeFrame.setVisibility(View.VISIBLE);
                    screenTimeView.setVisibility(View.VISIBLE);
                }
                break;
            case 200:
                Utils.showToast(getContext(), getResources().getString(R.string.server_is_busy));
                break;
        }
    }

    /**
     * Fires 120 s after result 100 unless result 102 or 101 removes it first. On failure it shows
     * a toast and cancels the update in HardSdk. On success it clears the flag so a later update
     * starts from false.
     */
    private Runnable updateTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Removes any other copies queued by repeated 100 results, so the outcome toast
            // appears once.
            handler.removeCallbacks(updateTimeoutTask);

            if (!updateSucceeded) {
                Utils.showToast(getContext(), getResources().getString(R.string.ble_fail_update));

                HardSdk.getInstance().cancelUpdateBle();
            } else {
                updateSucceeded = false;
                Utils.showToast(getContext(), getResources().getString(R.string.ble_update_successful));
            }
        }
    };

    /**
     * Needs every view field looked up first; onCreateView calls it right after the findViewById
     * calls.
     */
    private void bindListeners() {
        msgRemindView.setOnClickListener(this);
        callRemindView.setOnClickListener(this);
        moreRemindView.setOnClickListener(this);
        unLostView.setOnClickListener(this);

        // The default "YCY" means only a stored value of exactly "HCH" shows the switch pair;
        // anything else, including no value, shows the screen-time pair.
        if (MySharedPf.getInstance(getContext()).getStringOrDefault("device_factory", "YCY").equals("HCH")) {
            switchView.setVisibility(View.VISIBLE);
            switchFrame.setVisibility(View.VISIBLE);
            screenTimeFrame.setVisibility(View.GONE);
            screenTimeView.setVisibility(View.GONE);
        } else {
            switchView.setVisibility(View.GONE);
            switchFrame.setVisibility(View.GONE);
            screenTimeFrame.setVisibility(View.VISIBLE);
            screenTimeView.setVisibility(View.VISIBLE);
        }

        connectDeviceItem.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(getActivity(), DeviceLinkActivity.class);
                startActivity(intent);
            }
        });

        // Version query only while connected and not syncing. The fragment shows the update dialog
        // on a version broadcast that passes isVersionAvailable or on result 32, and shows a toast
        // on result 109.
        deviceUpdateItem.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                if (MyApplication.connected) {
                    if (!MyApplication.syncing) {
                        HardSdk.getInstance().queryDeviceVersion();

                    } else {
                        Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same connected-and-not-syncing gate as the update row; the two failure cases show
        // different toasts.
        shakeTakePhotoItem.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                if (MyApplication.connected) {
                    if (!MyApplication.syncing) {

                        Intent intent=new Intent(getActivity(), BrightScreenActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                }
            }
        });


        switchDeviceItem.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                if (MyApplication.connected) {
                    if (!MyApplication.syncing) {


                        Intent intent = new Intent(getActivity(), SetDeviceActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Factory reset is offered only while connected and not syncing, and always behind a
        // confirmation dialog.
        restoreFactoryItem.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                if (MyApplication.connected) {
                    if (!MyApplication.syncing) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(true);
                        builder.setTitle(getString(R.string.clearData));
                        builder.setMessage(getString(R.string.sureResetBracelet));
                        builder.setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        HardSdk.getInstance().resetBracelet();

                                        // The success toast is shown right after resetBracelet is
                                        // called, without waiting for any result from the device.
                                        Utils.showToast(getContext(), getString(R.string.resetFactorySuccess));
                                        dialog.cancel();
                                    }
                                });

                        builder.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                        builder.create().show();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // App-notice and alarm screens open without checking the device connection.
        moreAppRemindItem.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(getActivity(), NoticePushActivity.class);
                startActivity(intent);
            }
        });

        clockItem.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                startActivity(new Intent(getActivity(), ClockActivity.class));
            }
        });

    }

    /**
     * Depends on deviceOtherInfoManager already being loaded in onCreateView. Message, call and
     * more icons are changed only when a flag is on, so off states keep the layout's default
     * background.
     */
    private void initNoticeSettings() {
        noticeInfoManager = NoticeInfoManager.getInstance(getContext());
        noticeInfoManager.loadNoticeInfo();
        callRemindOn = noticeInfoManager.isCallRemindOn();
        msgRemindOn = noticeInfoManager.isMsgRemindOn();
        moreRemindOn = noticeInfoManager.isMoreRemindOn();

        unLostOn=deviceOtherInfoManager.isUnLostOn();

        if (msgRemindOn) {

            msgRemindView.setBackgroundResource(R.mipmap.ivopen);
        }

        if (callRemindOn) {
            callRemindView.setBackgroundResource(R.mipmap.ivopen);
        }
        if (moreRemindOn) {
            moreRemindView.setBackgroundResource(R.mipmap.ivopen);
        }

        // Unlike the other three icons, this one is set for both states and also writes unLostOn
        // back to the manager.
        refreshUnLostIcon();
    }

    /**
     * Reads the flag from the manager, which refreshUnLostIcon has just updated, posts it on the
     * default EventBus and then saves it.
     */
    private void pushLostRemind(){
        LostRemind lostRemind=new LostRemind(deviceOtherInfoManager.isUnLostOn());
        EventBus.getDefault().post(lostRemind);
        deviceOtherInfoManager.saveDeviceOtherInfo();
    }

    /**
     * Reuses a dialog that is already open instead of creating a second one. The dialog is not
     * cancelable, so only results 102 or 101 or the timeout close it.
     */
    private void showUpdateProgress() {

        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.create(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.ble_updating));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * The dialog is shown before its window content is replaced, because the custom layout is
     * installed on the window that exists once show() has run. The method always returns false,
     * and neither caller uses the value.
     */
    private boolean showBleUpdateDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .create();
        dialog.show();
        dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.update_dialog_layout);
        Button btn_yes = (Button) dialogWindow.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialogWindow.findViewById(R.id.btn_no);
        TextView update_warn_tv = (TextView) dialogWindow.findViewById(R.id.update_warn_tv);
        update_warn_tv.setText(getResources().getString(R.string.find_new_version_ble));
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network, a toast is shown and the dialog still closes. The update is
                // not started, and cancelUpdateBle is not called.
                if (isNetworkAvailable(getContext()))

                {
                    showUpdateProgress();
                    HardSdk.getInstance().startUpdateBLE();
                } else {
                    Utils.showToast(getContext(), getResources().getString(R.string.confire_is_network_available));
                }
                dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HardSdk.getInstance().cancelUpdateBle();
                dialog.dismiss();
            }
        });
        return false;
    }

    public SettingFragment() {
        // Required empty public constructor
    }

    /**
     * Message and call toggles require a connected, idle device and break out to the shared
     * save-and-send steps below. The more and unLost toggles do their own work and return. For
     * example, tapping msg_remind while connected and idle with msgRemindOn false sets it to true,
     * shows ivopen, saves the setting and calls openFuncRemind(3, true).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_remind:

                if (MyApplication.connected) {
                    if (!MyApplication.syncing) {
                        msgRemindOn = !msgRemindOn;
                        if (msgRemindOn) {
                            msgRemindView.setBackgroundResource(R.mipmap.ivopen);
                        } else {
                            msgRemindView.setBackgroundResource(R.mipmap.ivclose);
                        }

                        noticeInfoManager.setMsgRemindOn(msgRemindOn);

                    } else {
                        Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            case R.id.call_remind:
                if (MyApplication.connected) {
                    if (!MyApplication.syncing) {
                        callRemindOn = !callRemindOn;
                        if (callRemindOn) {
                            callRemindView.setBackgroundResource(R.mipmap.ivopen);
                        } else {
                            callRemindView.setBackgroundResource(R.mipmap.ivclose);
                        }
                        noticeInfoManager.setCallRemindOn(callRemindOn);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

            // Saved locally without a connection check, and never sent to the device through
            // openFuncRemind.
            case R.id.more_remind:
                moreRemindOn = !moreRemindOn;
                if (moreRemindOn) {
                    moreRemindView.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    moreRemindView.setBackgroundResource(R.mipmap.ivclose);
                }

                noticeInfoManager.setMoreRemindOn(moreRemindOn);
                noticeInfoManager.saveNoticeInfo();

                return;

            // Flipped and pushed only while connected and idle; in every case the method returns,
            // so the notice settings are not saved here.
            case R.id.unLost:
                if (MyApplication.connected){
                    if (!MyApplication.syncing){
                        unLostOn=!unLostOn;
                        refreshUnLostIcon();

                        pushLostRemind();
                    }else{
                        Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                }
                return;

            default:
                return;
        }

        // Reached only by msg_remind and call_remind after a successful toggle; every other path
        // has already returned.
        noticeInfoManager.saveNoticeInfo();

        // Channel 2 is the call reminder, 3 the message (SMS) one.
        if (v.getId() == R.id.msg_remind) {
            HardSdk.getInstance().openFuncRemind(3, msgRemindOn);
        } else {
            HardSdk.getInstance().openFuncRemind(2, callRemindOn);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalVariable.READ_BATTERY_ACTION);
        intentFilter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);
        // Registered on the fragment's context and paired with unregisterReceiver in onDestroy.
        // setHardSdkCallback then makes this fragment the receiver of onResultReceived.
        getContext().registerReceiver(updateReceiver, intentFilter);
        HardSdk.getInstance().setHardSdkCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        // Loaded before bindListeners and initNoticeSettings, which both rely on it through the
        // unLost state.
        deviceOtherInfoManager=DeviceOtherInfoManager.getInstance(getContext());
        deviceOtherInfoManager.loadDeviceOtherInfo();

        titleView = rootView.findViewById(R.id.topTitle);

        connectDeviceItem = rootView.findViewById(R.id.connectDev);
        deviceUpdateItem = rootView.findViewById(R.id.deviceUpdate);
        restoreFactoryItem = rootView.findViewById(R.id.restoreFactory);
        moreAppRemindItem = rootView.findViewById(R.id.moreAppRemindItemView);
        shakeTakePhotoItem = rootView.findViewById(R.id.shakeTakePhoto);
        switchDeviceItem = rootView.findViewById(R.id.switchDevice);
        clockItem = rootView.findViewById(R.id.clock);

        msgRemindView = rootView.findViewById(R.id.msg_remind);
        callRemindView = rootView.findViewById(R.id.call_remind);
        moreRemindView = rootView.findViewById(R.id.more_remind);
        unLostView=rootView.findViewById(R.id.unLost);

        switchView = rootView.findViewById(R.id.viewSwitch);
        screenTimeView = rootView.findViewById(R.id.viewScreenTime);

        switchFrame = rootView.findViewById(R.id.frameSwitch);
        screenTimeFrame = rootView.findViewById(R.id.frameScreenTime);

        titleView.getBackView().setVisibility(View.GONE);

        // Same status-bar adjustment as the account screen: a translucent status bar, a 72dp title
        // bar and 22dp top padding on the back and title views.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup.LayoutParams relLayoutParams = titleView.getTitleRl().getLayoutParams();
            relLayoutParams.height= DensityUtils.dip2px(getContext(),72);
            titleView.setLayoutParams(relLayoutParams);
            titleView.getTitleRl().setLayoutParams(relLayoutParams);
            titleView.getBackView().setPadding(DensityUtils.dip2px(getContext(),14),DensityUtils.dip2px(getContext(),22),0,0);
            titleView.getTitleView().setPadding(0,DensityUtils.dip2px(getContext(),22),0,0);
        }

        // bindListeners runs before initNoticeSettings, and both need the views looked up above.
        bindListeners();

        initNoticeSettings();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate, so no broadcast or HardSdk result reaches a
        // destroyed fragment.
        getContext().unregisterReceiver(updateReceiver);
        HardSdk.getInstance().removeHardSdkCallback(this);
    }

    /**
     * Updates the icon and copies unLostOn into the manager without saving. pushLostRemind
     * performs the save after a tap.
     */
    void refreshUnLostIcon(){
        if (unLostOn){
            unLostView.setBackgroundResource(R.mipmap.ivopen);
        }else {
            unLostView.setBackgroundResource(R.mipmap.ivclose);
        }

        deviceOtherInfoManager.setUnLostOn(unLostOn);
    }
}
