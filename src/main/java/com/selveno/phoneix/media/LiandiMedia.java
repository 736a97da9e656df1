/*
 * Wraps a MediaPlayer for audio or video and keeps an optional seek bar and time labels in step
 * with it. play resets the player, loads the path and prepares it asynchronously. When a surface
 * view was given, play also wires preparation, error and surface callbacks; preparation then fills
 * the duration label, starts playback and calls the cache listener. A handler polls the player
 * every 100 ms while it plays, writing percent progress and elapsed time, and polling restarts
 * when buffering ends. playerState records the last start, pause or stop made through this class.
 */
package com.selveno.phoneix.media;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.chen.lib.utils.ToastUtils;
import com.selveno.phoneix.R;

import java.io.IOException;

public class LiandiMedia {
	private MediaPlayer mediaPlayer;
	private SurfaceView sv;
	private Context context;
	private TextView duration;
	private SeekBar sb;
	/**
	 * Holds one of the MediaState values; it is null until start, pause, stop or the setter writes
	 * it.
	 */
	private String playerState;
	private TextView currentPositionText;

	private MediaPlayer.OnCompletionListener completionListener;
	private SurfaceHolder.Callback surfaceCallback;
	/**
	 * The handler binds to the Looper of the thread that constructs this object, so polling runs
	 * on that thread.
	 */
	private ProgressHandler progressHandler = new ProgressHandler();
	public CacheCompleteListener completeListener;

	public LiandiMedia(Context context) {
		this.mediaPlayer = new MediaPlayer();
		this.context = context;
		this.mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// After a buffering stall ends, polling restarts only when both the duration label
				// and the seek bar are present.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					if (LiandiMedia.this.duration != null
							&& sb != null) {
						progressHandler.sendEmptyMessageDelayed(0, 100);
					}
				}
				return false;
			}
		});
	}

	/**
	 * With a surface view, play wires callbacks that cast the context to MediaPlayActivity, so the
	 * context must be one.
	 */
	public LiandiMedia(Context context, SurfaceView sv, SeekBar sb) {
		this(context);
		this.sv = sv;
		this.sb = sb;
	}

	public void setDuration(TextView duration) {
		this.duration = duration;
	}

	public String getPlayerState() {
		return playerState;
	}

	public void setPlayerState(String playerState) {
		this.playerState = playerState;
	}

	public void setCurrentposition(TextView currentposition) {
		this.currentPositionText = currentposition;
	}

	public void setData(String mediapath) throws IllegalArgumentException,
			IllegalStateException, IOException {
		mediaPlayer.setDataSource(mediapath);
	}

	public void setVideoView(SurfaceHolder sh) {
		mediaPlayer.setDisplay(sh);
	}

	public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
		// The previous listener is called once with the current player before it is replaced; the
		// new one is attached to the player only at the next play call.
		if (completionListener != null) {
			completionListener.onCompletion(mediaPlayer);
		}
		completionListener = listener;
	}

	public void stop() {
		playerState = MediaState.MEDIA_STOP;
		mediaPlayer.stop();
		// The player is released here, and this class creates one only in its constructor, so this
		// instance cannot play again afterwards.
		mediaPlayer.release();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public void pausePlayer() {
		mediaPlayer.pause();
		playerState = MediaState.MEDIA_PAUSE;
	}

	public void seekToProgress() {
		// Always seeks to position 0, the start of the media.
		mediaPlayer.seekTo(0);
	}

	public void play(String mediapath) throws IllegalStateException,
			IOException {
		Log.d("LiandiMedia", "准备音乐的数据" + System.currentTimeMillis());
		// Resets first so play can be called again on a player that already has a data source.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(mediapath);
		if (sv != null) {
			SurfaceHolder surfaceHolder = sv.getHolder();
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						// Needs duration and completeListener to be set beforehand, since both are
						// used here without null checks.
						public void onPrepared(MediaPlayer mp) {
							// 获取视频文件的总时长
							duration.setText(dateformat(mediaPlayer
									.getDuration()));
							((MediaPlayActivity) context).waitLoading = false;
							try {
								startPlayer();
							} catch (Exception e) {
								e.printStackTrace();
							}
							completeListener.complete(mediaPlayer);
						}
					});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// An error shows a toast and closes the screen unless the activity marked
					// itself cancelled; in both cases waitLoading is set back to true.
					if (!((MediaPlayActivity) context).isCancel) {
						ToastUtils.show(context,
								R.string.activity_video_file_error);
						((Activity) context).finish();
					}
					((MediaPlayActivity) context).waitLoading = true;
					// Returning false lets MediaPlayer go on to call the completion listener, if
					// one is set.
					return false;
				}
			});
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 再次播放时换掉上一次的回调
			surfaceHolder.removeCallback(surfaceCallback);
			surfaceHolder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {

				public void surfaceDestroyed(SurfaceHolder holder) {

				}

				public void surfaceCreated(SurfaceHolder holder) {
					Log.d("LiandiMedia", "surfaceCreate创建"
							+ System.currentTimeMillis());
					mediaPlayer.setDisplay(holder);
				}

				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {

				}
			});
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		if (completionListener != null) {
			mediaPlayer.setOnCompletionListener(completionListener);
		}
		// Preparation finishes asynchronously, so playback begins in onPrepared rather than here,
		// and only on the surface-view path.
		mediaPlayer.prepareAsync();
	}

	public void startPlayer() throws Exception {
		mediaPlayer.start();
		playerState = MediaState.MEDIA_START;
		if (sb != null) {
			// Polling starts only when a seek bar exists, and it stops itself once playback is no
			// longer running.
			progressHandler.sendEmptyMessageDelayed(0, 100);
		}
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds. For example, 3723000 gives 1 h; the
	 * remainder 123000 gives 2 min; the remainder 3000 gives 3 s, so the result is "01:02:03".
	 * Zero or negative input yields "00:00:00", and hours above 99 keep all their digits.
	 */
	public String dateformat(long duration) {
		String hour = "00";
		String minute = "00";
		String second = "00";

		StringBuffer timebuffer = new StringBuffer();
		if (duration > 0) {
			long theHour = duration / (1000 * 60 * 60);
			hour = zeroFill(theHour);

			duration = duration % (1000 * 60 * 60);
			long theMinute = duration / (1000 * 60);
			minute = zeroFill(theMinute);

			duration = duration % (1000 * 60);
			long theSecond = duration / 1000;
			second = zeroFill(theSecond);
		}

		timebuffer.append(hour).append(":").append(minute).append(":")
				.append(second);

		return timebuffer.toString();
	}

	private String zeroFill(long time) {

		// Pads single digits to two, so 7 becomes "07"; zero and negatives become "00".
		if (time <= 0) {
			return "00";
		}

		return String.valueOf(time < 10 ? ("0" + time) : time);
	}

	private class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Polling stops, and is not rescheduled, if the seek bar is missing or not visible.
			if (sb != null
					&& sb.getVisibility() == View.VISIBLE) {
				try {
					if (mediaPlayer.isPlaying()) {
						sb.setProgress(getCurrentPosition());
						currentPositionText
								.setText(dateformat(mediaPlayer
										.getCurrentPosition()));
						sendEmptyMessageDelayed(0, 100);
					} else {
						// Not playing and not paused means playback ran out, so the bar is pushed
						// to 100 and polled once more; the next pass finds it at 100 and stops.
						if (!playerState.equals(MediaState.MEDIA_PAUSE) &&
								sb.getProgress() < 100) {
							sb.setProgress(100);
							sendEmptyMessageDelayed(0, 100);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	public int getCurrentPosition() throws Exception {
		// Returns the percent of the track played: 30000 ms of 120000 ms gives 25. Float division
		// avoids truncating to 0 before the multiply by 100.
		int rate = 0;
		if (mediaPlayer != null) {
			rate = (int) (((float) mediaPlayer.getCurrentPosition())
					/ mediaPlayer.getDuration() * 100);
		}
		return rate;
	}

	public int getCurrentPositionInMill() {
		return mediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	public void seekTo(int progress) {
		mediaPlayer.seekTo(progress);
	}

	/**
	 * Called from onPrepared once playback has started, and handed the prepared player.
	 */
	interface CacheCompleteListener {
		public void complete(MediaPlayer mp);
	}

	public void setCacheCompleteListener(CacheCompleteListener completeListener) {
		this.completeListener = completeListener;

	}

}
