/*
 * Creates, once per process in onCreate, the objects every screen reaches through this class: a
 * Volley request queue, the VCOP client, the sound pool wrapper and the background music player.
 * getInstance and addRequest read static fields that onCreate sets, so they return null or fail
 * before it has run. addRequest tags each request before queueing it, so callers can later cancel
 * requests by tag through the Volley queue.
 */
package com.lanlelor.harpsealkids.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iqiyi.sdk.android.vcop.api.VCOPClient;
import com.lanlelor.harpsealkids.utils.BackgroundMusic;
import com.lanlelor.harpsealkids.utils.SoundPoolWrapper;

/**
 * Holds what the screens share: the one Volley request queue, the VCOP video client and the sounds.
 */
public class KidsApplication extends Application {

    private static KidsApplication instance;
    private static RequestQueue requestQueue;

    public static VCOPClient vcopClient;

    public SoundPoolWrapper soundPoolWrapper;
    public BackgroundMusic backgroundMusic;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
        vcopClient = new VCOPClient();
        soundPoolWrapper = new SoundPoolWrapper();
        backgroundMusic = new BackgroundMusic(this);
    }

    public static KidsApplication getInstance() {
        return instance;
    }

    public static <T> void addRequest(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
