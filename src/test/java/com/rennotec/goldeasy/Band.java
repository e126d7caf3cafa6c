package com.rennotec.goldeasy;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.ProductList.ModelConfig;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.fragment.SettingFragment;
import com.rennotec.goldeasy.utils.MySharedPf;

import org.robolectric.Robolectric;


import standin.Bracelet;

import static org.junit.Assert.assertTrue;

/**
 * The settings screens' part of the host: a fresh phone whose stored bracelet settings start over
 * too, a bracelet linked as DeviceLinkActivity leaves it, and the settings tab in an activity.
 */
public class Band {
    public static final String ADDRESS = "C0:00:00:00:07:01";

    /** A bracelet of the factory linked (its factory saved), with its first sync over. */
    public static Bracelet link(Application app, String factory, String name) throws Exception {
        Bracelet bracelet = new Bracelet(name, ADDRESS);
        Bracelet.comeIntoRange(bracelet);
        ModelConfig.getInstance().loadConfig(app, factory);
        // Runs the main thread 200 ms so the config load settles before the factory is stored.
        Host.waitFor(() -> false, 200);
        MySharedPf.getInstance(app).putString("device_factory", factory);
        assertTrue(HardSdk.getInstance().initDevice(factory, name, ADDRESS, app));
        HardSdk.getInstance().connect(ADDRESS);
        // The connect returns before the link is up; wait for it.
        assertTrue(Host.waitFor(() -> MyApplication.connected));
        HardSdk.getInstance().syncData();
        // freshPhone leaves syncing true, so this waits for the sync to end, not for a state left
        // over from before.
        assertTrue(Host.waitFor(() -> !MyApplication.syncing));
        return bracelet;
    }

    /** The settings tab, in a plain activity as MainActivity holds it. */
    public static SettingFragment settingsTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingFragment tab = new SettingFragment();
        // commitNow, so the tab's views exist when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }
}
