/*
 * Shows a saved track passed in the "trackInfo" intent extra. Its points are converted to map
 * coordinates and drawn as one polyline with start and end markers. The camera is centered at zoom
 * 16 on the first point. The duration, distance, speed and step labels are filled from the same
 * record, and the MapView lifecycle calls are forwarded from the activity's own.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.entity.TrackInfo;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.view.TopTitleLableView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrackDetailActivity extends Activity {
    final String TAG = TrackDetailActivity.class.getSimpleName();
    PolylineOptions polylineOptions;
    private AMap map;
    Chronometer durationText;
    TextView distanceText, speedText, stepText;
    MapView mapView = null;
    TrackInfo trackInfo;
    List<LatLng> trackPoints;
    /**
     * Pads hours, minutes and seconds to two digits, so 59 gives "00:00:59" and 3661 gives
     * "01:01:01".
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailtrack);

        titleBar = findViewById(R.id.topTitle);
        durationText = findViewById(R.id.duration);
        distanceText = findViewById(R.id.distance);
        speedText = findViewById(R.id.speed);
        stepText = findViewById(R.id.txtStepValue);
        titleBar.getBackView().setVisibility(View.GONE);
        titleBar.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        // From API 19 the status bar is translucent, so the title bar grows to 72 dp and its back
        // button and title are pushed 22 dp down to clear it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup.LayoutParams lp = titleBar.getTitleRl().getLayoutParams();
            lp.height = DensityUtils.dip2px(getApplicationContext(), 72);
            titleBar.setLayoutParams(lp);
            titleBar.getTitleRl().setLayoutParams(lp);
            titleBar.getBackView().setPadding(
                    DensityUtils.dip2px(getApplicationContext(), 14),
                    DensityUtils.dip2px(getApplicationContext(), 22),
                    0, 0);
            titleBar.getTitleView().setPadding(0,
                    DensityUtils.dip2px(getApplicationContext(), 22),
                    0, 0);
        }

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // drawTrack reads this record straight away, so the extra must be present.
        trackInfo = getIntent().getParcelableExtra("trackInfo");
        drawTrack();

    }

    /**
     * Needs at least one point, since get(0) on an empty list throws; with a single point both
     * markers sit on the same spot.
     */
    private void drawTrack() {
        if (map == null) {
            map = mapView.getMap();
        }
        trackPoints = new ArrayList<>();

        for (com.rennotec.goldeasy.entity.LatLng latLng : trackInfo.getLatLngList()) {
            LatLng point = new LatLng(latLng.getLatitude(), latLng.getLongitude());
            trackPoints.add(point);
        }
        polylineOptions = new PolylineOptions().width(20).color(0xff6bbbec);
        polylineOptions.addAll(trackPoints);
        map.addPolyline(polylineOptions);
        map.moveCamera(CameraUpdateFactory.zoomTo(16));

        map.moveCamera(CameraUpdateFactory.changeLatLng(trackPoints.get(0)));
        map.addMarker(new MarkerOptions().
                position(trackPoints.get(0)).
                icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_nav_route_result_start_point)));
        map.addMarker(new MarkerOptions().
                position(trackPoints.get(trackPoints.size() - 1)).
                icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_nav_route_result_end_point)));

        // One decimal place, so a distance of 2.46 shows as "2.5".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        durationText.setText(formatDuration(trackInfo.durationTime));
        distanceText.setText(decimalFormat.format(trackInfo.distance));
        speedText.setText((decimalFormat.format(trackInfo.speed)) + "km/h");
        stepText.setText(trackInfo.getStep() + " Steps");
    }

    TopTitleLableView titleBar;

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
