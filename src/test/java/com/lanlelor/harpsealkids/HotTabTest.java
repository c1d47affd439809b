/*
 * Robolectric tests of the launcher's Hot tab: application start-up, the CD list and its failure
 * path, music and sounds, which CD is enlarged, and tapping through to PlayActivity. Each test
 * begins with TestHost.start(). startAndWaitForList builds MainActivity and waits for the loading
 * view to become invisible. holderAt fetches the holder at an adapter position. soundPool wraps
 * the wrapper's private SoundPool field in Robolectric's shadow, which records which resources
 * were played.
 */
package com.lanlelor.harpsealkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlelor.harpsealkids.activities.MainActivity;
import com.lanlelor.harpsealkids.activities.PlayActivity;
import com.lanlelor.harpsealkids.application.KidsApplication;
import com.lanlelor.harpsealkids.fragments.AppTabHotFragment;
import com.lanlelor.harpsealkids.viewHolders.CDViewHolder;
import com.lanlelor.harpsealkids.views.CDRecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HotTabTest {
    /**
     * Stays empty; the failure test serves from it so the list request has no data behind it.
     */
    @Rule
    public TemporaryFolder emptyData = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private CDRecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    private void startAndWaitForList() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        list = controller.get().findViewById(R.id.cds_list);
        // The loading view is hidden on failure too, so tests that need rows also check the
        // adapter.
        TestHost.waitFor(() -> controller.get().findViewById(R.id.loading).getVisibility() == View.INVISIBLE);
    }

    private CDViewHolder holderAt(int adapterPosition) {
        return (CDViewHolder) list.findViewHolderForAdapterPosition(adapterPosition);
    }

    private ShadowSoundPool soundPool() {
        return shadowOf((SoundPool) TestHost.field(KidsApplication.getInstance().soundPoolWrapper, "soundPool"));
    }

    @Test
    public void startCreatesTheApplicationAndShowsTheHotTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(RuntimeEnvironment.getApplication(), KidsApplication.getInstance());
        assertNotNull(KidsApplication.vcopClient);
        assertNotNull(KidsApplication.getInstance().soundPoolWrapper);
        assertTrue(controller.get().getFragmentManager().findFragmentById(android.R.id.content) instanceof AppTabHotFragment);
        assertNotNull(controller.get().findViewById(R.id.cds_list));
    }

    @Test
    public void cdListShowsNamesAndCoversFromTheBackend() {
        startAndWaitForList();
        // The index data is expected to hold five CDs.
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Animal Songs", ((TextView) first.findViewById(R.id.cd_cover_name)).getText().toString());
        ImageView cover = first.findViewById(R.id.cd_cover_image);
        // Covers arrive asynchronously, so the test waits for a drawable instead of checking at
        // once.
        TestHost.waitFor(() -> cover.getDrawable() != null);
    }

    @Test
    public void failedListRequestHidesTheLoadingViewAndSaysSo() throws Exception {
        // Port 0 lets the system pick any free port for this server.
        HttpServer noData = StubServer.start(0, emptyData.getRoot().toPath());
        TestHost.useServer(noData);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(controller.get().getString(R.string.hint_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.loading).getVisibility());
        // A failed request leaves the list with no adapter at all.
        assertNull(((CDRecyclerView) controller.get().findViewById(R.id.cds_list)).getAdapter());
        noData.stop(0);
    }

    @Test
    public void soundsFollowTheTab() {
        startAndWaitForList();
        KidsApplication app = KidsApplication.getInstance();
        MediaPlayer music = (MediaPlayer) TestHost.field(app.backgroundMusic, "mediaPlayer");
        // Opening the tab starts looping music, preloads the click sound and plays the swipe
        // sound; no click plays until a CD is tapped.
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        assertTrue(app.soundPoolWrapper.isLoaded(R.raw.click));
        assertTrue(soundPool().wasResourcePlayed(R.raw.swipe));
        assertFalse(soundPool().wasResourcePlayed(R.raw.click));

        // The music follows the activity: pausing it pauses playback and resuming restarts it.
        controller.pause();
        assertFalse(app.backgroundMusic.isBackgroundMusicPlaying());
        controller.resume();
        assertTrue(app.backgroundMusic.isBackgroundMusicPlaying());

        // A second Hot tab keeps the music that is playing.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Same MediaPlayer object: any playBackgroundMusic call would have released it and created
        // a new one, so none was made.
        assertSame(music, TestHost.field(app.backgroundMusic, "mediaPlayer"));
    }

    @Test
    public void secondVisibleCdIsEnlargedAndFollowsScrolling() {
        startAndWaitForList();
        // The CD in the second visible slot is the enlarged one.
        assertFalse(holderAt(0).isEnlarged());
        assertTrue(holderAt(1).isEnlarged());
        assertFalse(holderAt(2).isEnlarged());

        list.scrollBy(list.getChildAt(0).getWidth(), 0);
        // Four seconds of simulated time let the delayed main-looper work from the scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(holderAt(1).isEnlarged());
        assertTrue(holderAt(2).isEnlarged());
        // Enlarged items end at scale 1.5 and the others at 0.5, within 0.01.
        assertEquals(1.5f, holderAt(2).itemView.getScaleX(), 0.01f);
        assertEquals(0.5f, holderAt(1).itemView.getScaleX(), 0.01f);
    }

    @Test
    public void tappingACdOpensItsPlayScreen() {
        startAndWaitForList();
        holderAt(1).itemView.performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        // The second CD is expected to pass id 2 under SONG_ID, and the tap plays the click sound.
        assertEquals(2, next.getIntExtra(PlayActivity.SONG_ID, 0));
        assertTrue(soundPool().wasResourcePlayed(R.raw.click));
    }
}
