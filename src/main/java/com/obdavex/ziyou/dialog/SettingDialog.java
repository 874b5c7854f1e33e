/*
 * Builds a settings dialog with three switches, for music, sound and vibration. Each switch starts
 * from its value in UserDataManager and writes back as soon as it is toggled. Only the music
 * switch takes effect at once, by starting or stopping the background player; the other two are
 * only stored.
 */
package com.obdavex.ziyou.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.obdavex.data.material.BgMusicPlayer;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.manager.UserDataManager;

/**
 * 弹框提示：设置（音乐、音效、振动开关）。
 */
public class SettingDialog extends ZyBaseDialog {

    public SettingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_dialog_setting);
        // Unlike the confirm dialog, a tap outside closes this one, since every change is already
        // saved.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        final UserDataManager user = UserDataManager.getInstance();

        CheckBox music = findViewById(R.id.setting_music_cb);
        // The stored state is set before the listener is attached, so opening the dialog neither
        // writes the setting again nor starts playback.
        music.setChecked(user.isMusicOn());
        music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                user.setMusicEnabled(isChecked);
                // The library tab's track starts or stops at once.
                if (isChecked) {
                    // Turning music on loads xsh_bgm_3 and then resumes; turning it off calls
                    // stop, not a pause.
                    BgMusicPlayer.getInstance().loadTrack(R.raw.xsh_bgm_3);
                    BgMusicPlayer.getInstance().resume();
                } else {
                    BgMusicPlayer.getInstance().stop();
                }
            }
        });

        CheckBox sound = findViewById(R.id.setting_sound_cb);
        sound.setChecked(user.isSoundOn());
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sound and vibration are only stored here, with no immediate effect.
                user.setSoundEnabled(isChecked);
            }
        });

        CheckBox vibrate = findViewById(R.id.setting_vibrate_cb);
        vibrate.setChecked(user.isVibrateOn());
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                user.setVibrateEnabled(isChecked);
            }
        });

        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses, since nothing is left to save.
                dismiss();
            }
        });
    }
}
