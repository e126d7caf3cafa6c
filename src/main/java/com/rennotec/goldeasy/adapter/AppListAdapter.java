/*
 * Turns NoticeDevice entries into icon-and-name rows, inflating item_app only when no recycled row
 * is given.
 */
package com.rennotec.goldeasy.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.entity.NoticeDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of apps (icon and name); it shows the list it is given, not a copy.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 before setDevices is called.
     */
    private List<NoticeDevice> devices = new ArrayList<>();

    public AppListAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(List<NoticeDevice> devices) {
        // The caller's list itself is held, so later changes to it show after the next
        // notifyDataSetChanged.
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public NoticeDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        NoticeDevice device = devices.get(position);
        ((TextView) convertView.findViewById(R.id.appName)).setText(device.appName);
        // getApplicationIcon throws when the package is not installed; the icon is then cleared so
        // a recycled row does not keep the previous app's icon.
        try {
            ((ImageView) convertView.findViewById(R.id.appIcon))
                    .setImageDrawable(context.getPackageManager().getApplicationIcon(device.packageInfo));
        } catch (PackageManager.NameNotFoundException e) {
            ((ImageView) convertView.findViewById(R.id.appIcon)).setImageDrawable(null);
        }
        return convertView;
    }
}
