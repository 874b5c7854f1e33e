/*
 * setupFile logs the file's absolute path and returns 0 without touching the file. The file must
 * be non-null, since its path is read for the log.
 */
package com.weltaria.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.utils.AppLogger;

import java.io.File;

@Keep
public class SetupManagerTest implements SetupManager {

    @Override
    public int setupFile(Context context, File file) {
        AppLogger.log("COM-SetupManager", "setup file:" + file.getAbsolutePath());
        return 0;
    }

}
