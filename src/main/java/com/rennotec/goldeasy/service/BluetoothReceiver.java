/*
 * Handles media-button broadcasts. On key release it logs the key code, then either shows a short
 * toast naming the key or, for play and play/pause, calls the DataTransfer listener registered
 * through setDataTransfer. Key-down events and other intent actions do nothing.
 */
package com.rennotec.goldeasy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

public class BluetoothReceiver extends BroadcastReceiver {

    private Context context=null;
    /**
     * The static listener outlives receiver instances, because the system creates a new receiver
     * for each broadcast; setDataTransfer assigns it.
     */
    private  static DataTransfer transferListener;

    public static void setDataTransfer(DataTransfer listener) {
        transferListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only the release is handled, so one press triggers the actions once rather than on
            // both key-down and key-up.
            if (keyEvent.getAction() != KeyEvent.ACTION_UP)
                return;

            Log.i("MusicIntentReceiver", keyEvent.getKeyCode() + "");
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    Toast.makeText(context, "hook", Toast.LENGTH_SHORT).show();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Without a registered listener, the key is ignored.
                    if(transferListener!=null){
                        transferListener.onMediaCommand();
                    }else{
                        return;
                    }
                    break;
                // Play is forwarded to the same callback as play/pause, so the listener can't tell
                // these two keys apart.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    Log.d("MusicIntentReceiver", "KEYCODE_MEDIA_PLAY!");
                    if(transferListener!=null){
                        transferListener.onMediaCommand();
                    }
                    break;
                // Pause, stop, next and previous only show a toast and are never forwarded to the
                // listener.
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    Toast.makeText(context, "PAUSE", Toast.LENGTH_SHORT).show();
                    Log.d("MusicIntentReceiver", "KEYCODE_MEDIA_PAUSE!");
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    Toast.makeText(context, "STOP", Toast.LENGTH_SHORT).show();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Toast.makeText(context, "NEXT", Toast.LENGTH_SHORT).show();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Toast.makeText(context, "PREVIOUS", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

   /**
    * onMediaCommand takes no arguments, so which key was pressed is not passed on.
    */
   public interface DataTransfer{
        public void onMediaCommand();
   }
}
