/*
 * Creates a MediaPlayer for a raw resource on the music stream, and wraps start and pause so their
 * exceptions are printed instead of thrown.
 */
package com.obdavex.data.image;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerHelper {

    public static MediaPlayer createPlayer(Context context, int resId) throws IOException {
        // MediaPlayer.create returns null when the resource can't be prepared, and the next line
        // then throws NullPointerException rather than IOException.
        MediaPlayer mp = MediaPlayer.create(context, resId);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return mp;
    }

    public static void start(MediaPlayer player) {
        try {
            // An IllegalStateException from starting in an invalid state is printed and swallowed,
            // so the caller doesn't learn whether playback began.
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause(MediaPlayer player) {
        try {
            player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
