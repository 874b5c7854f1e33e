package com.obdavex.ziyou.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.image.ImageLoader;
import com.obdavex.data.image.PathUtils;
import com.obdavex.data.image.UiUtils;
import com.obdavex.ziyou.bean.ZyUserColorInfo;

import java.io.File;

/**
 * Cover of one picture: the saved progress image of a work when there is one, otherwise the
 * source's cover.
 */
public class ZyNormalCoverViewBase extends AppCompatImageView {

    public ZyNormalCoverViewBase(@NonNull Context context) {
        super(context);
    }

    public ZyNormalCoverViewBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyNormalCoverViewBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * frameIndex and frameSrujie are passed as null by every caller and are not used.
     */
    public void bindCover(SourceBean sourceBean, ZyUserColorInfo colorInfo, Integer frameIndex, Integer frameSrujie) {
        // Without a work there is no progress image, only the source's cover.
        if (colorInfo != null) {
            // The colouring screen saves the work's progress here.
            File progress = new File(PathUtils.correctProgressPath(PathUtils.zipDirPath(sourceBean.id), colorInfo.colorUid));
            if (progress.exists()) {
                ImageLoader.loadFile(this, progress);
                // Returns so the source cover does not replace the progress image.
                return;
            }
        }
        // Also used when the progress file does not exist.
        UiUtils.loadImage(sourceBean, sourceBean.sourceImg, this);
    }
}
