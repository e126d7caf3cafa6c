/*
 * Builds a list of every installed app except this one and shows it with AppListAdapter. A tap
 * adds that app to the list NoticeInfoManager returns, unless an entry with the same package name
 * is already there; either way the screen closes.
 */
package com.rennotec.goldeasy.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.adapter.AppListAdapter;
import com.rennotec.goldeasy.entity.NoticeDevice;
import com.rennotec.goldeasy.manager.NoticeInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps to pick from: a tapped app joins the apps whose notifications go to the
 * bracelet.
 */
public class ListAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listapp);
        findViewById(R.id.addSoft).setVisibility(View.GONE);
        final PackageManager pm = getPackageManager();
        final List<NoticeDevice> apps = new ArrayList<>();
        // Flag 0 asks for no extra metadata; system apps are included, since nothing here filters
        // them out.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (!info.packageName.equals(getPackageName())) {
                NoticeDevice app = new NoticeDevice();
                app.appName = info.loadLabel(pm).toString();
                app.packageInfo = info.packageName;
                apps.add(app);
            }
        }
        AppListAdapter adapter = new AppListAdapter(this);
        adapter.setDevices(apps);
        ListView appListView = (ListView) findViewById(R.id.appListView);
        appListView.setAdapter(adapter);
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<NoticeDevice> chosen = NoticeInfoManager.getInstance(getApplicationContext()).getAppList();
                // Matching by package name keeps the chosen list free of duplicates: a second tap
                // on an already chosen app just closes the screen.
                for (NoticeDevice app : chosen) {
                    if (app.packageInfo.equals(apps.get(position).packageInfo)) {
                        finish();
                        return;
                    }
                }
                // Adds to the very list object getAppList returned.
                chosen.add(apps.get(position));
                finish();
            }
        });
    }
}
