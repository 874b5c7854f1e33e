/*
 * Checks that ShareUtil.shareGeneric, called with the Application as context rather than an
 * activity, starts a chooser intent for an existing file in the cache directory.
 */
package com.weltaria.app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void sharingFromTheApplicationOpensTheChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "share/work.png");
        // The empty file and its share folder are created first, so the path handed to
        // shareGeneric exists.
        picture.getParentFile().mkdirs();
        picture.createNewFile();
        ShareUtil.shareGeneric(app, picture.getPath());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }
}
