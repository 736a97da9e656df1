/*
 * Full-screen video screen. onCreate binds the views, reads the videoPath extra and builds a
 * LiandiMedia player tied to the surface, the progress bar and the time labels. While waitLoading
 * is true, the play button, the hold-to-seek arrows and the progress bar do nothing, and the bar
 * is pinned at 0. Holding forward or rewind posts repeating messages to timeHandler, which seeks
 * 10 seconds every 500 ms until the finger lifts. When the player calls complete, the loading view
 * is hidden and the surface is resized to the video's aspect ratio. Playback completion, the back
 * key and the close view all finish the activity.
 */
package com.selveno.phoneix.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.chen.lib.utils.ToastUtils;
import com.android.chen.lib.utils.WindowUtils;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.media.LiandiMedia.CacheCompleteListener;

import java.io.IOException;

public class MediaPlayActivity extends BaseActivity implements
		OnCompletionListener, CacheCompleteListener {

	/**
	 * While true, play/pause clicks and arrow touches are ignored, and the playback bar is reset
	 * to 0 on every change. It starts true.
	 */
	public boolean waitLoading = true;

	/**
	 * Set to true only when the close view is clicked, which the back key also triggers, just
	 * before finishing.
	 */
	public boolean isCancel = false;

	private LiandiMedia player;
	private SurfaceView surfaceView;
	private RelativeLayout console;
	private ImageView historyPlay;
	private LinearLayout surface_bottom;
	private SeekBar skbProgress;
	private ImageView forward;
	private ImageView rewind;
	private SeekBar voiceProgress;
	private TextView current_position;
	private TextView duration;
	private AudioManager mAudioManager;
	private int maxVolume, currentVolume;
	private ImageView black;
	private String videoPath = "";
	private TextView title;

	/**
	 * Drives the repeating fast-forward and rewind seeks. Its pending messages are dropped in
	 * onDestroy.
	 */
	private timeHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because the platform throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_media);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		console = (RelativeLayout) findViewById(R.id.history_console_rl);
		surfaceView = (SurfaceView) findViewById(R.id.historysurface);
		historyPlay = (ImageView) findViewById(R.id.historyplay);
		historyPlay.setOnClickListener(new ClickEvent());
		surface_bottom = (LinearLayout) findViewById(R.id.surface_bottom);
		skbProgress = (SeekBar) findViewById(R.id.historyProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		current_position = (TextView) findViewById(R.id.current_distance);
		duration = (TextView) findViewById(R.id.all_distance);
		voiceProgress = (SeekBar) findViewById(R.id.media_voice_porgress);
		voiceProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		forward = (ImageView) findViewById(R.id.forward);
		forward.setOnTouchListener(new timeTouch());
		rewind = (ImageView) findViewById(R.id.rewind);
		rewind.setOnTouchListener(new timeTouch());
		handler = new timeHandler();
		black = (ImageView) findViewById(R.id.black);
		black.setOnClickListener(new ClickEvent());
		title = (TextView) findViewById(R.id.title);
		// If the launching intent lacks this extra, the value becomes null and replaces the
		// empty-string default.
		videoPath = getIntent().getStringExtra("videoPath");
		title.setText("视频");

		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Maps the stream volume onto a 0–100 scale, e.g. 7 of 15 gives 46. The volume listener is
		// already attached, so this also writes a volume back through onProgressChanged, and
		// truncation can lower it one step (46/100 × 15 = 6.9, which becomes 6).
		voiceProgress.setProgress((int) ((float) currentVolume / maxVolume * 100));
		// The player is built only after the surface, the progress bar and the time labels it is
		// handed have been looked up.
		initMediaPlayer();

	}

	/**
	 * A path that cannot be opened closes the screen with a toast; other failures are only logged.
	 * onResume retries only when construction itself left player null.
	 */
	private void initMediaPlayer() {
		try {
			player = new LiandiMedia(this, surfaceView, skbProgress);
			player.setCompletionListener(this);
			player.setCacheCompleteListener(this);
			player.setCurrentposition(current_position);
			player.setDuration(duration);
			player.play(videoPath);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.show(mContext, R.string.activity_video_file_error);
			finish();
		}
	}

	/**
	 * Message codes: 1 seeks forward and 2 seeks backward by 10,000 ms, each reposting itself
	 * after 500 ms; 3 removes both pending repeats, which is the only thing that ends the loop.
	 */
	class timeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// fast forward 10 seconds, repeated while held
				int currentPosition = player.getCurrentPositionInMill();
				// Clamped to the duration, e.g. 95,000 + 10,000 = 105,000 with a duration of
				// 100,000 seeks to 100,000.
				currentPosition += 10000;
				player.seekTo(currentPosition > player.getDuration() ? player
						.getDuration() : currentPosition);
				sendEmptyMessageDelayed(1, 500);
				break;
			case 2:// rewind 10 seconds, repeated while held
				currentPosition = player.getCurrentPositionInMill();
				currentPosition -= 10000;
				// Clamped at 0, e.g. 4,000 − 10,000 = −6,000 seeks to 0.
				player.seekTo(currentPosition < 0 ? 0 : currentPosition);
				sendEmptyMessageDelayed(2, 500);
				break;
			case 3:
				removeMessages(1);
				removeMessages(2);
				break;
			default:
				break;
			}

		}

	}

	@Override
	protected void onResume() {
		if (player == null)
			initMediaPlayer();
		super.onResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is routed through the close view's click handler so it also sets isCancel.
			// Returning true keeps the default back handling from running.
			black.performClick();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	// Toggles the control bars on touch
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Only ACTION_DOWN toggles, so one tap flips the bars once. console and surface_bottom are
		// shown or hidden together, and any other visibility such as INVISIBLE is left unchanged.
		if (action == MotionEvent.ACTION_DOWN) {
			if (console.getVisibility() == View.GONE) {
				console.setVisibility(View.VISIBLE);
				surface_bottom.setVisibility(View.VISIBLE);
			} else if (console.getVisibility() == View.VISIBLE) {
				console.setVisibility(View.GONE);
				surface_bottom.setVisibility(View.GONE);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resets the button to the play icon so it matches the player that onPause paused when the
		// screen returns.
		historyPlay.setImageResource(android.R.drawable.ic_media_play);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending repeat-seek messages are removed before the player is stopped, so no further
		// seek is posted against it.
		handler.removeCallbacksAndMessages(null);
		player.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume does not restart playback, so the user comes back to a paused player showing
		// the play icon.
		player.pausePlayer();
		historyPlay.setImageResource(android.R.drawable.ic_media_play);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reaching the end of the media closes the screen.
		finish();
	}

	/**
	 * Press on an arrow starts its repeating seek, and release sends 3 to stop it. It always
	 * returns true, consuming the touch even while waitLoading is true.
	 */
	class timeTouch implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!waitLoading) {
				int id = v.getId();
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					switch (id) {
					case R.id.rewind:
						handler.sendEmptyMessage(2);
						break;
					case R.id.forward:
						handler.sendEmptyMessage(1);
						break;
					default:
						break;
					}
					break;
				case MotionEvent.ACTION_UP:
					handler.sendEmptyMessage(3);
					break;
				default:
					break;
				}
			}
			return true;
		}

	}

	/**
	 * Shared by the play button and the close view, and told apart by view id.
	 */
	class ClickEvent implements OnClickListener {

		@Override
		public void onClick(View v) {
			int viewid = v.getId();
			switch (viewid) {
			case R.id.historyplay:
				if (!waitLoading) {
					if (player.isPlaying()) {
						player.pausePlayer();
						historyPlay
								.setImageResource(android.R.drawable.ic_media_play);
					} else {
						try {
							// Start is attempted only from the pause state. The icon switches to
							// pause even when no start happened or start threw.
							if (MediaState.MEDIA_PAUSE.equals(player
									.getPlayerState())) {
								player.startPlayer();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						historyPlay
								.setImageResource(android.R.drawable.ic_media_pause);
					}
				}
				break;
			case R.id.black:
				isCancel = true;
				finish();
				break;
			}
		}

	}

	/**
	 * Each bar gets its own instance, so the progress field only ever matters for the playback
	 * bar.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Target position in milliseconds, computed while dragging and applied only when the drag
		 * ends, so a drag causes a single seek.
		 */
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// setProgress(0) re-enters this method with 0, takes this branch again and stops
			// there.
			if (seekBar.getId() == R.id.historyProgress && waitLoading)
				seekBar.setProgress(0);
			else {
				int id = seekBar.getId();
				if (id == R.id.historyProgress) {
					// Converts bar position to milliseconds, e.g. 30 of max 100 with a duration of
					// 200,000 gives 0.3 × 200,000 = 60,000.
					this.progress = (int) ((float) progress / seekBar.getMax() * player
							.getDuration());
				} else if (id == R.id.media_voice_porgress) {
					// Flag 0 sets the volume without showing the system volume panel.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							(int) ((float) progress / seekBar.getMax() * maxVolume),
							0);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int id = seekBar.getId();
			// Seeks to the last value computed in onProgressChanged; a touch without movement
			// reuses the previous target, or 0.
			if (id == R.id.historyProgress)
				player.seekTo(progress);

		}

	}

	/**
	 * Registered on the player as its cache-complete listener. It hides the loading overlay and
	 * fits the surface to the video size, treating WindowUtils height as the long side of the
	 * window.
	 */
	@Override
	public void complete(MediaPlayer mediaPlayer) {
		findViewById(R.id.llt_video_loading).setVisibility(View.GONE);
		int width = mediaPlayer.getVideoWidth();
		int height = mediaPlayer.getVideoHeight();
		Log.d("MediaPlayActivity", "----------------------------------"+width+"-----"+height);
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) surfaceView
				.getLayoutParams();
		// Landscape video fills the long side, then is clamped to the short side. Example: 640×480
		// in a 1080×1920 window gives a height of 1920×480/640 = 1440, which exceeds 1080, so the
		// surface becomes 1440×1080.
		if(width>=height){
			lParams.width = WindowUtils.getHeight();
			lParams.height = WindowUtils.getHeight()*height/width;
			if(lParams.height > WindowUtils.getWidth()){
				lParams.height = WindowUtils.getWidth();
				lParams.width = WindowUtils.getWidth()*width/height;
			}
		}else{
			// Portrait video fills the short side. Example: 720×1280 with width 1080 gives 1080
			// high by 1080×720/1280 = 607 wide.
			lParams.height = WindowUtils.getWidth();
			lParams.width = WindowUtils.getWidth()*width/height;
		}
		surfaceView.setLayoutParams(lParams);
	}

}
