/*
 * Holds two cover views, one for wallpaper sources and one for all other sources, and routes each
 * call to whichever one UiUtils.isWallpaper picks for the given source. bindViews must run first,
 * because every other method uses both fields and both views start hidden. showCover then reveals
 * the chosen view and hides the other. Beautify data, color decals and decal lists are forwarded
 * the same way, while setDecalsEnabled changes both views at once.
 */
package com.obdavex.ziyou.page;

import android.view.View;

import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.image.UiUtils;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.color.ColorViewUtils;
import com.obdavex.ziyou.view.ZyDecalView;
import com.obdavex.ziyou.view.ZyNormalCoverViewCardDecal;

import java.util.List;

public class CoverViewSwitcher {
    private ZyNormalCoverViewCardDecal wallpaperCover;
    private ZyNormalCoverViewCardDecal pictureCover;

    /**
     * The colorInfo argument is not forwarded; only the source and beautify data reach the chosen
     * view.
     */
    public void applyBeautify(SourceBean sourceBean, ZyUserColorInfo colorInfo, ComBeautify data) {
        if (UiUtils.isWallpaper(sourceBean)) {
            wallpaperCover.showBeautify(sourceBean,data);
        } else {
            pictureCover.showBeautify(sourceBean,data);
        }
    }

    public void applyColorInfo(SourceBean sourceBean, ZyUserColorInfo colorInfo, ComBeautify data) {

        if (UiUtils.isWallpaper(sourceBean)) {
            wallpaperCover.applyBeautifyDecal(sourceBean,colorInfo,data);
        } else {
            pictureCover.applyBeautifyDecal(sourceBean, colorInfo, data);
        }
    }

    /**
     * Decals come from the view that this source selects, so pass the same source that was shown
     * to get the decals on screen.
     */
    public List<ZyDecalView.DecalItem> getDecals(SourceBean sourceBean) {

        if (UiUtils.isWallpaper(sourceBean)) {
           return wallpaperCover.getDecalData();
        } else {
            return pictureCover.getDecalData();
        }
    }

    public void setDecalsEnabled(boolean enabled) {
        pictureCover.setDecalEnabled(enabled);
        wallpaperCover.setDecalEnabled(enabled);
    }

    public void bindViews(View view) {
        pictureCover=view.findViewById(R.id.cover_iv);
        // Both views start invisible, so nothing is shown until showCover picks one.
        pictureCover.setVisibility(View.INVISIBLE);
        wallpaperCover=view.findViewById(R.id.cover_wallpaper_iv);
        wallpaperCover.setVisibility(View.INVISIBLE);
    }

    public void showCover(SourceBean sourceBean, ZyUserColorInfo userColorInfo) {

        if (UiUtils.isWallpaper(sourceBean)) {
            // The wallpaper view is animated, made visible and bound with the last two arguments
            // null, then the picture view is hidden; the else branch does the same with the roles
            // swapped.
            ColorViewUtils.animateIn(wallpaperCover);
            wallpaperCover.setVisibility(View.VISIBLE);
            wallpaperCover.bindCover(sourceBean, userColorInfo,null,null);
            pictureCover.setVisibility(View.INVISIBLE);
        } else {
            ColorViewUtils.animateIn(pictureCover);
            pictureCover.setVisibility(View.VISIBLE);
            pictureCover.bindCover(sourceBean, userColorInfo,null,null);
            wallpaperCover.setVisibility(View.INVISIBLE);
        }
    }
}
