/*
 * Keeps one looping background-music MediaPlayer for the app and tracks its state in flags rather
 * than querying the player. loadTrack creates or reuses the player for a raw resource. play,
 * resume, pausePlayback and stop then move the started and paused flags, each guarded so a
 * repeated call does nothing. The flags change even when MediaPlayerHelper swallows a start or
 * pause failure.
 */
package com.obdavex.data.material;

import android.media.MediaPlayer;

import com.obdavex.data.image.MediaPlayerHelper;
import com.weltaria.app.base.AppBaseApp;

public class BgMusicPlayer {

    private static BgMusicPlayer sInstance;

    /**
     * trackId starts at 0, so the first loadTrack creates a player whatever id it is given.
     */
    private MediaPlayer player;
    private boolean loaded = false;
    private boolean started = false;
    private boolean released = false;
    private boolean paused = false;
    private int trackId;

    private BgMusicPlayer() {
    }

    public static BgMusicPlayer getInstance() {
        if (sInstance == null) {
            synchronized (BgMusicPlayer.class) {
                if (sInstance == null) {
                    sInstance = new BgMusicPlayer();
                }
            }
        }
        return sInstance;
    }

    public boolean isPlaying() {
        // Reflects the started flag, not MediaPlayer.isPlaying.
        return player != null && started && !released;
    }

    public void play() {
        if (player == null || released || started) return;
        MediaPlayerHelper.start(player);
        started = true;
        // play clears paused, while resume below leaves it as it is; isPaused still reads false
        // after either, because started is true.
        paused = false;
    }

    public void pausePlayback() {
        if (player == null || released || !started) return;
        MediaPlayerHelper.pause(player);
        started = false;
        // paused is set only here and cleared by play and stop, which separates a user pause from
        // a stop.
        paused = true;
    }

    public void resume() {
        if (player == null || released || started) return;
        MediaPlayerHelper.start(player);
        started = true;
    }

    /**
     * Loading the same resId again reuses the current player: it starts it if stopped, or returns
     * if already playing. A different id releases the old player and loads the new track stopped.
     */
    public void loadTrack(int resId) {
        try {
            if (trackId == resId) {
                if (player != null && !released && !started) {
                    // 同一首已加载但未播放，直接开始播放
                    MediaPlayerHelper.start(player);
                    started = true;
                    return;
                }
                if (player != null && !released && started) return;
            }
            // These flags are set before the player is built, so they change even when creation
            // fails.
            loaded = true;
            released = false;
            // A null main activity or a failed create ends up in the catch below, which leaves
            // player and trackId unchanged.
            MediaPlayer oldPlayer = player;
            player = MediaPlayerHelper.createPlayer(AppBaseApp.cur().getMainAct(), resId);
            player.setLooping(true);
            // The old player is released only after the new one exists, so a failed create keeps
            // the old track usable.
            if (oldPlayer != null) oldPlayer.release();
            trackId = resId;
            started = false;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public boolean isPaused() {
        return (this.player != null && !started && !released && paused);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void stop() {
        if (player != null && !released && started) {
            // stop pauses the player rather than stopping it, so a later play continues from the
            // same position.
            MediaPlayerHelper.pause(player);
            started = false;
            paused = false;
        }
    }
}
