/*
 * Player state names as plain strings; the activity compares MEDIA_PAUSE to getPlayerState() with
 * equals.
 */
package com.selveno.phoneix.media;

public class MediaState {

	public static String MEDIA_PLAY = "play";

	public static String MEDIA_PAUSE = "pause";

	public static String MEDIA_STOP = "stop";

	public static String MEDIA_START = "start";

}
