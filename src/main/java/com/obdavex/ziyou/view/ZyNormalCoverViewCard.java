/*
 * Builds a cover card from an inflated layout and binds a SourceBean to it. Cover drawing goes to
 * an inner custom item view, an ad badge is shown or hidden by access state, and a frame image is
 * shown from the user's stored beautify. initView must run first, because bindCover relies on
 * adView and flameView, which it looks up. A scale attribute below 1 shrinks the cover layout
 * once, on the first size change, to that fraction of the card's size.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.image.UiUtils;
import com.obdavex.data.material.BeautifyRepository;
import com.obdavex.data.material.BeautifyRepository3;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.manager.UserDataManager;

public class ZyNormalCoverViewCard extends ConstraintLayout {
    private ZyNormalCoverViewBase customItemView;
    ImageView flameView;
    private RelativeLayout coverLayout;

    /**
     * Read from the styled attributes, defaulting to 1; only values below 1 cause any resizing.
     */
    private float scale=1;
    /**
     * Cleared after the first resize, so later size changes keep the cover size computed the first
     * time.
     */
    boolean needsScaling=true;

    public ZyNormalCoverViewCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ZyNormalCoverViewCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The frame is hidden first, so a recycled card bound with a null pp shows no frame left from
     * its previous item.
     */
    void bindColor(SourceBean bean,ZyUserColorInfo pp){
        hideFlameView();
        if (pp != null) {
            ComBeautify beautify = UserDataManager.getInstance().getBeautify(pp.colorUid);
            showBeautify(bean, beautify);
        }
    }

    void findFlameView(){
        if(flameView==null){
            flameView=findViewById(R.id.iv_flame);
        }
    }

    /**
     * The inner view is tagged with the item id after it is bound; then the ad badge and the frame
     * are updated from the same bean.
     */
    public void bindCover(SourceBean sourceBean, ZyUserColorInfo pp,Integer frameIndex,Integer frameSrujie) {
        customItemView.bindCover(sourceBean, pp,frameIndex,frameSrujie);
        customItemView.setTag(sourceBean.id);
        updateAdVisibility(sourceBean);
        bindColor(sourceBean,pp);
    }

    /**
     * flameView must already be found. A null beautify, or one the repository reports as none,
     * hides the frame; wallpaper items use the wallpaper-sized path.
     */
    public void showBeautify(SourceBean bean, ComBeautify beautify) {
        if (beautify != null&& !BeautifyRepository3.getInstance().isNone(beautify)) {
            flameView.setVisibility(VISIBLE);
            if (UiUtils.isWallpaper(bean)) {
                BeautifyRepository.getInstance().showPreview(flameView, beautify.getBigPathWallpaper());
            }else {
                BeautifyRepository.getInstance().showPreview(flameView, beautify.getBigPath());
            }
        }else {
            flameView.setVisibility(GONE);
        }
    }

    void hideFlameView(){
        if (flameView != null) {
            flameView.setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(needsScaling){
            if(coverLayout!=null){
                // Example: a 200x300 card with scale 0.8 gets a 160x240 cover layout; the fraction
                // is truncated to int.
                if(scale<1){
                    needsScaling=false;
                    int widthSize = getWidth();
                    int heightSize = getHeight();

                    ViewGroup.LayoutParams params=coverLayout.getLayoutParams();
                    params.width=(int) (widthSize * scale);
                    params.height=(int) (heightSize * scale);
                    coverLayout.setLayoutParams(params);

                }
            }
        }
    }

    ImageView adView;

    /**
     * The id is passed as a string with the unlock type; an accessible item hides the badge, any
     * other shows it.
     */
    void updateAdVisibility(SourceBean sourceBean) {
        if (UserDataManager.getInstance().isAccessible(String.valueOf(sourceBean.id), sourceBean.unlockType)) {
            adView.setVisibility(GONE);
        } else {
            adView.setVisibility(VISIBLE);
        }
    }

    void findAdView(){
        if(adView==null){
            adView=findViewById(R.id.ad_iv);
        }
    }

    public void initView(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wIE);
        scale=a.getFloat(R.styleable.zy_normal_cover_zync_scale,1);
        // The TypedArray is recycled before inflation, once the single value has been read.
        a.recycle();

        // attachToRoot is true, so the layout's views become this card's children and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.zy_view_cover_card, this, true);
        coverLayout = findViewById(R.id.cover_rl);
        customItemView = findViewById(R.id.custom_item_view);

        // Subclasses that override initView still reach these lookups through super.initView.
        findAdView();
        findFlameView();
    }
}
