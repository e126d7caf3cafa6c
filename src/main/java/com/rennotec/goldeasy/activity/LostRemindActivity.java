/*
 * Runs a full-screen alarm. onCreate reads a ringtone URI and a timeout from DeviceSharedPf,
 * schedules a timeout message, and then starts a looping ringtone, a repeating vibration and a
 * dialog whose texts depend on the "isFind" intent extra. The alarm ends through the dialog's
 * close button or through the handler once warmTime has passed, and both paths stop the sound and
 * vibration and finish the activity. onDestroy drops the pending message and releases the player,
 * which is static and so shared by every instance. A screen wake lock is held only between
 * onResume and onPause.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.utils.DeviceSharedPf;

public class LostRemindActivity extends Activity {
    /**
     * Timeout in milliseconds, derived from the stored "warmTime" value in seconds.
     */
    long warmTime;
    /**
     * When this is null, startRingtone falls back to the system's default ringtone.
     */
    String ringtoneUri;
    PowerManager.WakeLock wakeLock;
    Vibrator vibrator;
    /**
     * Static, so every instance of the activity shares one player; onDestroy releases it and sets
     * it to null, so the next startRingtone builds a fresh one.
     */
    static MediaPlayer mediaPlayer;
    /**
     * Set by showRemindDialog; the timeout handler only acts once this is non-null.
     */
    Dialog dialog;
    int remindMode=0; // 0 lost remind; 1 found
    /**
     * The what code of the one delayed message that onCreate sends.
     */
    final  int timeoutMessage=1;
    /**
     * Fires once, warmTime after onCreate; if the alert is still open, even with its dialog
     * dismissed by back, it stops sound and vibration and closes the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(msg.what==timeoutMessage){
                if(  dialog!=null  ) {
                   dialog.cancel();
                   // The player is created before setDataSource, so it is non-null here even if
                   // loading the ringtone failed.
                   if(mediaPlayer!=null){
                       mediaPlayer.stop();
                       vibrator.cancel();
                       LostRemindActivity.this.finish();
                   }

                }
            }
        }
    };
    /**
     * Plays the chosen ringtone on a loop until the close button or the timeout calls stop.
     */
    private void startRingtone(){

        Uri uri=null;


        if(ringtoneUri==null) {
            uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
        }else{
            uri=Uri.parse(ringtoneUri);
        }
        try {
            if(mediaPlayer ==null)
                mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getApplicationContext(), uri);
            // This must be set before prepare for the stream type to apply, so the volume follows
            // the media stream.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            // The prepare call is synchronous, so start can follow it at once.
            mediaPlayer.prepare();
            mediaPlayer.start();

        }catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The pattern alternates off and on: 500 ms off, 1000 ms on, 500 ms off, 1000 ms on. A repeat
     * index of 0 loops it until cancel is called. This must run before any close path, because
     * those paths call cancel on the field set here.
     */
    private void startVibration(){
        vibrator =(Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        long [] pattern = {500,1000,500,1000};
        vibrator.vibrate(pattern,0);

    }
    /**
     * remindMode 1 picks the found texts and any other value picks the lost texts; both close
     * buttons stop the player, cancel the vibration and finish.
     */
    private void showRemindDialog(){
        AlertDialog.Builder builder=null;
        if(remindMode==1){
             builder=new AlertDialog.Builder(this)
                     .setTitle(getString(R.string.findit))
                     .setMessage(getString(R.string.imhere))
                     .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             if(mediaPlayer!=null)
                                 mediaPlayer.stop();
                             vibrator.cancel();
                             LostRemindActivity.this.finish();
                         }
                     });
        }else {
            builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.lostTip))
                    .setMessage(getString(R.string.braceletOutRange))
                    .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(mediaPlayer!=null)
                                mediaPlayer.stop();
                            vibrator.cancel();
                            LostRemindActivity.this.finish();
                        }
                    });
        }
        // The dialog is kept in a field so that the timeout handler can cancel it.
        dialog=builder.create();
        dialog.show();
    }
    private void acquireWakeLock(){
        if(wakeLock==null){
            PowerManager powerManager=(PowerManager) getSystemService(POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and the dim
            // lock then keeps it on.
            wakeLock =powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }
    private void releaseWakeLock(){
        // The isHeld check keeps release from being called on a lock that is not held.
        if(wakeLock!=null && wakeLock.isHeld()){
            wakeLock.release();
            wakeLock=null;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

        // These flags let the alert appear over the lock screen, dismiss the keyguard and switch
        // the screen on.
        getWindow().getAttributes().flags|=WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        setTheme(R.style.dialog);
        ringtoneUri =DeviceSharedPf.getInstance(getApplicationContext()).getString("warmRingUri");
        // The stored value is in seconds, so the default of 15 becomes 15000 ms.
        warmTime =DeviceSharedPf.getInstance(getApplicationContext()).getInt("warmTime",15)*1000;
        // If the extra is missing, mode 0 (lost) is used.
        remindMode=getIntent().getIntExtra("isFind",0);
        if(dialog!=null && dialog.isShowing()){
             this.finish();
        }
        // The timeout is scheduled before the sound starts, so it fires even if the ringtone
        // fails.
        handler.sendEmptyMessageDelayed(timeoutMessage, warmTime);
        startRingtone();
        startVibration();
        showRemindDialog();
     

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot run against a destroyed activity, and ends the
        // vibration however the activity is closed.
        handler.removeCallbacksAndMessages(null);
        vibrator.cancel();
        if(mediaPlayer!=null){
            // The player is released and set to null so that the static field does not keep a
            // released player for the next instance.
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wake lock is dropped while the activity is not in the foreground; onResume acquires
        // a new one.
        releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();

    }
}
