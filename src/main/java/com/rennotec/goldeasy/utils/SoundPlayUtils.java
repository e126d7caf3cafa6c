/*
 * Holds a shared SoundPool for short effects and loads one raw sound into it on each init call;
 * play starts a sound by its SoundPool ID.
 */
package com.rennotec.goldeasy.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.rennotec.goldeasy.R;

public class SoundPlayUtils {
    public static SoundPlayUtils instance;
    static Context context;
    /**
     * 用来播放短音效的SoundPool
     */
    public static SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

    public static SoundPlayUtils init(Context ctx) {
        if (instance == null) {
            instance = new SoundPlayUtils();

        }
         context=ctx;
        soundPool.load(context, R.raw.kaca, 1);
        return instance;
    }

    public static void play(int sound) {
        // Plays at full volume on both channels, with priority 0, no loop and normal rate.
        soundPool.play(sound, 1, 1, 0, 0, 1);
    }
}
