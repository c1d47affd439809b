/*
 * Keeps one SoundPool with up to four simultaneous streams and maps each raw resource id to the
 * sound id its load returned, so callers play sounds by resource id. isLoaded is true as soon as
 * load was called. play ignores ids never loaded, and loading an id again replaces its mapping.
 */
package com.lanlelor.harpsealkids.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Short sounds, loaded into one SoundPool and played by their raw resource id.
 */
public class SoundPoolWrapper {

    private final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    private final Map<Integer, Integer> soundIds = new HashMap<>();

    public boolean isLoaded(int resId) {
        return soundIds.containsKey(resId);
    }

    public void load(Context context, int resId, int priority) {
        soundIds.put(resId, soundPool.load(context, resId, priority));
    }

    public void play(int resId) {
        Integer soundId = soundIds.get(resId);
        if (soundId != null) {
            // Full volume on both channels, no loop, normal rate.
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public void autoPause() {
        soundPool.autoPause();
    }

    public void autoResume() {
        soundPool.autoResume();
    }
}
