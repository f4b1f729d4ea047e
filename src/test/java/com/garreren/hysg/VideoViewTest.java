/*
 * Plays a file in VideoActivity, with Robolectric's ShadowMediaPlayer standing in for the media:
 * by default a clip 3000 ms long whose prepare takes 100 ms. play() builds the activity with the
 * file path, wraps the finish listener so that each finish is counted, and creates the view's
 * surface. Tests then advance the main looper's clock with idle(), which fires the player's
 * scheduled events, and check that a finish is reported exactly once whatever ends the playback.
 */
package com.garreren.hysg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import video.VideoActivity;
import video.VideoExample;

/** The engine's VideoView, in the video example's activity; the MediaPlayer shadow is the media. */
public class VideoViewTest extends GsdkTestBase {
    /**
     * Read by the provider each time a player is created, so assigning a new MediaInfo mid-test
     * changes only the next play().
     */
    private ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 100);
    private MediaPlayer player;
    private SurfaceHolder holder;
    /**
     * Counts finishes across every play() of one test.
     */
    private int finished;

    @Before
    public void media() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> media);
        // Keeps the newest player, and makes calls in invalid states behave as they would on a
        // device rather than throw.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            player = mediaPlayer;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player
        });
    }

    private ActivityController<VideoActivity> play() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "intro.mp4");
        // An empty file at a fixed cache path; the shadow supplies the media, so the contents do
        // not matter.
        file.createNewFile();
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra(VideoActivity.EXTRA_FILE, file.getPath())).setup();
        VideoActivity activity = controller.get();
        activity.videoView.setOnFinishListener(() -> {
            finished++;
            activity.onVideoFinish();
        });
        holder = VideoExample.createSurface(activity.videoView);
        return controller;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheFileToItsEndAndTellsTheListenerOnce() throws Exception {
        VideoActivity activity = play().get();
        // 1100 ms is 100 ms of prepare plus 1000 ms of playback, hence position 1000.
        idle(1100);
        assertTrue(player.isPlaying());
        assertEquals(1000, player.getCurrentPosition());
        assertFalse(activity.isFinishing());
        // At 3100 ms the 3000 ms clip has ended, firing the finish once and closing the activity.
        idle(2000);
        assertEquals(1, finished);
        assertTrue(activity.isFinishing());

        // A stop or a lost surface after the end does not report a second finish.
        activity.videoView.stop();
        activity.videoView.surfaceDestroyed(holder);
        idle(60000);
        assertEquals(1, finished);
    }

    @Test
    public void anErrorAPrepareTimeoutAndALostSurfaceEachFinishItOnce() throws Exception {
        // The error is due 500 ms into playback, which 100 + 500 ms reaches within the 1000 ms
        // idle.
        media.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        play();
        idle(1000);
        assertEquals(1, finished);

        media = new ShadowMediaPlayer.MediaInfo(3000, -1); // never ready
        play();
        // No finish at 11900 ms but one at 12000 ms, so a prepare that never ends finishes after
        // 12 s.
        idle(11900);
        assertEquals(1, finished);
        idle(100);
        assertEquals(2, finished);

        media = new ShadowMediaPlayer.MediaInfo(3000, 100);
        VideoActivity lost = play().get();
        idle(1000);
        // Losing the surface mid-play reports the finish at once, without advancing the clock.
        lost.videoView.surfaceDestroyed(holder);
        assertEquals(3, finished);
        idle(60000);
        assertEquals(3, finished);
    }

    @Test
    public void pauseThenResumeGoesOnFromTheSavedPositionAndStopFinishesIt() throws Exception {
        ActivityController<VideoActivity> controller = play();
        controller.pause();
        // Pausing and resuming while the player is still preparing must not break the later
        // playback.
        controller.resume(); // while the player prepares
        idle(1100);
        controller.pause();
        // While paused, the clock moves 1000 ms but the position stays at 1000.
        idle(1000);
        assertFalse(player.isPlaying());
        assertEquals(1000, player.getCurrentPosition());
        controller.resume();
        // After resume, playback continues from the saved 1000 to 1500 rather than restarting.
        idle(500);
        assertEquals(1500, player.getCurrentPosition());

        // stop() counts as a finish and closes the activity; later time brings no further finish.
        controller.get().videoView.stop();
        assertEquals(1, finished);
        assertTrue(controller.get().isFinishing());
        idle(60000);
        assertEquals(1, finished);
    }
}
