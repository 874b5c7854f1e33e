/*
 * Adds a decal layer on top of the cover card, sized to the whole card. On each bindCover it is
 * refilled from the decal stored for the item's color uid. The layer's items and enabled state can
 * be read and changed from outside.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.bean.ComUserItemDecal;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.manager.UserDataManager;

import java.util.List;

public class ZyNormalCoverViewCardDecal extends ZyNormalCoverViewCard {
    private ZyDecalView decalView;

    public ZyNormalCoverViewCardDecal(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * bean is not used; a null beautify adds nothing.
     */
    public void applyBeautifyDecal(SourceBean bean, ZyUserColorInfo pp, ComBeautify beautify) {
        if (beautify != null) {
            decalView.addDecalDefault(pp, beautify);
        }
    }


    /**
     * A null pp, as in the parent, shows no stickers.
     */
    @Override
    public void bindCover(SourceBean sourceBean, ZyUserColorInfo pp, Integer frameIndex, Integer frameSrujie) {
        super.bindCover(sourceBean, pp, frameIndex, frameSrujie);
        // A null pp skips the lookup, which leaves decal null.
        ComUserItemDecal decal = pp == null ? null : UserDataManager.getInstance().findDecalByColorUid(pp.colorUid);
        // With no stored decal the view is emptied, so no sticker of the previous item stays.
        decalView.setDecal(decal != null ? decal : new ComUserItemDecal());
    }

    /**
     * Returns the decal layer's items as they are now, including any the user has changed.
     */
    public List<ZyDecalView.DecalItem> getDecalData() {
        return decalView.getData();
    }

    public void setDecalEnabled(boolean enabled) {
        decalView.setEnabled(enabled);
    }


    public ZyNormalCoverViewCardDecal(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the parent constructor, before this class's field initializers; decalView has no
     * initializer, so the assignment here is kept.
     */
    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        // 创建 DecalView 并添加到 ZyNormalCoverViewCard 中
        decalView = new ZyDecalView(context);

        // MATCH_PARENT covers the whole card. Because it is added after the inflated children, it
        // draws above them.
        LayoutParams decalParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(decalView, decalParams);
    }
}
