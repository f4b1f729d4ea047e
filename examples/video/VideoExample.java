package video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.time.Duration;

import org.cocos2dx.common.VideoView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Runs the video example (README). Robolectric's MediaPlayer shadow plays the file as the media it
 * is told of (3 s long, ready after 100 ms); its bytes are not decoded, so an empty file serves.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExample {

    @Test
    public void run() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "intro.mp4");
        file.createNewFile();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra(VideoActivity.EXTRA_FILE, file.getPath())).setup().get();
        createSurface(activity.videoView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        System.out.println("Playing " + file.getName() + ", finishing: " + activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("After 3 s, finishing: " + activity.isFinishing());
    }

    /** The window system creating the view's surface, which Robolectric does not do itself. */
    public static SurfaceHolder createSurface(VideoView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }
}
