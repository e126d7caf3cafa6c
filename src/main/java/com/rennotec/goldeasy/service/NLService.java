/*
 * Forwards posted system notifications as in-app broadcasts so other parts of this app can react
 * to them. When the service is created it starts the notice manager, whose switches and app list
 * decide which notifications pass. Each accepted notification becomes one or more broadcasts with
 * the action from Config, carrying a source label under "type" and the text under "content".
 * Nothing is done when a notification is removed.
 */
package com.rennotec.goldeasy.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.entity.NoticeDevice;
import com.rennotec.goldeasy.manager.NoticeInfoManager;
import com.rennotec.goldeasy.utils.Config;

import java.util.List;

public class NLService extends NotificationListenerService {
    NoticeInfoManager noticeInfoManager;
    /**
     * 通知发送广播
     *
     * @param type 通知来源
     * @param message 通知内容
     */
    public void sendNoticeBroadcast(String type, String message) {
        Intent intent = new Intent(Config.ACTION_NOTICE);
        // Limiting the intent to this app's own package keeps the notification text from reaching
        // receivers in other apps.
        intent.setPackage(getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("content", message);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("NLService: running");
        // onNotificationPosted reads this field without a null check, so it relies on onCreate
        // having run first.
        noticeInfoManager= NoticeInfoManager.getInstance(getApplicationContext());
        noticeInfoManager.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("NLService: destory");
        stopForeground(true);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn.getNotification() == null) {
            return;
        }
        // The ticker text is the only content forwarded, so notifications without it are dropped.
        if (sbn.getNotification().tickerText == null) {
            return;
        }
        System.out.println("NLService sbn: " + sbn.getPackageName());
        // Both the master reminder switch and the syncing flag are checked before any package is
        // matched.
        if(!noticeInfoManager.isMoreRemindOn())
            return;

        if (MyApplication.syncing)
            return;
        String tickerText = sbn.getNotification().tickerText.toString();
        System.out.println("ticketText:"+tickerText);
        String from = "";
        String pkgName = sbn.getPackageName();
        // Four fixed packages each map to a source label and their own switch; for the first, a
        // ticker containing the red-packet phrase is sent as the fixed text "红包" instead.
        if (pkgName.equals("com.tencent.mm")) {
            from = "WeChat";
            if (!noticeInfoManager.isWeChatEnabled()) {
                return;
            }
            if(tickerText.contains("微信红包")){
                sendNoticeBroadcast(from,"红包");
                return;
            }
        } else if (pkgName.equals("com.tencent.mobileqq")) {
            from = "qq";
            if (!noticeInfoManager.isQQEnabled()) {
                return;
            }
        } else if (pkgName.equals("com.facebook.katana")) {
            from = "facebook";
            if (!noticeInfoManager.isFacebookEnabled()) {
                return;
            }
        } else if (pkgName.equals("com.whatsapp")) {
            from = "whatapp";
            if (!noticeInfoManager.isWhatsAppEnabled()) {
                return;
            }
        }else {
            // Any other package sends one broadcast with type "msg" for each matching app-list
            // entry; with no match, nothing is sent.
            for(NoticeDevice bean:noticeInfoManager.getAppList()){
                if(bean.packageInfo.equals(pkgName)){
                    sendNoticeBroadcast("msg",tickerText);
                }
            }
            return;
        }
        sendNoticeBroadcast(from,tickerText);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
}
