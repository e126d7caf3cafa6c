/*
 * Records a run on a Google map: a three-second countdown starts the chronometer, fused location
 * fixes are filtered and posted to a handler, and while running each processed fix extends the
 * track, the distance total and the drawn polyline. The Google API client is built in onCreate and
 * connected in onStart. Location updates begin in onConnected with whatever request
 * locationRequest holds at that moment, and onMapReady replaces that request with a one-second,
 * high-accuracy one. runState, driven by the play, continue and end buttons, decides whether fixes
 * extend the track. Ending shows a popup whose confirm button saves the track through SqlHelper
 * when the distance reaches 0.05 and then closes the screen.
 */
package com.rennotec.goldeasy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.TrackInfo;
import com.rennotec.goldeasy.present.HomePersenter;
import com.rennotec.goldeasy.utils.Config;
import com.rennotec.goldeasy.utils.LocationServiceUtils;
import com.rennotec.goldeasy.utils.SportUtil;
import com.rennotec.goldeasy.utils.TimeUtil;
import com.rennotec.goldeasy.view.RunningExitPopupWindow;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click, API-client, location and map-ready listener, so every callback runs on
 * this instance and shares the fields below.
 */
public class GoogleMapActivity extends FragmentActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        OnMapReadyCallback {

    private GoogleMap map;                                  //Google Maps对象
    /**
     * Set after each fix is posted; updateTrack centres the camera on it.
     */
    private Location lastLocation;                          //最后一次更新的位置信息
    private String lastUpdateTime;                         //最后一次更新的存储时间
    private GoogleApiClient apiClient;                         //Google Api 客户端
    /**
     * True once updates have been requested; onResume checks it to avoid requesting twice, and
     * stopLocationUpdates clears it.
     */
    private boolean locationConnected;                     //定位服务是否连接
    /**
     * Accumulates every running-track point for the whole activity; each updateTrack hands the
     * full set to addPolyline.
     */
    private PolylineOptions polylineOptions;           //轨迹线属性
    private int polylineColor;                                          //轨迹线颜色
    /**
     * Today's step total from HomePersenter at onCreate; the steps shown and saved are the
     * difference from it.
     */
    private int initialSteps;

    private TextView countDownText;
    Chronometer chronometer;
    ImageButton playButton;
    ImageButton continueButton;
    ImageButton endButton;
    TextView distanceText;
    TextView speedText;
    TextView stepText;

    HomePersenter homePresenter;

    Animation countDownAnim;

    private final double minDistance = 0.01;
    private final double distanceThreshold = 3.0;
    private final String logTag = GoogleMapActivity.class.getSimpleName();   //用于输出Log信息

    private LocationRequest locationRequest = new LocationRequest();         //Google Api 客户端请求服务
    /**
     * Sliding window of at most three accepted fixes, used both to reject outliers and to compute
     * the current speed.
     */
    private List<Location> recentLocations = new ArrayList<Location>();      //最近更新的位置
    /**
     * Every fix processed while running; used for distance, overall speed and the saved track.
     */
    private List<Location> trackLocations = new ArrayList<Location>();       //要保存的位置点
    /**
     * Consecutive outlier rejections; the sixth in a row clears recentLocations so the filter can
     * reseed.
     */
    private int outlierCount = 0;                                                       //离群值计数

    /**
     * Whole seconds shown on the chronometer, recomputed on each tick; startChronometer uses it to
     * resume from the same count.
     */
    int elapsedSeconds = 0;

    /**
     * Read and decremented by the countdown animation listener; reaching 0 at an animation end
     * starts the run.
     */
    int countDown = 3;// seconds to start running

    /**
     * Four one-second ticks (three on older Android). Each tick restarts the zoom animation, whose
     * start listener shows the value of countDown and then decrements it, so the user sees 3, 2, 1
     * before playback starts.
     */
    CountDownTimer countDownTimer = new CountDownTimer(3 * 1000 + 1000, 1000) {
        @Override
        public void onFinish() {
            countDownText.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("TestAnim onTick");
            countDownText.clearAnimation();
            countDownText.startAnimation(countDownAnim);
        }
    };

    /**
     * Handler message codes: speed decay step, stats refresh, and a fix to process.
     */
    final int speedMessage = 8;
    final int uiMessage = 10;
    final int locationMessage = 5;
    /**
     * Start offset into recentLocations for the next speed-decay window; it wraps to 0 once it
     * reaches the window size and is reset when speed reaches 0.
     */
    int speedIndex = 0;

    /**
     * Runs fix processing and UI refreshes from one message queue; speedMessage repeats every 400
     * ms after fixes stop arriving, so the shown speed is recomputed from an ageing window.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case speedMessage:
                    // Builds a window from speedIndex onward, then shifts it speedIndex times,
                    // each time appending the newest fix and dropping the oldest. With fixes a, b,
                    // c and speedIndex 0 the window becomes [b, c, c]; with speedIndex 1 it
                    // becomes [c, c].
                    int size = recentLocations.size();
                    if (speedIndex >= size)
                        speedIndex = 0;
                    List<Location> window = new ArrayList<Location>();
                    for (int i = speedIndex; i < size; i++) {
                        window.add(recentLocations.get(i));
                    }
                    speedIndex++;
                    for (int i = 0; i < speedIndex; i++) {
                        if (window.size() > 0) {
                            window.add(recentLocations.get(size - 1));
                            window.remove(0);
                        }
                    }
                    speed = SportUtil.averageSpeed(0, window, 2);
                    refreshStats();
                    // Zero speed ends the loop and rewinds speedIndex; any other value schedules
                    // the next step 400 ms later.
                    if (speed == 0) {
                        handler.removeMessages(speedMessage);
                        speedIndex = 0;
                    } else {
                        handler.sendEmptyMessageDelayed(speedMessage, 400);
                    }
                    break;
                case uiMessage:
                    refreshStats();
                    break;
                case locationMessage:
                    updateTrack((Location) msg.obj);
                    break;
            }
        }
    };

    /**
     * Posts the fix so that updateTrack runs later from the handler's queue rather than inside the
     * location callback.
     */
    private void sendLocationMessage(Location location) {
        Message message = handler.obtainMessage();
        message.obj = location;
        message.what = locationMessage;
        handler.sendMessage(message);
    }

    /**
     * Formats seconds as HH:MM:SS, padding each part below 10 with a leading zero; 3725 gives
     * 01:02:05, and hours above 99 print more digits.
     */
    public static String formatDuration(int totalSeconds) {

        int hours = totalSeconds / 3600;
        String hoursStr;
        if (hours > 9) {
            hoursStr = hours + "";
        } else {
            hoursStr = "0" + hours;
        }

        int minutes = (totalSeconds % 3600) / 60;
        String minutesStr;
        if (minutes > 9) {
            minutesStr = minutes + "";
        } else {
            minutesStr = "0" + minutes;
        }

        int seconds = totalSeconds % 60;
        String secondsStr;
        if (seconds > 9) {
            secondsStr = seconds + "";
        } else {
            secondsStr = "0" + seconds;
        }
        return hoursStr + ":" + minutesStr + ":" + secondsStr;
    }

    /**
     * 判断位置是否可以接受
     *
     * @param location
     * @return
     */
    private boolean acceptLocation(Location location) {
        // Filtering applies only once three fixes are held; until then every fix is accepted. A
        // full window drops its oldest fix before adding, so it never holds more than three.
        if (recentLocations.size() >= 3) {
            int farCount = 0;
            for (Location aRecentLocation : recentLocations) {
                // With three held fixes, a new fix is rejected if it lies under 2 from any of
                // them, as no real movement, or more than 10 from all three, as an outlier, using
                // SportUtil.distanceMeters; anything else is accepted.
                if (SportUtil.distanceMeters(aRecentLocation, location) > 10) {
                    farCount++;
                    if (farCount >= 3) {
                        // On the sixth consecutive outlier (count 6 > 5) the window is cleared, so
                        // the next fix is accepted unconditionally and filtering restarts from the
                        // new position.
                        if (++outlierCount > 5) {
                            outlierCount = 0;
                            recentLocations.clear();
                        }
                        return false;
                    }
                } else {
                    if (SportUtil.distanceMeters(aRecentLocation, location) < 2) {
                        return false;
                    }
                }
            }
            // An accepted fix ends the outlier streak and replaces the oldest held fix.
            outlierCount = 0;
            recentLocations.remove(0);
        }
        recentLocations.add(location);
        return true;
    }

    /**
     * 更新轨迹
     *
     * @param location
     */
    private void updateTrack(Location location) {
        // A fresh fix cancels any pending decay step; while running a new step is scheduled 2 s
        // later, so decay begins only if no fix is processed in that time.
        handler.removeMessages(speedMessage);
        if (runState == Config.STATE_RUNNING) {// Running
            handler.sendEmptyMessageDelayed(speedMessage, 2000);
            // Current speed comes from the recent window here; the else branch uses the whole
            // track over the elapsed seconds instead.
            speed = SportUtil.averageSpeed(0, recentLocations, 2);
            trackLocations.add(location);
            // segmentCount is bumped only once two points exist, so the start index passed is that
            // of the point before the new one: after points 1, 2 and 3 it passes 0, 0 and 1.
            totalDistance += SportUtil.totalDistance(segmentCount, trackLocations);
            if (trackLocations.size() > 1)
                segmentCount++;

            polylineOptions.add(new LatLng(location.getLatitude(), location.getLongitude()));

            if (map != null) {
                // Centres at zoom 15.5 on lastLocation, which onLocationChanged sets right after
                // posting this fix; each call adds a polyline built from every point so far.
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())).zoom(15.5f)
                        .build()));

                map.addPolyline(polylineOptions);
            }
        } else {
            speed = SportUtil.averageSpeed(1, trackLocations, elapsedSeconds);
        }

        Log.d(logTag, "distance: " + totalDistance + "  speed: " + speed);
        // Stats refresh in every run state, so the display also updates while idle or paused.
        handler.sendEmptyMessage(uiMessage);
    }

    private void initViews() {
        chronometer = (Chronometer) findViewById(R.id.duration);
        distanceText = (TextView) findViewById(R.id.distance);
        speedText = (TextView) findViewById(R.id.speed);
        stepText = (TextView) findViewById(R.id.txtStepValue);

        // elapsedSeconds is read from the chronometer base, which startChronometer moves on by
        // the paused periods, so time does not advance while the chronometer is stopped on pause.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {

                // Milliseconds since the base, truncated to seconds; 65 400 ms past the base shows
                // 00:01:05.
                elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);

                chronometer.setText(formatDuration(elapsedSeconds));

            }
        });

        playButton = (ImageButton) findViewById(R.id.running_img_play);

        continueButton = (ImageButton) findViewById(R.id.running_img_conntinue);

        endButton = (ImageButton) findViewById(R.id.running_img_end);

        playButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        endButton.setOnClickListener(this);

        countDownText = (TextView) findViewById(R.id.txtCountDown);
        countDownAnim = AnimationUtils.loadAnimation(this, R.anim.testanim_zoom);
        countDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                System.out.println("TestAnim onAnimationStart" + countDown);
                countDownText.setText(countDown + "");
                countDown--;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                System.out.println("TestAnim onAnimationEnd" + countDown);
                // Only the animation end that follows showing 1 triggers the play click, which
                // moves runState from idle to running.
                if (countDown == 0) {
                    countDownText.setVisibility(View.GONE);
                    playButton.performClick();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Starts the countdown as soon as the views are built, so the run begins automatically
        // once it completes.
        countDownTimer.start();
    }

    private void refreshStats() {

        // Both values use four decimal places; NaN is reset to 0 before display so it is neither
        // shown nor carried into later sums.
        DecimalFormat format = new DecimalFormat("0.0000");
        if (Double.isNaN(totalDistance))
            totalDistance = 0;

        if (Double.isNaN(speed))
            speed = 0;

        distanceText.setText(format.format(totalDistance));
        speedText.setText(format.format((speed)));
        // Steps counted since this screen opened.
        stepText.setText((homePresenter.getTodaySteps() - initialSteps) + " Steps");
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.running_img_play:
                /**
                 * 第一次启动
                 */
                if (runState == Config.STATE_IDLE) {
                    startChronometer();
                } else if (runState == Config.STATE_RUNNING) {
                    // Stopping the chronometer stops its ticks, which freezes elapsedSeconds.
                    chronometer.stop();
                } else if (runState == Config.STATE_PAUSED) {
                    runState = Config.STATE_RUNNING;
                    playButton.setBackgroundResource(R.mipmap.running_pause);
                    startChronometer();
                    break;
                }
                toggleRunState();
                break;
            case R.id.running_img_conntinue:
                if (runState == Config.STATE_PAUSED) {
                    runState = Config.STATE_RUNNING;
                    playButton.setBackgroundResource(R.mipmap.running_pause);
                    playButton.setVisibility(View.VISIBLE);
                }
                // Continue restarts the chronometer in any state, while runState changes only when
                // leaving paused.
                startChronometer();
                break;
            case R.id.running_img_end:
                chronometer.stop();
                runState = Config.STATE_IDLE;
                // The final speed is the overall average over the whole track and elapsed time;
                // idle state means further fixes no longer extend the track.
                speed = SportUtil.averageSpeed(1, trackLocations, elapsedSeconds);

                exitPopup = new RunningExitPopupWindow(GoogleMapActivity.this, popupClickListener);
                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                exitPopup.setBackgroundDrawable(dw);
                // The popup's tip stays visible only for runs under 0.1.
                if (totalDistance >= 0.1) {
                    exitPopup.setTipVisibility(View.GONE);
                }

                exitPopup.setOutsideTouchable(false);
                exitPopup.showAtLocation((View) findViewById(R.id.rlmain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }


    /**
     * 连接成功后开启定位
     *
     * @param bundle
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(logTag, "onConnected: ");
        // Uses the current locationRequest, which is still the field's initial request unless
        // onMapReady has already replaced it.
        startLocationUpdates();
        locationConnected = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        //ignore
    }

    /**
     * 位置变化时调用
     *
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {

        // The camera recentres on each of the first three fixes once the map is ready, so early
        // inaccurate fixes do not leave the view stuck off-position.
        if (map != null && (firstFix || fixCount < 3)) {
            //初始化地图位置
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(15.5f)
                    .build()));
            firstFix = false;
            fixCount++;
        }

        // An accepted fix is posted here. When not running, any fix is posted again below,
        // so an accepted fix outside a run is processed twice.
        if (acceptLocation(location)) {
            sendLocationMessage(location);
        }

        if (runState != Config.STATE_RUNNING) {
            sendLocationMessage(location);
        }

        lastLocation = location;
        lastUpdateTime = DateFormat.getTimeInstance().format(new Date());

        Log.d(logTag, "onLocationChanged: onLocationChanged:  getLatitude:" + lastLocation.getLatitude() + " getLongitude:" + lastLocation.getLongitude());
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        //ignore
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(logTag, "onMapReady: ");
        this.map = googleMap;
        map.setMyLocationEnabled(true);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(false);
        // Replaces locationRequest with a one-second, high-accuracy request, which takes effect on
        // the next startLocationUpdates call.
        createLocationRequest();
    }

    /**
     * fixCount and firstFix limit the initial camera recentring; segmentCount is the distance
     * start index; totalDistance and speed are the figures shown and saved.
     */
    int fixCount = 0;
    boolean firstFix = true;
    int segmentCount = 0;
    double totalDistance = 0;
    private float speed = 0;

    /**
     * 请求位置服务
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * 开启定位
     */
    protected void startLocationUpdates() {
        // Fixes are delivered to this activity's onLocationChanged until stopLocationUpdates
        // removes them.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        locationConnected = true;
    }

    /**
     * 停止定位
     */
    protected void stopLocationUpdates() {
        // Removal is skipped when the client is not connected, but the flag is cleared either way.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
        locationConnected = false;
    }

    /**
     * Read by updateTrack and the buttons; holds Config.STATE_IDLE, STATE_RUNNING or STATE_PAUSED.
     */
    int runState = Config.STATE_IDLE;


    private void startChronometer() {
        // Backdates the base by the seconds already counted so the display resumes where it
        // stopped; with 65 s counted, the next tick shows 00:01:05 rather than restarting from
        // zero.
        chronometer.setBase(SystemClock.elapsedRealtime() - elapsedSeconds * 1000L);
        chronometer.start();
    }

    /**
     * Only idle and running have a next state here; a paused run is left unchanged, so the play
     * handler resumes paused runs itself.
     */
    private void toggleRunState() {

        if (runState == Config.STATE_IDLE) {
            playButton.setBackgroundResource(R.mipmap.running_pause);
            runState = Config.STATE_RUNNING;
        } else if (runState == Config.STATE_RUNNING) {
            runState = Config.STATE_PAUSED;
            playButton.setBackgroundResource(R.mipmap.running_start);
        }
    }

    /**
     * 保存轨迹
     */
    private void saveTrack() {
        // Builds the record from the final figures (elapsed seconds, the speed set on end, steps
        // since opening, and every track point converted to the app's own LatLng entity) and saves
        // it under the current account.
        TrackInfo info = new TrackInfo();
        info.account = MyApplication.userAccount;
        info.setTime(TimeUtil.formatMillis(System.currentTimeMillis()));
        info.durationTime = elapsedSeconds;
        info.speed = speed;
        info.step = homePresenter.getTodaySteps() - initialSteps;
        info.type = Config.TRACK_TYPE_GOOGLE_MAP;
        info.distance = (float) totalDistance;
        info.latLngList = new ArrayList<>();
        for (Location location : trackLocations) {
            info.latLngList.add(new com.rennotec.goldeasy.entity.LatLng(location.getLatitude(), location.getLongitude()));
        }

        SqlHelper.getInstance().saveTrackInfo(MyApplication.userAccount, info);
    }

    RunningExitPopupWindow exitPopup;
    /**
     * 结束运动点击屏幕按钮处理
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            exitPopup.dismiss();
            if (v.getId() == R.id.sure) {
                if (totalDistance >= 0.05) {
                    Toast.makeText(getApplicationContext(), getString(R.string.savetracking),
                            Toast.LENGTH_SHORT).show();
                    saveTrack();
                    Toast.makeText(getApplicationContext(), getString(R.string.savesuccess),
                            Toast.LENGTH_SHORT).show();
                }
                GoogleMapActivity.this.finish();
            } else {
                exitPopup.dismiss();
                runState = Config.STATE_PAUSED;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);
        homePresenter = HomePersenter.getInstance(getApplicationContext());
        initialSteps = homePresenter.getTodaySteps();
        // The map arrives asynchronously in onMapReady; until then map is null, and fixes update
        // stats without moving the camera or drawing.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        initViews();
        // Built once; it is connected in onStart, and its callbacks go to this activity.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                    .build();
        }
        polylineOptions = new PolylineOptions();

        //轨迹线颜色，HTML表示法。
        polylineColor = Color.parseColor("#6bbbec");

        polylineOptions.color(polylineColor);
        polylineOptions.width(25.0f);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates are removed before disconnecting, because removal needs a connected client.
        stopLocationUpdates();
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed with a toast once any distance has been recorded, so a run can only be
        // left through the end button.
        if (keyCode == KeyEvent.KEYCODE_BACK && totalDistance != 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.endSport),
                    Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests updates only when the client is connected and no request is marked active.
        if (apiClient.isConnected() && !locationConnected) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onStart() {
        // Connects on each start if not already connected; onConnected then starts the updates.
        if (apiClient != null && !apiClient.isConnected()) {
            apiClient.connect();
        }
        // When device location is off, the dialog offers the settings screen, or on cancel closes
        // the activity.
        if (!LocationServiceUtils.isLocationEnabled(getApplicationContext())) {
            // Build the alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.gpsNotOpen));
            builder.setMessage(getString(R.string.gpsTip));
            builder.setPositiveButton(getString(R.string.goSetting),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                            LocationServiceUtils.openLocationSettings(getApplicationContext());
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            GoogleMapActivity.this.finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
