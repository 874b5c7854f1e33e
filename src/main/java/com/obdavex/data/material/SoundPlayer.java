/*
 * Plays short sound resources through one lazily built SoundPool. play reuses a sample that has
 * already loaded for a resource. Otherwise it starts a load and plays the sample from the
 * load-complete listener, so the first play of a resource is asynchronous. Three maps link
 * resource ids to sample ids and stream ids. Playback volume follows the current music stream
 * volume.
 */
package com.obdavex.data.material;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.weltaria.app.base.AppBaseApp;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {

    private static SoundPlayer instance;
    /**
     * Sample id, stored as a string, mapped to the resource it was loaded from; written when a
     * load starts.
     */
    private Map<String, Integer> resourceIds = new HashMap<>();
    /**
     * Resource id, stored as a string, mapped to the stream id of its latest play; a repeated play
     * overwrites the entry.
     */
    private Map<String, Integer> streamIds = new HashMap<>();
    /**
     * Resource id mapped to its loaded sample id, written only on load completion. A second play
     * issued before that completes starts another load.
     */
    private Map<Integer, Integer> loadedSoundIds = new HashMap<>();
    private SoundPool pool;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    private SoundPlayer() {
    }

    private SoundPool createPool() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().
                setUsage(AudioAttributes.USAGE_MEDIA).
                setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).
                build();
        SoundPool.Builder pb = new SoundPool.Builder();
        // At most two sounds play at the same time from this pool.
        pb.setMaxStreams(2);
        pb.setAudioAttributes(audioAttributes);
        return pb.build();
    }

    public void play(int resId) {
        try {
            if (loadedSoundIds.containsKey(resId)
                    && loadedSoundIds.get(resId) != null) {
                Integer id = loadedSoundIds.get(resId);
                playAndTrack("" + resId, getPool(), id);
            } else {
                int sampleId = getPool().load(AppBaseApp.cur().getMainAct(), resId, 1);
                resourceIds.put("" + sampleId, resId);
                // The pool keeps one listener, so a second pending load replaces it; the listener
                // looks up which resource the finished sample belongs to.
                getPool().setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int id, int status) {
                        Integer loadedResId = resourceIds.get("" + id);
                        loadedSoundIds.put(loadedResId, id);
                        playAndTrack("" + loadedResId, getPool(), id);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playAndTrack(String resId, SoundPool pool, int id) {
        try {
            AudioManager mgr = (AudioManager) AppBaseApp.cur().getMainAct().getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume is the music stream's current level divided by its maximum. For example, 6 of
            // 15 gives 0.4, used for both channels. Math.min caps the value at 1.0.
            float lv = streamVolumeCurrent / streamVolumeMax;
            lv = Math.min(lv, 1.0f);
            // Arguments are left and right volume, priority 1, loop 0 (play once) and rate 1f
            // (normal speed).
            int streamId = pool.play(id, lv, lv, 1, 0, 1f);
            streamIds.put(resId, streamId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SoundPool getPool() {
        if (pool == null) {
            pool = createPool();
        }
        return pool;
    }
}
