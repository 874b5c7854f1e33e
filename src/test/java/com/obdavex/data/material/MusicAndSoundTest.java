/*
 * Checks BgMusicPlayer and SoundPlayer on Robolectric's media shadows: a new track must end the
 * old MediaPlayer, and sounds whose loads finish out of order must still play their own samples.
 */
package com.obdavex.data.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.obdavex.ziyou.R;
import com.weltaria.common.UserAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicAndSoundTest {

    @Before
    public void setUp() {
        // Each test registers a freshly set-up activity as the main one before either player is
        // used.
        UserAppHelper.getInstance().setMainAct(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void anotherTrackReplacesThePlayingOne() {
        // ShadowMediaPlayer needs info for every data source; here each source gets a 1000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer as it is created, so the test can inspect players that the
        // singleton keeps to itself.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        BgMusicPlayer music = BgMusicPlayer.getInstance();
        music.loadTrack(R.raw.group_done);
        music.play();
        music.loadTrack(R.raw.xsh_bgm_3);
        music.play();

        assertEquals(2, players.size());
        // END is the state after release(), so loading the new track released the old player.
        assertEquals(State.END, shadowOf(players.get(0)).getState());
        assertEquals(State.STARTED, shadowOf(players.get(1)).getState());
    }

    @Test
    public void twoSoundsLoadingAtOnceKeepTheirOwnSamples() throws Exception {
        SoundPlayer sounds = SoundPlayer.getInstance();
        sounds.play(R.raw.group_done);
        sounds.play(R.raw.xsh_bgm_3);
        Field field = SoundPlayer.class.getDeclaredField("pool");
        field.setAccessible(true);
        // The pool is a private field and is read by reflection so that its shadow can report the
        // loads as complete.
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(sounds));
        pool.notifyResourceLoaded(R.raw.xsh_bgm_3, true);
        // The loads finish in the reverse of the order they were asked for.
        pool.notifyResourceLoaded(R.raw.group_done, true);
        // Forgets the plays made so far, so the asserts see only the play below.
        pool.clearPlayed();

        sounds.play(R.raw.xsh_bgm_3);
        assertTrue(pool.wasResourcePlayed(R.raw.xsh_bgm_3));
        assertFalse(pool.wasResourcePlayed(R.raw.group_done));
    }
}
