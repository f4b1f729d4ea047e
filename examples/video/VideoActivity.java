package video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.common.VideoView;

/**
 * Example: plays the video file named by the intent's "file" extra full screen, and closes when
 * the video finishes (played out, failed, or its surface lost).
 */
public class VideoActivity extends Activity implements VideoView.OnFinishListener {
    public static final String EXTRA_FILE = "file";
    public VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        videoView = new VideoView(this);
        videoView.setOnFinishListener(this);
        layout.addView(videoView);
        setContentView(layout);
        videoView.setVideo(getIntent().getStringExtra(EXTRA_FILE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onVideoFinish() {
        finish();
    }
}
