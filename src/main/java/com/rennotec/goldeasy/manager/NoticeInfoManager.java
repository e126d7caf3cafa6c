/*
 * A single shared instance holds the reminder switches (a NoticeInfo) and the app list, stored in
 * DeviceSharedPf under "noticeInfo" and "appList". The constructor reads nothing, so until start
 * or the load methods run, the getters see a fresh NoticeInfo and an empty list. Each half is
 * loaded and saved on its own. Setters and edits to the list stay in memory until the matching
 * save method runs.
 */
package com.rennotec.goldeasy.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rennotec.goldeasy.entity.NoticeDevice;
import com.rennotec.goldeasy.entity.NoticeInfo;
import com.rennotec.goldeasy.utils.DeviceSharedPf;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminder switches and the list of other apps whose notifications go to the bracelet.
 */
public class NoticeInfoManager {
    private static NoticeInfoManager instance;
    private final DeviceSharedPf prefs;
    private NoticeInfo noticeInfo = new NoticeInfo();
    private List<NoticeDevice> appList = new ArrayList<>();

    /**
     * Loading waits for start(), so an early caller sees only the defaults.
     */
    private NoticeInfoManager(Context context) {
        prefs = DeviceSharedPf.getInstance(context);
    }

    public static synchronized NoticeInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeInfoManager(context);
        }
        return instance;
    }

    /** Loads the switches and the app list, for the notification listener. */
    public void start() {
        loadNoticeInfo();
        loadAppList();
    }

    public void loadNoticeInfo() {
        NoticeInfo saved = prefs.getObject("noticeInfo", NoticeInfo.class);
        // Replaces the switches in memory, and any unsaved setter change is dropped.
        noticeInfo = saved != null ? saved : new NoticeInfo();
    }

    public void saveNoticeInfo() {
        prefs.saveObject("noticeInfo", noticeInfo);
    }

    public void loadAppList() {
        // The TypeToken carries the full List<NoticeDevice> type, which a plain class literal
        // cannot give because of erasure. Gson needs it to rebuild NoticeDevice elements.
        List<NoticeDevice> saved = prefs.getObject("appList", new TypeToken<List<NoticeDevice>>() {
        }.getType());
        // A new list object is assigned here, so a reference taken earlier from getAppList no
        // longer reaches what saveAppList stores, and screens must fetch it again.
        appList = saved != null ? saved : new ArrayList<NoticeDevice>();
    }

    public void saveAppList() {
        // Stores whatever the current list holds, including edits made in place by callers.
        prefs.saveObject("appList", appList);
    }

    /** The list itself: screens edit it in place and saveAppList keeps it. */
    public List<NoticeDevice> getAppList() {
        return appList;
    }

    public boolean isCallRemindOn() {
        return noticeInfo.callRemindOn;
    }

    public void setCallRemindOn(boolean on) {
        // Like every setter here, this changes memory only and takes effect after saveNoticeInfo.
        noticeInfo.callRemindOn = on;
    }

    public boolean isMsgRemindOn() {
        return noticeInfo.msgRemindOn;
    }

    public void setMsgRemindOn(boolean on) {
        noticeInfo.msgRemindOn = on;
    }

    /** Notifications of apps are passed on at all only while this is on. */
    public boolean isMoreRemindOn() {
        return noticeInfo.moreRemindOn;
    }

    public void setMoreRemindOn(boolean on) {
        noticeInfo.moreRemindOn = on;
    }

    public boolean isQQEnabled() {
        return noticeInfo.qqEnabled;
    }

    public void setQQEnabled(boolean enabled) {
        noticeInfo.qqEnabled = enabled;
    }

    public boolean isWeChatEnabled() {
        return noticeInfo.weChatEnabled;
    }

    public void setWeChatEnabled(boolean enabled) {
        noticeInfo.weChatEnabled = enabled;
    }

    public boolean isFacebookEnabled() {
        return noticeInfo.facebookEnabled;
    }

    public void setFacebookEnabled(boolean enabled) {
        noticeInfo.facebookEnabled = enabled;
    }

    public boolean isWhatsAppEnabled() {
        return noticeInfo.whatsAppEnabled;
    }

    public void setWhatsAppEnabled(boolean enabled) {
        noticeInfo.whatsAppEnabled = enabled;
    }
}
