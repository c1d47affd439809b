/*
 * Robolectric tests of PlayActivity. The activity is opened with a CD id under SONG_ID, lists that
 * CD's songs, looks up each song's video through the VCOP client and plays it in a MediaPlayer on
 * a SurfaceView. Playback runs on Robolectric's ShadowMediaPlayer, so load errors, preparation
 * delays and completion are set up or triggered through it. The helpers read the private
 * mMediaPlayer field and wait until that player has a given video as its data source and has
 * started. They also find a song cell and whether its border shows, advance the main looper's
 * clock, and fire the fake surface holder's surfaceCreated callbacks.
 */
package com.lanlelor.harpsealkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.sdk.android.vcop.api.DataRate;
import com.iqiyi.sdk.android.vcop.api.VCOPClient;
import com.lanlelor.harpsealkids.activities.PlayActivity;
import com.lanlelor.harpsealkids.application.KidsApplication;
import com.lanlelor.harpsealkids.constants.AppConstants;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * Base of the resolved video URLs the tests expect; each test appends a file name.
     */
    private static final String VIDEOS = "http://videos.video-service.example/";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private ActivityController<PlayActivity> controller;
    private PlayActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    private void open(int cdId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra(PlayActivity.SONG_ID, cdId);
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        activity = controller.get();
    }

    private MediaPlayer player() {
        return (MediaPlayer) TestHost.field(activity, "mMediaPlayer");
    }

    private void waitUntilPlaying(String video) {
        // All three must hold at once, so a player still preparing, or still set to the previous
        // video, does not count.
        TestHost.waitFor(() -> player() != null
                && DataSource.toDataSource(VIDEOS + video).equals(shadowOf(player()).getDataSource())
                && shadowOf(player()).getState() == ShadowMediaPlayer.State.STARTED);
    }

    private View song(int position) {
        RecyclerView songs = activity.findViewById(R.id.songs_list);
        // Only cells that are laid out have a holder, so positions off screen would fail here.
        return songs.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean bordered(int position) {
        return song(position).findViewById(R.id.song_selected_border).getVisibility() == View.VISIBLE;
    }

    private void idleFor(long millis) {
        // Runs the main-looper tasks that fall due within this much simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void createSurface() {
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        SurfaceHolder holder = surface.getHolder();
        // No real surface is ever created under Robolectric, so the test calls every registered
        // callback itself.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void songsAreListedAndTheFirstPlaysItsBestRate() {
        open(1);
        // CD 1 starts its first song without any tap.
        waitUntilPlaying("a1-2.mp4");
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.songs_list)).getAdapter().getItemCount());
        // Only the playing song shows its selection border.
        assertTrue(bordered(0));
        assertFalse(bordered(1));
        ImageView thumbnail = song(0).findViewById(R.id.song_image);
        TestHost.waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void aRefusedFileIdShowsTheToastAndPlaysNothing() {
        // The test data makes the service refuse CD 2's file id, so the activity shows the
        // matching toast and never creates a player.
        open(2);
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.iqiyi_authorize_failed), ShadowToast.getTextOfLatestToast());
        assertNull(player());
        // No thread is left looping for the message.
        TestHost.waitFor(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
                .noneMatch(stack -> stack.contains("Looper.loop") && stack.contains(PlayActivity.class.getName())));
    }

    @Test
    public void anEmptySongListPlaysNothing() throws Exception {
        // Writes an empty JSON array as CD 6's detail, so its song request returns no songs.
        Path detail = Files.createDirectories(data.getRoot().toPath().resolve("api/detail"));
        Files.write(detail.resolve("6.json"), "[]".getBytes(StandardCharsets.UTF_8));
        HttpServer server = StubServer.start(0, data.getRoot().toPath());
        TestHost.useServer(server);
        open(6);
        RecyclerView songs = activity.findViewById(R.id.songs_list);
        TestHost.waitFor(() -> songs.getAdapter() != null);
        // Gives any follow-up playback work time to run before checking that no player appeared.
        idleFor(100);
        assertEquals(0, songs.getAdapter().getItemCount());
        assertNull(player());
        server.stop(0);
    }

    @Test
    public void aVideoThatFailsToLoadLetsTheNextTapPlay() {
        // Setting the first song's data source throws, so the automatic start fails. The second
        // song gets a negative preparation delay, which keeps it in PREPARING until the test
        // raises an error.
        ShadowMediaPlayer.addException(DataSource.toDataSource(VIDEOS + "a1-2.mp4"), new IOException("unreachable"));
        DataSource neverPrepared = DataSource.toDataSource(VIDEOS + "a2-1.mp4");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(
                TestHost.VIDEO_DURATION_MS, dataSource.equals(neverPrepared) ? -1 : 0));
        open(1);
        TestHost.waitFor(() -> player() != null);
        song(1).performClick();
        TestHost.waitFor(() -> player() != null && shadowOf(player()).getState() == ShadowMediaPlayer.State.PREPARING);
        // After this error the next tap must be accepted, although taps made while a song loads
        // are dropped.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        song(2).performClick();
        waitUntilPlaying("a3-2.mp4");
        assertTrue(bordered(2));
    }

    @Test
    public void tappingASongPlaysItAndMovesTheBorderIgnoringTapsWhileLoading() {
        open(1);
        waitUntilPlaying("a1-2.mp4");
        // The tap at position 2 lands while position 1 is still loading and is dropped, so
        // position 1 ends up playing and bordered.
        song(1).performClick();
        song(2).performClick();
        waitUntilPlaying("a2-1.mp4");
        // Idling shows that no dropped tap takes effect later.
        idleFor(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        assertFalse(bordered(0));
        assertTrue(bordered(1));
        assertFalse(bordered(2));
    }

    @Test
    public void pausePlayAndReturnButtons() {
        open(1);
        waitUntilPlaying("a1-2.mp4");
        // Two seconds of simulated playback, so the stored pause point is clearly above zero.
        idleFor(2000);
        activity.findViewById(R.id.pause_button).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        // videoCurrentPosition holds the pause point, and pressing play must resume from exactly
        // it.
        int kept = activity.videoCurrentPosition;
        assertTrue(kept >= 2000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_button).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pause_button).getVisibility());

        activity.findViewById(R.id.play_button).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        assertEquals(kept, player().getCurrentPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_button).getVisibility());

        activity.findViewById(R.id.return_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completionPlaysTheNextSongAndWrapsAfterTheLast() {
        open(1);
        waitUntilPlaying("a1-2.mp4");
        // Idling for the full video duration reaches completion, which starts the next song.
        idleFor(TestHost.VIDEO_DURATION_MS);
        waitUntilPlaying("a2-1.mp4");
        song(2).performClick();
        waitUntilPlaying("a3-2.mp4");
        // Completion of the last song wraps to the first and moves the border back to it.
        idleFor(TestHost.VIDEO_DURATION_MS);
        waitUntilPlaying("a1-2.mp4");
        assertTrue(bordered(0));
    }

    @Test
    public void bufferingAndFirstFrameDriveTheIndicatorsAndFullScreen() {
        open(1);
        waitUntilPlaying("a1-2.mp4");
        // onInfo is called directly. Buffering start shows the progress bar and load rate;
        // buffering end hides the progress bar and download rate.
        activity.onInfo(player(), MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.probar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_rate).getVisibility());
        activity.onInfo(player(), MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.probar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.download_rate).getVisibility());

        // The first frame does not switch to full screen at once; the switch follows a delay and
        // hides the pause button.
        activity.onInfo(player(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(AppConstants.SCREEN_MODE_DEFAULT, activity.screenMode);
        TestHost.waitFor(() -> activity.screenMode == AppConstants.SCREEN_MODE_FULL);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pause_button).getVisibility());

        boolean[] touched = {false};
        // The return button records whether a touch reaches it.
        activity.findViewById(R.id.return_button).setOnTouchListener((v, event) -> touched[0] = true);
        // In full screen the first touch only leaves full screen and is not passed on; the second
        // touch reaches the button.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(AppConstants.SCREEN_MODE_DEFAULT, activity.screenMode);
        assertFalse(touched[0]);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(touched[0]);
    }

    @Test
    public void lifecyclePausesResumesReleasesAndRestartsOnANewSurface() {
        open(1);
        waitUntilPlaying("a1-2.mp4");
        idleFor(3000);
        // Pausing the activity pauses the player and stores its position.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        int kept = activity.videoCurrentPosition;
        assertTrue(kept >= 3000);
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());

        // Stopping releases the player. Playback returns only when a surface is created again, and
        // resumes at or after the stored position.
        controller.pause().stop();
        assertNull(player());
        createSurface();
        waitUntilPlaying("a1-2.mp4");
        assertTrue(player().getCurrentPosition() >= kept);
    }

    @Test
    public void stoppingWhileTheVideoIsLookedUpPlaysItOnlyWhenTheSurfaceIsBack() {
        CountDownLatch lookup = new CountDownLatch(1);
        // This client holds the virtual URL lookup until the latch is released, so the activity
        // can be stopped while the lookup is still in progress.
        KidsApplication.vcopClient = new VCOPClient() {
            @Override
            public Map<String, Object> getVideoVirtualUrl(String fileId, DataRate dataRate) {
                try {
                    lookup.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.getVideoVirtualUrl(fileId, dataRate);
            }
        };
        open(1);
        // Waits for the song list so that the stop lands while the lookup is blocked.
        TestHost.waitFor(() -> TestHost.field(activity, "mSongs") != null);
        controller.pause().stop();
        lookup.countDown();
        // Half a second of wall-clock time for the released lookup to finish; waitFor serves as a
        // plain sleep here.
        long end = System.currentTimeMillis() + 500;
        TestHost.waitFor(() -> System.currentTimeMillis() > end);
        // A lookup that finishes after stop must not create a player.
        assertNull(player());

        controller.start().resume();
        // After restart the video plays only once surfaceCreated fires.
        createSurface();
        waitUntilPlaying("a1-2.mp4");
    }
}
