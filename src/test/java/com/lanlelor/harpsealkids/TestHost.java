package com.lanlelor.harpsealkids;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part for runs and tests: the stub server on stubs/data, the app's fixed hosts pointed
 * at it, and media info for Robolectric's MediaPlayer.
 */
public final class TestHost {
    public static final int VIDEO_DURATION_MS = 10_000;
    private static HttpServer server;

    public static void start() throws IOException {
        if (server == null) {
            server = StubServer.start(0, Paths.get("stubs/data"));
        }
        useServer(server);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(VIDEO_DURATION_MS, 0));
    }

    public static void useServer(HttpServer stubServer) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(stubServer.getAddress().getPort()));
    }

    /** Runs the main looper until the condition holds; Volley and Glide deliver there. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A private field of the app's own code, for what the screens keep to themselves. */
    public static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
