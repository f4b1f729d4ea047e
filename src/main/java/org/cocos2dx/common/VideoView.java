/*
 * Plays one video full screen through a MediaPlayer drawing into this SurfaceView, and reports the
 * end exactly once to an OnFinishListener. Opening waits for both a created surface and a source
 * (Uri, file path or asset descriptor), so whichever arrives last triggers openVideoIfReady, which
 * resets, configures and starts an asynchronous prepare. onPrepared seeks to any saved position,
 * starts playback and arms a watchdog timed from the duration. Completion, errors, either timeout,
 * stop(), surface loss and failed setup all lead to notifyFinishSafely, which releases the player
 * for good and then calls the listener.
 */
package org.cocos2dx.common;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.FileInputStream;
import java.io.IOException;

public class VideoView extends SurfaceView implements
		SurfaceHolder.Callback, View.OnTouchListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener {

	public interface OnFinishListener {
		public void onVideoFinish();
	}

	private static final String TAG = "VideoView";

	/**
	 * If onPrepared has not arrived 12 s after prepareAsync, the video is abandoned and finish is
	 * reported.
	 */
	private static final int PREPARE_TIMEOUT_MS = 12000;
	/**
	 * Playback watchdog used when the duration is unknown (zero or negative); otherwise it is
	 * duration plus the extra below.
	 */
	private static final int PLAYBACK_FALLBACK_TIMEOUT_MS = 45000;
	private static final int PLAYBACK_TIMEOUT_EXTRA_MS = 8000;

	private final Activity gameActivity;
	/**
	 * Bound to the constructing thread's looper, so both timeout runnables run on that thread.
	 */
	private final Handler uiHandler = new Handler();

	private OnFinishListener onFinishListener;
	private MediaPlayer mPlayer;

	private Uri resUri;
	private AssetFileDescriptor afd;
	private String filePath;

	private boolean surfaceCreated = false;
	/**
	 * dataSourceReady and preparing stop openVideoIfReady from handing the player a second source;
	 * released is one-way; finishNotified makes notifyFinishSafely run once.
	 */
	private boolean dataSourceReady = false;
	private boolean preparing = false;
	private boolean released = false;
	private boolean playbackStarted = false;
	private boolean finishNotified = false;

	/**
	 * Millisecond offset saved by pause; onPrepared seeks to it only when it is positive.
	 */
	private int position = 0;

	private final Runnable prepareTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (!finishNotified && preparing) {
				Log.e(TAG, "prepare timeout");
				notifyFinishSafely();
			}
		}
	};

	private final Runnable playbackTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (!finishNotified && playbackStarted) {
				Log.e(TAG, "playback timeout");
				notifyFinishSafely();
			}
		}
	};

	public VideoView(Activity activity) {
		super(activity);
		gameActivity = activity;

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Push-buffer surface type, which older Android versions need before MediaPlayer can draw
		// into the surface.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		setOnTouchListener(this);

		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);
		// Applied here and again after reset in openVideoIfReady.
		configurePlayerForPlayback();

		setFocusable(true);
		setFocusableInTouchMode(true);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		this.setLayoutParams(params);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		onFinishListener = listener;
	}

	/**
	 * Each setVideo clears the other two sources so only one is set when openVideoIfReady picks a
	 * branch.
	 */
	public void setVideo(Uri uri) {
		resUri = uri;
		afd = null;
		filePath = null;
		openVideoIfReady();
	}

	public void setVideo(String file) {
		filePath = file;
		resUri = null;
		afd = null;
		openVideoIfReady();
	}

	public void setVideo(AssetFileDescriptor asset) {
		afd = asset;
		resUri = null;
		filePath = null;
		openVideoIfReady();
	}

	private void openVideoIfReady() {
		if (released || mPlayer == null) return;
		// After a source has been handed over, later setVideo calls and repeated surfaceCreated
		// calls do not reopen.
		if (preparing || dataSourceReady) return;

		if (!surfaceCreated) {
			Log.i(TAG, "surface not ready, wait");
			return;
		}

		if (resUri == null && afd == null && filePath == null) {
			Log.i(TAG, "data source not ready, wait");
			return;
		}

		try {
			// Reset returns the player to the idle state, where setDataSource is allowed.
			mPlayer.reset();
			configurePlayerForPlayback();
			mPlayer.setDisplay(getHolder());

			if (resUri != null) {
				mPlayer.setDataSource(gameActivity, resUri);
			} else if (afd != null) {
				mPlayer.setDataSource(
						afd.getFileDescriptor(),
						afd.getStartOffset(),
						afd.getLength()
				);
			} else {
				FileInputStream stream = new FileInputStream(filePath);
				try {
					mPlayer.setDataSource(stream.getFD());
				} finally {
					// The stream is closed whether setDataSource succeeds or throws.
					stream.close();
				}
			}

			// Flags are set before prepareAsync so the guard above blocks reopening while the
			// prepare is pending.
			dataSourceReady = true;
			preparing = true;
			mPlayer.prepareAsync();
			startPrepareTimeout();
			Log.i(TAG, "prepareAsync start");
		} catch (Exception e) {
			Log.e(TAG, "openVideoIfReady failed", e);
			notifyFinishSafely();
		}
	}

	/** This is called immediately after the surface is first created. */
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated");
		surfaceCreated = true;
		openVideoIfReady();
	}

	/** This is called immediately before a surface is being destroyed. */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed");
		surfaceCreated = false;
		// Losing the surface before finish is reported ends the video; otherwise releasePlayer
		// only clears pending timeouts, because released is already true.
		if (finishNotified) {
			releasePlayer(false);
		} else {
			notifyFinishSafely();
		}
	}

	/** This is called immediately after any structural changes (format or size) have been made to the surface. */
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		// No-op.
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i(TAG, "onPrepared");
		// A prepare that arrives after a timeout or stop is ignored.
		if (finishNotified) return;

		preparing = false;
		uiHandler.removeCallbacks(prepareTimeoutRunnable);

		try {
			if (position > 0) {
				mp.seekTo(position);
			}
			mp.start();
			playbackStarted = true;
			// The watchdog is restarted on every start, including from resume.
			startPlaybackTimeout(mp);
		} catch (Exception e) {
			Log.e(TAG, "start failed", e);
			notifyFinishSafely();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth, int videoHeight) {
		Log.i(TAG, "onVideoSizeChanged: " + videoWidth + "x" + videoHeight);
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Log.i(TAG, "onCompletion");
		notifyFinishSafely();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError what=" + what + " extra=" + extra);
		notifyFinishSafely();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		Log.i(TAG, "onInfo what=" + what + " extra=" + extra);
		return false;
	}

	/**
	 * Consumes every touch so it does not reach views underneath.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

	public void stop() {
		notifyFinishSafely();
	}

	public void pause() {
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				position = mPlayer.getCurrentPosition();
				mPlayer.pause();
				// The watchdog is cancelled so paused time does not count toward the timeout.
				uiHandler.removeCallbacks(playbackTimeoutRunnable);
			}
		} catch (Exception e) {
			Log.e(TAG, "pause failed", e);
		}
	}

	public void resume() {
		try {
			// Resumes in place only once prepared with a live surface; otherwise openVideoIfReady
			// decides, and it returns early once a source is handed over or the player is
			// released.
			if (mPlayer != null && dataSourceReady && !preparing && surfaceCreated && !finishNotified) {
				mPlayer.start();
				playbackStarted = true;
				startPlaybackTimeout(mPlayer);
			} else {
				openVideoIfReady();
			}
		} catch (Exception e) {
			Log.e(TAG, "resume failed", e);
			notifyFinishSafely();
		}
	}

	private void notifyFinishSafely() {
		if (finishNotified) return;
		// The flag is set before releasing and notifying, so calls made from inside either step
		// return at once.
		finishNotified = true;
		releasePlayer(true);
		if (onFinishListener != null) {
			onFinishListener.onVideoFinish();
		}
	}

	/**
	 * Timeouts are cleared even when already released; with closeAfd false the descriptor is
	 * dropped without being closed.
	 */
	private void releasePlayer(boolean closeAfd) {
		uiHandler.removeCallbacks(prepareTimeoutRunnable);
		uiHandler.removeCallbacks(playbackTimeoutRunnable);

		if (released) return;
		released = true;

		try {
			if (mPlayer != null) {
				try {
					mPlayer.setDisplay(null);
				} catch (Exception ignored) {}
				try {
					mPlayer.stop();
				} catch (Exception ignored) {}
				try {
					mPlayer.reset();
				} catch (Exception ignored) {}
				try {
					mPlayer.release();
				} catch (Exception ignored) {}
				// With mPlayer null, pause, resume and openVideoIfReady do nothing from now on.
				mPlayer = null;
			}
		} finally {
			preparing = false;
			dataSourceReady = false;
			playbackStarted = false;
			if (closeAfd && afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
					Log.e(TAG, "close afd failed", e);
				}
			}
			afd = null;
			resUri = null;
			filePath = null;
		}
	}

	private void configurePlayerForPlayback() {
		if (mPlayer == null) return;
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setVolume(1.0f, 1.0f);
			mPlayer.setScreenOnWhilePlaying(true);
		} catch (Exception e) {
			Log.e(TAG, "configure player failed", e);
		}
	}

	private void startPrepareTimeout() {
		uiHandler.removeCallbacks(prepareTimeoutRunnable);
		uiHandler.postDelayed(prepareTimeoutRunnable, PREPARE_TIMEOUT_MS);
	}

	private void startPlaybackTimeout(MediaPlayer mp) {
		int duration = 0;
		try {
			duration = mp.getDuration();
		} catch (Exception e) {
			Log.e(TAG, "get duration failed", e);
		}
		// For example a 60000 ms duration gives a 68000 ms timeout, while a duration of 0 gives
		// 45000 ms.
		int timeout = duration > 0
				? duration + PLAYBACK_TIMEOUT_EXTRA_MS
				: PLAYBACK_FALLBACK_TIMEOUT_MS;
		uiHandler.removeCallbacks(playbackTimeoutRunnable);
		uiHandler.postDelayed(playbackTimeoutRunnable, timeout);
	}
}
