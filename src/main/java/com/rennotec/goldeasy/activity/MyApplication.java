/*
 * Holds app-wide static state: the linked device's name, address, MAC, model and factory, the
 * connection and sync flags, the user token and account, and the application context. onCreate
 * installs MultiDex, publishes the instance and the context, and starts Fabric with Crashlytics.
 */
package com.rennotec.goldeasy.activity;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends MultiDexApplication {

    public static  String linkedDeviceName="unlink";
    public static  String lastLinkedAddress="unlink";
    /**
     * Starts true; NoticePushActivity rejects reminder toggles while this is true.
     */
    public static boolean syncing=true;
    public static MyApplication instance;
    public static  boolean firstLaunch;


    public static  String country="";
    public static String deviceAddress;
    public static String deviceMac;
    public static String deviceModel;
    public static String deviceFactory;
    public static boolean debugMode=false;

    public static boolean isConnected(){
        return connected;
    }
    /**
     * Read directly by NoticePushActivity, which shows a not-linked toast while this is false.
     */
    public static boolean connected=false;
    public static String userToken;
    public static String userAccount="visitor";
    public static boolean pendingSync=false;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        instance = this;
        appContext = this;
        Fabric.with(this, new Crashlytics());
    }
}
