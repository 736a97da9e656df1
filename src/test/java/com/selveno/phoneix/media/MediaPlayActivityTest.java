/*
 * Plays a video through Robolectric's media player shadow, with the address registered as
 * 3,723,000 ms long and a 640 by 360 frame. The first test checks the duration label, pause,
 * seeking by dragging the progress bar, stepping by holding forward and rewind, the volume bar,
 * and that the activity closes when playback runs out. The second checks closing on back, that the
 * held-forward message is gone after destroy, and closing with a toast on a playback error.
 * Helpers read private fields by reflection and idle the main looper so posted work runs before
 * asserting.
 */
package com.selveno.phoneix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class MediaPlayActivityTest extends AppCase {
	private static final String URL = "http://api.books.example/upload/video/pinyin.mp4";

	/**
	 * Kept so the second test can drive the first activity through pause, stop and destroy.
	 */
	private ActivityController<MediaPlayActivity> controller;

	/** 播放器的影子当设备: 登记地址的时长 (1:02:03) 和画面大小 */
	private MediaPlayActivity play() {
		// The listener runs for each new shadow player, so the video size is set before the
		// activity asks for it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			setField(shadow, "videoWidth", 640);
			setField(shadow, "videoHeight", 360);
		});
		// 3,723,000 ms is 1 h 2 min 3 s, shown as "01:02:03"; the second argument is a zero
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(3723000, 0));
		controller = Robolectric.buildActivity(MediaPlayActivity.class, new Intent(app, MediaPlayActivity.class).putExtra("videoPath", URL)).setup();
		return controller.get();
	}

	/**
	 * Reaches the activity's private "player" field and then its "mediaPlayer" field; renaming
	 * either breaks every test.
	 */
	private static MediaPlayer player(MediaPlayActivity a) {
		return getField(getField(a, "player"), "mediaPlayer");
	}

	/** 按住再松开 */
	private static void hold(View v) {
		// Idling between press and release lets anything the press posts run before the release
		// arrives.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setProgress alone does not end a drag, so onStopTrackingTouch is called as a user's release
	 * would.
	 */
	private static void drag(SeekBar bar, int progress) {
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playsPausesSeeksAndClosesAtTheEnd() {
		MediaPlayActivity a = play();
		MediaPlayer mp = player(a);
		assertTrue(mp.isPlaying());
		assertEquals("01:02:03", ((TextView) a.findViewById(R.id.all_distance)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.llt_video_loading).getVisibility());
		click(a, R.id.historyplay);
		assertFalse(mp.isPlaying());
		SeekBar bar = a.findViewById(R.id.historyProgress);
		drag(bar, 50);
		// Half of 3,723,000 ms is 1,861,500 ms, so progress 50 is read against a range of 100.
		assertEquals(1861500, mp.getCurrentPosition());
		hold(a.findViewById(R.id.forward));
		// One hold of forward moves 10,000 ms: 1,861,500 to 1,871,500.
		assertEquals(1871500, mp.getCurrentPosition());
		hold(a.findViewById(R.id.rewind));
		hold(a.findViewById(R.id.rewind));
		// Two holds of rewind move back 20,000 ms: 1,871,500 to 1,851,500.
		assertEquals(1851500, mp.getCurrentPosition());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		drag(a.findViewById(R.id.media_voice_porgress), 100);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// 99% is 3,685,770 ms, leaving 37,230 ms, so idling 40 s plays past the end and completion
		// finishes the activity.
		drag(bar, 99);
		click(a, R.id.historyplay);
		assertTrue(mp.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertTrue(a.isFinishing());
	}

	@Test
	public void closesOnBackAndOnAPlaybackError() {
		MediaPlayActivity a = play();
		// 按住快进时离开: 快进不再继续
		a.findViewById(R.id.forward).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// After destroy the activity's handler must hold no message with code 1, the repeat
		// started by the held forward button.
		controller.pause().stop().destroy();
		assertFalse(((Handler) getField(a, "handler")).hasMessages(1));
		a = play();
		// Any playback error shows a toast and closes the player.
		shadowOf(player(a)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("视频文件无法播放", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
