/*
 * Plays one asset audio file at a time through a single MediaPlayer. Every play call releases the
 * previous player and keeps the new one in a field, so pause and resume act on it. When opening or
 * preparing the file fails, the error is logged, the new player is freed and no player is kept, so
 * pause and resume then do nothing.
 */
package com.lanlelor.harpsealkids.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * One music track from the app's assets, played by a MediaPlayer.
 */
public class BackgroundMusic {

    private final Context context;
    private MediaPlayer mediaPlayer;

    public BackgroundMusic(Context context) {
        this.context = context;
    }

    public void playBackgroundMusic(String assetPath, boolean loop) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setLooping(loop);
            // prepare blocks until the media is ready, so start can follow at once without a
            // prepared callback.
            player.prepare();
            player.start();
            mediaPlayer = player;
        } catch (IOException e) {
            Log.e("BackgroundMusic", "Cannot play " + assetPath, e);
            player.release();
        }
    }

    public boolean isBackgroundMusicPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pauseBackgroundMusic() {
        if (isBackgroundMusicPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resumeBackgroundMusic() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }
}
