/*
 * Screen for per-app notification reminders on the bracelet, with four toggles and an add-more
 * row. On creation it reads the stored flags through NoticeInfoManager and shows the open image
 * for each enabled toggle. A toggle click passes three gates in order: the bracelet is connected,
 * no sync is running, and the app has notification listener access. If a gate fails, the click
 * shows a toast or opens the listener settings screen. If all pass, it flips the flag, swaps the
 * image, saves through NoticeInfoManager and sends the new state with HardSdk.openFuncRemind. The
 * add-more row checks only listener access.
 */
package com.rennotec.goldeasy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.manager.NoticeInfoManager;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.view.TopTitleLableView;

import java.util.Set;

public class NoticePushActivity extends BaseActivity implements View.OnClickListener {



    ImageView qqRemindView;
    ImageView wechatRemindView;
    ImageView facebookRemindView;
    RelativeLayout addMoreLayout;
    ImageView whatsappRemindView;
    TopTitleLableView titleBar;
    NoticeInfoManager noticeInfoManager;

    /**
     * These mirror the stored settings: loadNoticeSettings sets them and onClick flips them.
     */
    boolean qqEnabled=false;
    boolean wechatEnabled=false;
    boolean facebookEnabled=false;
    boolean whatsappEnabled=false;


    /**
     * Routes every view to onClick; it relies on onCreate having found the views first.
     */
    private void bindClickListeners(){

        qqRemindView.setOnClickListener(this);
        wechatRemindView.setOnClickListener(this);
        addMoreLayout.setOnClickListener(this);
        facebookRemindView.setOnClickListener(this);
        wechatRemindView.setOnClickListener(this);
        whatsappRemindView.setOnClickListener(this);

    }


    /**
     * Only enabled toggles get the open image; disabled ones keep the background from the layout.
     */
    private void loadNoticeSettings(){
        // The manager set here is later used by onClick to save changes.
        noticeInfoManager = NoticeInfoManager.getInstance(getApplicationContext());
        noticeInfoManager.loadNoticeInfo();
        qqEnabled=noticeInfoManager.isQQEnabled();
        wechatEnabled=noticeInfoManager.isWeChatEnabled();
        facebookEnabled=noticeInfoManager.isFacebookEnabled();
        whatsappEnabled=noticeInfoManager.isWhatsAppEnabled();
        //加载各把提醒开关
        if(qqEnabled) {
            qqRemindView.setBackgroundResource(R.mipmap.ivopen);
        }
        if(wechatEnabled) {
            wechatRemindView.setBackgroundResource(R.mipmap.ivopen);
        }
        if(facebookEnabled)
         facebookRemindView.setBackgroundResource(R.mipmap.ivopen);
        if(whatsappEnabled)
            whatsappRemindView.setBackgroundResource(R.mipmap.ivopen);
    }

    /**
     * getEnabledListenerPackages lists the packages that have notification listener access; this
     * returns true when the app's own package is among them.
     */
    private boolean isNotificationEnabled(){
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext());
        if (packageNames.contains(getPackageName())) {
            return true;
        }
        return false;
    }




    void openNotificationSettings(){
        // Opens the system screen where the user grants notification listener access.
        Intent intent = new Intent(  "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivity(intent);
    }



    @Override
    public void onClick(View v) {
           // Clicks on any view not listed here are ignored.
           switch (v.getId()){

              case R.id.rlAddMoreNotice:
                  if(!isNotificationEnabled())//if not open notificatioin access open it
                       openNotificationSettings();
                  else
                   this.startActivity(new Intent(this, PushAppListActivity.class));
                   break;
              case R.id.qq_remind:
                  // The first gate that fails returns at once, so the flag, the image, the stored
                  // setting and the bracelet all stay unchanged.
                  if(!MyApplication.connected){
                      Toast.makeText(getApplicationContext(),getString(R.string.bracelet_notlink),Toast.LENGTH_SHORT).show();
                      return;
                  }
                  if(MyApplication.syncing){
                      Toast.makeText(getApplicationContext(),getString(R.string.bracelet_synching),Toast.LENGTH_SHORT).show();
                      return;
                  }
                  if(!isNotificationEnabled())    { openNotificationSettings() ;return;}
                  // For example, if qqEnabled is false, this sets it to true, shows ivopen, saves
                  // it and calls openFuncRemind(0, true).
                  qqEnabled=!qqEnabled;
                  if(qqEnabled)
                      qqRemindView.setBackgroundResource(R.mipmap.ivopen);
                  else
                      qqRemindView.setBackgroundResource(R.mipmap.ivclose);
                  noticeInfoManager.setQQEnabled(qqEnabled);
                  noticeInfoManager.saveNoticeInfo();
                  // The first argument is the code tied to this toggle: 0 here, 1 for wechat, 6
                  // for facebook and 8 for whatsapp.
                  HardSdk.getInstance().openFuncRemind(0,qqEnabled);
                  break;
                // Same gates and steps as the qq case, with code 1.
                case R.id.wechat_remind:
                    if(!MyApplication.connected){
                        Toast.makeText(getApplicationContext(),getString(R.string.bracelet_notlink),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(MyApplication.syncing){
                        Toast.makeText(getApplicationContext(),getString(R.string.bracelet_synching),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!isNotificationEnabled()){ openNotificationSettings() ;return;}
                    wechatEnabled=!wechatEnabled;
                    if(wechatEnabled)
                         wechatRemindView.setBackgroundResource(R.mipmap.ivopen);
                    else
                         wechatRemindView.setBackgroundResource(R.mipmap.ivclose);
                    noticeInfoManager.setWeChatEnabled(wechatEnabled);
                    noticeInfoManager.saveNoticeInfo();
                    HardSdk.getInstance().openFuncRemind(1,wechatEnabled);
                    break;
                // Same gates and steps as the qq case, with code 6.
                case R.id.facebook_remind:
                    if(!MyApplication.connected){
                        Toast.makeText(getApplicationContext(),getString(R.string.bracelet_notlink),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(MyApplication.syncing){
                        Toast.makeText(getApplicationContext(),getString(R.string.bracelet_synching),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!isNotificationEnabled()){ openNotificationSettings() ;return;}
                    facebookEnabled=!facebookEnabled;
                    if(facebookEnabled)
                        facebookRemindView.setBackgroundResource(R.mipmap.ivopen);
                    else
                        facebookRemindView.setBackgroundResource(R.mipmap.ivclose);
                    noticeInfoManager.setFacebookEnabled(facebookEnabled);
                    noticeInfoManager.saveNoticeInfo();
                    HardSdk.getInstance().openFuncRemind(6,facebookEnabled);
                    break;
                // Same gates and steps as the qq case, with code 8.
                case R.id.whatsapp_remind:
                    if(!MyApplication.connected){
                        Toast.makeText(getApplicationContext(),getString(R.string.bracelet_notlink),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(MyApplication.syncing){
                        Toast.makeText(getApplicationContext(),getString(R.string.bracelet_synching),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!isNotificationEnabled()){ openNotificationSettings() ;return;}
                    whatsappEnabled=!whatsappEnabled;
                    if(whatsappEnabled)
                        whatsappRemindView.setBackgroundResource(R.mipmap.ivopen);
                    else
                        whatsappRemindView.setBackgroundResource(R.mipmap.ivclose);
                    noticeInfoManager.setWhatsAppEnabled(whatsappEnabled);
                    noticeInfoManager.saveNoticeInfo();
                    HardSdk.getInstance().openFuncRemind(8,whatsappEnabled);
                    break;
           }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_morenotice);
        titleBar = (TopTitleLableView) findViewById(R.id.topTitle);
        // From API 19 on, the status bar is translucent and content draws under it. The title bar
        // is therefore made 72 dp tall, and its back and title views get 22 dp of top padding so
        // they sit below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup.LayoutParams layoutParams=titleBar.getTitleRl().getLayoutParams();
            layoutParams.height= DensityUtils.dip2px(getApplicationContext(),72f);
            // The same params object is applied to both the title bar and its inner layout.
            titleBar.setLayoutParams(layoutParams);
            titleBar.getTitleRl().setLayoutParams(layoutParams);
            titleBar.getBackView().setPadding(DensityUtils.dip2px(getApplicationContext(),14f),DensityUtils.dip2px(getApplicationContext(),22f),0,0);
            titleBar.getTitleView().setPadding(0,DensityUtils.dip2px(getApplicationContext(),22f),0,0);
        }
        qqRemindView=(ImageView)findViewById(R.id.qq_remind);
        wechatRemindView=(ImageView)findViewById(R.id.wechat_remind);
        facebookRemindView=(ImageView)findViewById(R.id.facebook_remind);
        addMoreLayout=(RelativeLayout)findViewById(R.id.rlAddMoreNotice);
        whatsappRemindView=(ImageView)findViewById(R.id.whatsapp_remind);

        // Listeners are bound after all views are found, and the settings are loaded last so the
        // images reflect the stored state.
        bindClickListeners();

        loadNoticeSettings();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Each toggle saves as it is clicked, so there is nothing to write when the screen is left.
     */
    @Override
    public void onPause() {
        super.onPause();




    }

    @Override
    public void onDestroy() {
        super.onDestroy();
            }
}
