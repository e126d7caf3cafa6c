/*
 * Lists the current account's saved runs from SqlHelper, each row showing the run's time above its
 * distance and duration, and opens TrackDetailActivity with the tapped run passed as a parcelable
 * extra. The list is read once in onCreate, so runs saved while this screen is open do not appear
 * until it is created again.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.TrackInfo;
import com.rennotec.goldeasy.view.TopTitleLableView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The user's saved runs, newest first; a row opens TrackDetailActivity with that run.
 */
public class HistoryTrackActivity extends Activity {
    ListView trackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historytrack);
        ((TopTitleLableView) findViewById(R.id.topTitle)).setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        // Ordered newest first by queryTrackInfos; the same list backs the adapter and the click
        // handler, so a row's position indexes this list directly.
        final List<TrackInfo> tracks = SqlHelper.getInstance().queryTrackInfos(MyApplication.userAccount);
        final DecimalFormat decimalFormat = new DecimalFormat("0.00");
        trackList = (ListView) findViewById(R.id.lvTrack);
        // simple_list_item_2 with text1 as the field id lets ArrayAdapter inflate and recycle the
        // two-line rows; getView then overwrites both lines with the run's own values.
        trackList.setAdapter(new ArrayAdapter<TrackInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, tracks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TrackInfo info = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(info.getTime());
                ((TextView) row.findViewById(android.R.id.text2)).setText(decimalFormat.format(info.distance) + " km  "
                        + TrackActivity.formatDuration(info.durationTime));
                return row;
            }
        });
        trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(HistoryTrackActivity.this, TrackDetailActivity.class)
                        .putExtra("trackInfo", tracks.get(position)));
            }
        });
    }
}
