/*
 * Each helper turns an asynchronous call into a blocking one. deliver queues a Volley request
 * through KidsApplication and waits until the listener has written a non-null value to the given
 * reference. download runs an ImageDownloader, waits for its callback and checks that the returned
 * ImageObject carries the URL that was asked for. noImage reads which drawable resource a shadow
 * bitmap was created from, so a fallback image can be recognised by its resource id.
 */
package com.lanlelor.harpsealkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanlelor.harpsealkids.activities.MainActivity;
import com.lanlelor.harpsealkids.application.KidsApplication;
import com.lanlelor.harpsealkids.entities.DummyObject;
import com.lanlelor.harpsealkids.entities.ImageObject;
import com.lanlelor.harpsealkids.entities.RealUrlObject;
import com.lanlelor.harpsealkids.entities.RealUrlObjectDeserializer;
import com.lanlelor.harpsealkids.events.IntegrityEvent;
import com.lanlelor.harpsealkids.fragments.base.BaseFragment;
import com.lanlelor.harpsealkids.utils.ApiRequests;
import com.lanlelor.harpsealkids.utils.DigestUtils;
import com.lanlelor.harpsealkids.utils.ImageDownloader;
import com.lanlelor.harpsealkids.views.MenuTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The parts with no screen of their own yet: MenuTextView, ImageDownloader, ApiRequests' other
 * calls and the integrity handler.
 */
@RunWith(RobolectricTestRunner.class)
public class NoScreenPartsTest {
    /**
     * Cover image served by the test backend; its MD5 names the cache file.
     */
    private static final String COVER = "http://www.app-host.example/covers/1.png";

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    private static <T> T deliver(Request<?> request, AtomicReference<T> result) {
        KidsApplication.addRequest(request, "test");
        TestHost.waitFor(() -> result.get() != null);
        return result.get();
    }

    private static ImageObject download(String url) {
        AtomicReference<ImageObject> result = new AtomicReference<>();
        new ImageDownloader(RuntimeEnvironment.getApplication(), result::set).execute(url);
        TestHost.waitFor(() -> result.get() != null);
        assertEquals(url, result.get().getUrl());
        return result.get();
    }

    private static int noImage(ImageObject image) {
        return shadowOf(image.getBitmap()).getCreatedFromResId();
    }

    @Test
    public void menuTextViewGrowsToItsTouchGlowSizeWhilePressed() {
        // A touchGlowSize of 30px gives a pressed text size of 30 pixels.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.touchGlowSize, "30px").build();
        MenuTextView view = new MenuTextView(Robolectric.setupActivity(Activity.class), attrs);
        float original = view.getTextSize();
        // Without a click listener the view is not clickable, and a press leaves the text size
        // alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(original, view.getTextSize(), 0f);

        // setOnClickListener makes the view clickable, which enables the press effect.
        view.setOnClickListener(v -> { });
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(30f, view.getTextSize(), 0f);
        assertTrue(view.isSelected());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(original, view.getTextSize(), 0f);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A cancelled press must undo the glow just as a release does, and must clear the selected
        // state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertEquals(original, view.getTextSize(), 0f);
        assertFalse(view.isSelected());
    }

    @Test
    public void imageDownloaderCachesByMd5AndUsesTheCacheLater() {
        // Cache files live in a harpsealkids folder on external storage, named by the MD5 of the
        // URL plus the image's extension.
        File cached = new File(Environment.getExternalStorageDirectory(), "harpsealkids/" + DigestUtils.md5(COVER) + ".png");
        assertNotNull(download(COVER).getBitmap());
        assertTrue(cached.exists());

        ImageObject again = download(COVER);
        // The second load is decoded from the cached file's path, so the cache was used.
        assertEquals(cached.getPath(), shadowOf(again.getBitmap()).getCreatedFromPath());
    }

    @Test
    public void imageDownloaderFallsBackToNoImage() {
        // A URL with no scheme, a missing file and a body that is not an image each yield the
        // no_image drawable.
        assertEquals(R.drawable.no_image, noImage(download("covers/1.png")));
        String missing = "http://www.app-host.example/covers/missing.png";
        assertEquals(R.drawable.no_image, noImage(download(missing)));
        // A failed download leaves no cache file behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "harpsealkids/" + DigestUtils.md5(missing) + ".png").exists());

        // Turned off so that the index endpoint's non-image body fails to decode instead of being
        // accepted as a bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String page = "http://www.app-host.example/api/index";
        assertEquals(R.drawable.no_image, noImage(download(page)));
        // A URL without an extension is checked under a .jpg cache name.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "harpsealkids/" + DigestUtils.md5(page) + ".jpg").exists());
    }

    @Test
    public void virtualUrlRequestGivesTheRawBodyThatRealUrlObjectDeserializerReads() {
        AtomicReference<String> body = new AtomicReference<>();
        // This request delivers the raw response string; turning it into a RealUrlObject is left
        // to RealUrlObjectDeserializer.
        deliver(ApiRequests.getVirtualUrlToRealUrl("http://vcop.video-service.example/vcop/virtual/a1-2",
                body::set, error -> { }), body);
        // The deserializer must be registered on the Gson instance, since it maps the body's short
        // keys onto url, tCDN and zCDN.
        Gson gson = new GsonBuilder().registerTypeAdapter(RealUrlObject.class, new RealUrlObjectDeserializer()).create();
        RealUrlObject realUrl = gson.fromJson(body.get(), RealUrlObject.class);
        assertEquals("http://videos.video-service.example/a1-2.mp4", realUrl.getUrl());
        assertEquals("t-cdn", realUrl.gettCDN());
        assertEquals("z-cdn", realUrl.getzCDN());
    }

    /**
     * With one of the three keys absent, the deserializer is expected to throw
     * NullPointerException rather than leave a field null.
     */
    @Test(expected = NullPointerException.class)
    public void realUrlObjectDeserializerNeedsAllThreeKeys() {
        new GsonBuilder().registerTypeAdapter(RealUrlObject.class, new RealUrlObjectDeserializer()).create()
                .fromJson("{\"l\": \"http://videos.video-service.example/a1-2.mp4\", \"t\": \"t-cdn\"}", RealUrlObject.class);
    }

    @Test
    public void dummyRequestsParseTheirJson() throws Exception {
        AtomicReference<DummyObject> one = new AtomicReference<>();
        assertNotNull(deliver(ApiRequests.getDummyObject(one::set, error -> { }), one));
        AtomicReference<ArrayList<DummyObject>> list = new AtomicReference<>();
        // The array endpoint is expected to return two items.
        assertEquals(2, deliver(ApiRequests.getDummyObjectArray(list::set, error -> { }), list).size());

        AtomicReference<DummyObject> posted = new AtomicReference<>();
        Request<?> post = ApiRequests.getDummyObjectArrayWithPost(posted::set, error -> { });
        // The POST request is built with caching off and a UTF-8 JSON body. The body check is a
        // substring match, so key order and spacing must match exactly.
        assertFalse(post.shouldCache());
        assertEquals(Request.Method.POST, post.getMethod());
        String sent = new String(post.getBody(), StandardCharsets.UTF_8);
        assertTrue(sent.contains("\"squareGuys\":[{\"name\":\"Dev One\"},{\"name\":\"Dev Two\"}]"));
        assertNotNull(deliver(post, posted));
    }

    @Test
    public void failedIntegrityEventShowsTheHintAndFinishes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        BaseFragment fragment = (BaseFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // A passing check changes nothing: no toast appears and the activity keeps running.
        fragment.onEventMainThread(new IntegrityEvent(true));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());

        // A failing check shows the integrity hint as a long toast and finishes the activity
        // hosting the fragment.
        fragment.onEventMainThread(new IntegrityEvent(false));
        assertEquals(activity.getString(R.string.hint_integrity_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertTrue(activity.isFinishing());
    }
}
