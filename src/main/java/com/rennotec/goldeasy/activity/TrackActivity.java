/*
 * Records a run on a 2D map. The location client delivers fixes to onLocationChanged, which
 * filters them through acceptPoint and posts them to a handler. There handlePoint extends the
 * polyline, adds to the distance and speed while running, and refreshes the step, distance and
 * speed labels. A chronometer measures elapsed time, and startTimer rebases it so paused periods
 * are excluded; a three-second countdown animation then presses the play button to begin. The
 * play, continue and end buttons move the state between idle, running and paused, and confirming
 * the end popup saves the track and closes the screen.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.TrackInfo;
import com.rennotec.goldeasy.present.HomePersenter;
import com.rennotec.goldeasy.utils.Config;
import com.rennotec.goldeasy.utils.LocationServiceUtils;
import com.rennotec.goldeasy.utils.SportUtil;
import com.rennotec.goldeasy.utils.TimeUtil;
import com.rennotec.goldeasy.view.RunningExitPopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面
 */
public class TrackActivity extends Activity implements SensorEventListener, View.OnClickListener, AMapLocationListener, LocationSource {
    /**
     * Created anew on each end click and read by exitClickListener to dismiss it.
     */
    RunningExitPopupWindow exitPopup;
    private AMap map;
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;
    private SensorManager sensorManager;    // 传感器管理器
    private Sensor orientationSensor;        // 方向传感器
    private android.widget.TextView countDownText;
    List<LatLng> trackPoints;
    PolylineOptions polylineOptions;
    Chronometer timer;
    ImageButton playButton, continueButton, endButton;
    TextView distanceText, speedText, stepText;
    HomePersenter homePresenter;
    Animation zoomAnimation;
    MapView mapView = null;
    /**
     * durationSeconds is refreshed on every chronometer tick; startSteps is today's step count
     * when the screen opened, subtracted so only this run's steps are shown.
     */
    int durationSeconds = 0, startSteps = 0;
    /**
     * Shown and decremented in onAnimationStart; the run starts when it reaches 0.
     */
    int countDownValue = 3;
    /**
     * Fires at 0s, 1s, 2s and 3s (the last tick only on newer Android), so up to four ticks restart
     * the zoom animation; the animation listener counts 3, 2, 1 and triggers the start once, when
     * the count reaches 0, so total length and interval must stay in step with countDownValue.
     */
    CountDownTimer countDownTimer = new CountDownTimer(4 * 1000, 1 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("TestAnim onTick");

            // Clearing first makes startAnimation restart the zoom from the beginning, so
            // onAnimationStart fires again and shows the next digit.
            countDownText.clearAnimation();
            countDownText.startAnimation(zoomAnimation);
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Splits seconds into hours, minutes and seconds, padding each below 10 with a zero: 3725
     * gives 1, 2 and 5, so "01:02:05"; hours above 99 print in full, such as 360000 giving
     * "100:00:00".
     */
    public static String formatDuration(int durationSeconds) {
        String result;
        String hourString, minuteString, secondString;
        int hours = durationSeconds / 3600;
        if (hours > 9) {
            hourString = hours + "";
        } else {
            hourString = "0" + hours;
        }
        int minutes = (durationSeconds % 3600) / 60;
        if (minutes > 9) {
            minuteString = minutes + "";
        } else {
            minuteString = "0" + minutes;
        }
        int seconds = (durationSeconds % 3600) % 60;
        if (seconds > 9) {
            secondString = seconds + "";
        } else {
            secondString = "0" + seconds;
        }
        result = hourString + ":" + minuteString + ":" + secondString;
        return result;
    }

    private void initViews() {
        timer = findViewById(R.id.duration);
        distanceText = findViewById(R.id.distance);
        speedText = findViewById(R.id.speed);
        stepText = findViewById(R.id.txtStepValue);
        // Starts the display at zero; the chronometer itself is only started by startTimer.
        timer.setBase(SystemClock.elapsedRealtime());
        // Elapsed time is read from the chronometer base, which startTimer moves on by the paused
        // periods, so they are excluded; the displayed text is replaced by this count.
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                durationSeconds = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
                chronometer.setText(formatDuration(durationSeconds));
            }
        });
        playButton = findViewById(R.id.running_img_play);
        continueButton = findViewById(R.id.running_img_conntinue);
        endButton = (ImageButton) findViewById(R.id.running_img_end);
        playButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        countDownText = (TextView) findViewById(R.id.txtCountDown);
        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.testanim_zoom);

        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                System.out.println("TestAnim onAnimationStart" + countDownValue);
                // The digit is shown before decrementing, so the first tick shows 3 and the third
                // leaves the value at 0.
                countDownText.setText(countDownValue + "");
                countDownValue--;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                System.out.println("TestAnim onAnimationEnd" + countDownValue);
                // Only the end of the animation that showed 1 finds 0 here, so the play click that
                // moves idle to running happens once.
                if (countDownValue == 0) {
                    countDownText.setVisibility(View.GONE);
                    playButton.performClick();
                }
            }
        });
        // Started after the listener is attached, so the first tick at 0 s already drives the
        // digits.
        countDownTimer.start();
    }

    /**
     * MSG_POINT carries a new fix, MSG_DRAW recomputes speed from a shrinking window of recent
     * points, and MSG_TICK only refreshes the labels.
     */
    private final int MSG_DRAW = 8, MSG_TICK = 10, MSG_POINT = 5;

    /**
     * Posting rather than calling directly runs handlePoint on the handler's looper, the thread
     * the activity was built on.
     */
    private void sendPoint(LatLng point) {
        Message msg = handler.obtainMessage();
        msg.obj = point;
        msg.what = MSG_POINT;
        handler.sendMessage(msg);
    }

    private void initMap() {
        if (map == null) {
            map = mapView.getMap();
        }
        // trackPoints is the short filtering window used by acceptPoint (at most three points);
        // the whole run is kept in recordedPoints.
        trackPoints = new ArrayList<>();
        polylineOptions = new PolylineOptions().width(20).color(0xff6bbbec);
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // The orientation listener is registered in onResume and removed in onPause.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        map.setMyLocationRotateAngle(180);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.navi_map_gps_locked));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        map.setMyLocationStyle(myLocationStyle);
        // With this activity as source, enabling my-location makes the map call activate, which
        // starts the location client.
        map.setLocationSource(this);//设置定位源
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Each MSG_DRAW copies trackPoints from drawIndex onward, then pads the copy drawIndex
            // times with the newest point while dropping its head. With three points and drawIndex
            // 0 this gives [p1,p2,p2], and one step later [p2,p2]. As repeated newest points take
            // over, the computed speed falls; the loop reruns every 400 ms until the speed is 0,
            // then stops and resets drawIndex. The window.size() check keeps an empty trackPoints
            // from being indexed.
            super.dispatchMessage(msg);
            List<LatLng> window;
            int size, i;
            switch (msg.what) {
                case MSG_POINT:
                    LatLng point = (LatLng) msg.obj;
                    handlePoint(point);
                    break;
                case MSG_DRAW:
                    size = trackPoints.size();
                    if (drawIndex >= size) {
                        drawIndex = 0;
                    }
                    window = new ArrayList<>();
                    for (i = drawIndex; i < size; i++) {
                        window.add(trackPoints.get(i));
                    }
                    drawIndex++;
                    for (i = 0; i < drawIndex; i++) {
                        if (window.size() > 0) {
                            window.add(trackPoints.get(size - 1));
                            window.remove(0);
                        }
                    }
                    speed = SportUtil.averageLatLngSpeed(0, window, 2);
                    updateStats();
                    if (speed == 0) {
                        handler.removeMessages(MSG_DRAW);
                        drawIndex = 0;
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_DRAW, 400);
                    }
                    break;
                case MSG_TICK:
                    updateStats();
                    break;
            }
        }
    };
    int drawIndex = 0;

    private void handlePoint(LatLng point) {
        handler.removeMessages(MSG_DRAW);
        // The step label is refreshed on every handled point, in any state.
        stepText.setText((homePresenter.getTodaySteps() - startSteps) + " Steps");
        if (state == Config.STATE_RUNNING) {//running
            handler.sendEmptyMessageDelayed(MSG_DRAW, 2000);//recompute speed if no new point arrives
            speed = SportUtil.averageLatLngSpeed(0, trackPoints, 2);
            recordedPoints.add(point);
            // pointCount lags one behind the newest point, so the distance helper adds just the
            // newest segment; it only advances once two points exist.
            this.distance += SportUtil.totalLatLngDistance(pointCount, recordedPoints);
            if (recordedPoints.size() > 1) {
                pointCount++;
            }
            // The options keep every running point, and each fix adds a polyline built from all of
            // them so far.
            polylineOptions.add(point);
            map.addPolyline(polylineOptions);
        } else {
            // Outside running, the speed is the average over the whole recorded run and the
            // elapsed seconds, the same figure the end button stores.
            speed = SportUtil.averageLatLngSpeed(1, recordedPoints, durationSeconds);
        }
        Log.d(tag, "distance: " + distance + "  speed: " + speed);
        // Queued rather than called, so the labels update after this message is handled.
        handler.sendEmptyMessage(MSG_TICK);
    }

    int pointCount = 0;

    private void updateStats() {
        // NaN values are reset to 0 so the labels never show "NaN"; one decimal is kept, so 1.26
        // displays as "1.3 km".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (Double.isNaN(this.distance)) {
            distance = 0;
        }
        if (Double.isNaN(this.speed)) {
            speed = 0;
        }
        distanceText.setText((decimalFormat.format(this.distance)) + " km");
        speedText.setText((decimalFormat.format(this.speed)) + " km/h");
    }

    /**
     * A fix more than 10 m from this many window points is treated as a jump and rejected.
     */
    final int farPointsForJump = 3;
    int outlierCount = 0;

    /**
     * Fixes are accepted unconditionally until the window holds three points. After that each
     * window point is checked in order: one within 2 m before three far ones rejects the fix as a
     * duplicate, and three beyond 10 m reject it as a jump. For example, window points 12 m, 15 m
     * and 20 m away reach the count of 3 on the last one. On the sixth jump since the last
     * accepted fix the window is cleared, so tracking restarts from the new position. An accepted
     * fix replaces the oldest point, keeping the window at three.
     */
    private boolean acceptPoint(LatLng point) {
        if (trackPoints.size() >= 3) {
            int inaccurateCount = 0;
            for (LatLng lastPoint : trackPoints) {
                if (SportUtil.latLngDistanceMeters(lastPoint, point) > 10) {
                    inaccurateCount++;
                } else if (SportUtil.latLngDistanceMeters(lastPoint, point) < 2) {
                    return false;
                }
                if (inaccurateCount >= farPointsForJump) {
                    outlierCount++;
                    if (outlierCount > 5) {
                        outlierCount = 0;
                        trackPoints.clear();
                    }
                    return false;
                }
            }
            outlierCount = 0;
            trackPoints.remove(0);
        }
        trackPoints.add(point);
        return true;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            clientOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            clientOption.setInterval(1000);
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    final String tag = TrackActivity.class.getSimpleName();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.running_img_play:
                if (state == Config.STATE_IDLE) {
                    startTimer();
                } else if (state == Config.STATE_RUNNING) {//running
                    timer.stop();
                } else if (state == Config.STATE_PAUSED) {//paused
                    state = Config.STATE_RUNNING;
                    playButton.setBackgroundResource(R.mipmap.running_pause);
                    startTimer();
                    return;
                }
                togglePlayState();
                break;
            case R.id.running_img_conntinue:
                if (state == Config.STATE_PAUSED) {//paused
                    state = Config.STATE_RUNNING;
                    playButton.setBackgroundResource(R.mipmap.running_pause);
                    playButton.setVisibility(View.VISIBLE);
                }
                startTimer();
                break;
            case R.id.running_img_end:
                timer.stop();
                state = Config.STATE_IDLE;
                speed = SportUtil.averageLatLngSpeed(1, recordedPoints, durationSeconds);
                exitPopup = new RunningExitPopupWindow(this, this.exitClickListener);
                ColorDrawable dw = new ColorDrawable(0);
                exitPopup.setBackgroundDrawable(dw);
                // Distance is displayed in km, so the tip is hidden from 0.1 km onward.
                if (distance >= 0.1) {
                    exitPopup.setTipVisibility(View.GONE);
                }
                exitPopup.setOutsideTouchable(false);
                exitPopup.showAtLocation((View) findViewById(R.id.rlmain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    private void startTimer() {
        // Moving the base back by the stored seconds makes the count resume where it paused:
        // paused at 65 s, the base becomes now minus 65000 ms and the display continues at
        // 00:01:05.
        timer.setBase(SystemClock.elapsedRealtime() - durationSeconds * 1000L);
        timer.start();
    }

    /**
     * Only idle and running change here; a paused resume is handled in onClick before this is
     * reached.
     */
    private void togglePlayState() {
        if (state == Config.STATE_IDLE) {
            playButton.setBackgroundResource(R.mipmap.running_pause);
            state = Config.STATE_RUNNING;
            return;
        }
        if (state == Config.STATE_RUNNING) {
            state = Config.STATE_PAUSED;
            playButton.setBackgroundResource(R.mipmap.running_start);
            endButton.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Confirming saves only when at least 0.05 km was covered, then finishes either way;
            // any other button returns to paused so play or continue can resume.
            exitPopup.dismiss();
            switch (v.getId()) {
                case R.id.sure:
                    if (distance >= 0.05) {
                        Toast.makeText(getApplicationContext(), getString(R.string.savetracking), Toast.LENGTH_SHORT).show();
                        saveTrack();
                        Toast.makeText(getApplicationContext(), getString(R.string.savesuccess), Toast.LENGTH_SHORT).show();
                    }
                    finish();
                    break;
                default:
                    exitPopup.dismiss();
                    state = Config.STATE_PAUSED;
                    break;
            }
        }
    };
    /**
     * Set only when a rotation is applied, so skipped or small changes do not restart the 100 ms
     * throttle.
     */
    long lastSensorTime = 0;
    float bearing = 0;

    long sensorIntervalMs = 100;

    @Override
    public void onSensorChanged(SensorEvent event) {
        long current = System.currentTimeMillis();
        if (current - lastSensorTime < sensorIntervalMs) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float heading = event.values[0] + 0;
            heading = heading % 360;
            if (heading > 180) heading -= 360;
            else if (heading < -180) heading += 360;
            if (Math.abs(bearing - heading) < 3) {
                return;
            }
            bearing = Float.isNaN(heading) ? 0 : heading;
            map.setMyLocationRotateAngle(360 - bearing);
            lastSensorTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapactivity);
        homePresenter = HomePersenter.getInstance(getApplicationContext());
        startSteps = homePresenter.getTodaySteps();
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        initViews();
        initMap();
    }

    @Override
    protected void onDestroy() {
        // deactivate here stops location updates once the screen is gone.
        super.onDestroy();
        mapView.onDestroy();
        deactivate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once any distance is recorded, back is swallowed with a hint, so the run can only be
        // left through the end button.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.distance != 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.endSport), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation.getErrorCode() != 0) {
            Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            return;
        }
        LatLng point = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        Log.i("LatLng", "w: " + point.latitude + " l: " + point.longitude);
        if (firstFix || fixCount < 3) {//move camera only for the first fixes after the map shows
            map.moveCamera(CameraUpdateFactory.zoomTo(17));
            map.moveCamera(CameraUpdateFactory.changeLatLng(point));
            firstFix = false;
            fixCount++;
        }
        if (locationListener != null) {
            if (acceptPoint(point)) {
                locationListener.onLocationChanged(amapLocation);
                sendPoint(point);
            }
        }
        if (state != Config.STATE_RUNNING) {
            sendPoint(point);
        }
    }

    boolean firstFix = true;
    int fixCount = 0;

    /**
     * Every fix handled while running, kept in order; it feeds the distance, the final speed and
     * saveTrack.
     */
    List<LatLng> recordedPoints = new ArrayList<>();
    int state = Config.STATE_IDLE;
    double distance = 0;
    float speed = 0;

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * when app return foreground : location service are not enabled ,prompt user to enable
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cancelling the dialog closes the screen; the other button opens the location settings.
        if (!LocationServiceUtils.isGpsEnabled(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.gpsNotOpen));
            builder.setMessage(getString(R.string.gpsTip));
            builder.setPositiveButton(getString(R.string.goSetting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    LocationServiceUtils.openLocationSettings(getApplicationContext());
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        mapView.onResume();
        sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        // Lets the camera recenter on the next three fixes after returning.
        fixCount = 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void saveTrack() {
        // The step count is the change since the screen opened. Each map LatLng is copied into the
        // entity type before the record is stored under the current account.
        TrackInfo trackInfo = new TrackInfo();
        trackInfo.account = MyApplication.userAccount;
        trackInfo.setTime(TimeUtil.formatMillis(System.currentTimeMillis()));
        trackInfo.durationTime = durationSeconds;
        trackInfo.speed = speed;
        trackInfo.step = homePresenter.getTodaySteps() - startSteps;
        trackInfo.type = Config.TRACK_TYPE_RUN;
        trackInfo.distance = (float) distance;
        //add points
        trackInfo.latLngList = new ArrayList<>();
        for (LatLng latLng : recordedPoints) {
            trackInfo.latLngList.add(new com.rennotec.goldeasy.entity.LatLng(latLng.latitude, latLng.longitude));
        }
        SqlHelper.getInstance().saveTrackInfo(MyApplication.userAccount, trackInfo);
    }
}
