/*
 * Adds a comment prompt check through ColorShareUtils after each base lazy load.
 */
package com.obdavex.ziyou.page;

import com.obdavex.ziyou.color.ColorShareUtils;

public abstract class ZyLazyFragmentLeve1 extends ZyLazyFragmentLeveBase {

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        ColorShareUtils.showCommentIfNeeded();
    }
}
