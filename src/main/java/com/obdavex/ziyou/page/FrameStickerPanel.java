/*
 * Drives a two-tab picker for frames and stickers. bindViews finds the tabs and two 4-column grids
 * and starts with the frame tab enlarged. loadItems, which needs the bound recyclers, creates
 * fresh lists and adapters and then fills them asynchronously from the repositories. Tab clicks
 * swap which grid is visible and animate the tab scales. A chosen frame is saved per colorUid
 * through UserDataManager, and both frame and sticker choices are reported to the listener.
 */
package com.obdavex.ziyou.page;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.image.UiUtils;
import com.obdavex.data.material.BeautifyRepository2;
import com.obdavex.data.material.BeautifyRepository3;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.adapter.ZyDecalSelectAdapter;
import com.obdavex.ziyou.adapter.ZyFlameSelectAdapter;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.manager.UserDataManager;
import com.weltaria.app.base.AppBaseApp;

import java.util.ArrayList;

import app.ads.bridge.DataCallback;

public class FrameStickerPanel {

    public TextView frameTab;
    public TextView stickerTab;
    public RecyclerView frameRecycler;
    public RecyclerView stickerRecycler;

    private ZyFlameSelectAdapter frameAdapter;
    private ZyDecalSelectAdapter stickerAdapter;
    private ArrayList<ComBeautify> frameItems;
    private ArrayList<ComBeautify> stickerItems;
    private ComBeautify selectedFrame;
    private FrameStickerListener listener;

    public void bindViews(View container) {
        frameTab = container.findViewById(R.id.huakuang_tv);
        // The frame tab starts at 1.1 scale to mark it as current, which also makes the first
        // animateScaleUp on it a no-op.
        frameTab.setScaleX(1.1f);
        frameTab.setScaleY(1.1f);
        frameTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFrames();
            }
        });
        stickerTab = container.findViewById(R.id.tiezhi_tv);
        stickerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickers();
            }
        });
        frameRecycler = container.findViewById(R.id.huakuang_rv);
        frameRecycler.setLayoutManager(new GridLayoutManager(AppBaseApp.cur(), 4,
                RecyclerView.VERTICAL, false));
        stickerRecycler = container.findViewById(R.id.tiezhi_rv);
        stickerRecycler.setLayoutManager(new GridLayoutManager(AppBaseApp.cur(), 4,
                RecyclerView.VERTICAL, false));
    }

    /**
     * The setup calls must come first: the repository callbacks add to frameItems and stickerItems
     * and notify the adapters, so they need both to exist.
     */
    public void loadItems(SourceBean sourceBean, ZyUserColorInfo colorInfo) {
        setupFrameList(colorInfo);
        setupStickerList(colorInfo);
        DataCallback<ArrayList<ComBeautify>> callback = new DataCallback<ArrayList<ComBeautify>>() {
            @Override
            public void onResult(ArrayList<ComBeautify> result) {
                // A null result leaves the list empty. Null entries and hidden items are skipped.
                if (result != null) {
                    for (ComBeautify val : result) {
                        if (val == null) continue;
                        if (!val.isHid()) {
                            frameItems.add(val);
                        }
                    }
                    frameAdapter.notifyDataSetChanged();
                }
            }
        };
        // Wallpaper sources load a different frame set from other sources, but both go through the
        // same callback.
        if (UiUtils.isWallpaper(sourceBean)) {
            BeautifyRepository3.getInstance().loadWallpapers(callback);
        } else {
            BeautifyRepository3.getInstance().loadBeautifies(callback);
        }
        BeautifyRepository2.getInstance().loadBeautify(new DataCallback<ArrayList<ComBeautify>>() {
            @Override
            public void onResult(ArrayList<ComBeautify> result) {
                if (result != null) {
                    for (ComBeautify val : result) {
                        if (val == null) continue;
                        if (!val.isHid()) {
                            stickerItems.add(val);
                        }
                        // The loading flag is cleared on every non-null sticker, including hidden
                        // ones that are not added.
                        if (val.isLoading()) {
                            val.setLoading(false);
                        }
                    }
                    stickerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setListener(FrameStickerListener listener) {
        this.listener = listener;
    }

    void showFrames() {
        animateScaleUp(frameTab);
        animateScaleDown(stickerTab);
        stickerRecycler.setVisibility(View.GONE);
        frameRecycler.setVisibility(View.VISIBLE);
    }

    void showStickers() {
        animateScaleUp(stickerTab);
        animateScaleDown(frameTab);
        stickerRecycler.setVisibility(View.VISIBLE);
        frameRecycler.setVisibility(View.GONE);
    }

    public void animateScaleUp(View target) {
        // The guard stops repeated clicks on the current tab from restarting the animation. The
        // animation always runs from 1.0 to 1.1 over 200 ms, whatever the current scale is.
        if (target.getScaleX() >= 1.1f) {
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(200);
        set.start();
    }

    public void animateScaleDown(View target) {
        if (target.getScaleX() <= 1.0f) {
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.1f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.1f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(200);
        set.start();
    }

    private void setupFrameList(final ZyUserColorInfo colorInfo) {
        // The starting selection is the frame saved for this colorUid; later clicks are compared
        // against it.
        selectedFrame = UserDataManager.getInstance().getBeautify(colorInfo.colorUid);
        frameItems = new ArrayList<>();
        frameAdapter = new ZyFlameSelectAdapter(frameItems, colorInfo);
        frameAdapter.setSelectListener(new DataCallback<ComBeautify>() {
            @Override
            public void onResult(ComBeautify newVal) {
                // Only unlocked frames react, and clicking the frame already selected is ignored.
                if (UserDataManager.getInstance().isBuiltinUnlocked(newVal.getUId())) {
                    // With no saved frame for this colorUid, getBeautify gives the "none" frame.
                    if(newVal.getUId().equals(selectedFrame.getUId())){
                        return;
                    }
                    selectFrame(colorInfo, newVal);
                }
            }
        });
        frameRecycler.setAdapter(frameAdapter);
    }

    private void setupStickerList(final ZyUserColorInfo colorInfo) {
        stickerItems = new ArrayList<>();
        stickerAdapter = new ZyDecalSelectAdapter(stickerItems);
        stickerAdapter.setSelectListener(new DataCallback<ComBeautify>() {
            @Override
            public void onResult(ComBeautify newVal) {
                // Stickers are passed on only when UserDataManager reports them usable.
                if (UserDataManager.getInstance().isBeautifyUsable(newVal)) {
                    notifyStickerSelected(newVal);
                }
            }
        });
        stickerRecycler.setAdapter(stickerAdapter);
    }

    void selectFrame(ZyUserColorInfo colorInfo, ComBeautify newVal) {
        // indexOf relies on ComBeautify equality, and an item not found in the list is ignored.
        // Otherwise both the new cell and the previous selection's cell are redrawn before the
        // choice is saved.
        int index = frameItems.indexOf(newVal);
        if (index >= 0) {
            frameAdapter.setSelectedUid(newVal.getUId());
            frameAdapter.notifyItemChanged(index);
            int oldIndex = frameItems.indexOf(selectedFrame);
            frameAdapter.notifyItemChanged(oldIndex);
            selectedFrame = newVal;
            UserDataManager.getInstance().saveFlameComp(colorInfo.colorUid, selectedFrame.getUId());
            frameAdapter.setSelectedUid(selectedFrame.getUId());
            if (listener != null) {
                listener.onFrameSelected(newVal);
            }
        }
    }

    /**
     * Sticker choices are not stored here; the cell is redrawn and the item is forwarded to the
     * listener.
     */
    void notifyStickerSelected(ComBeautify newVal) {
        int index = stickerItems.indexOf(newVal);
        if (index >= 0) {
            stickerAdapter.notifyItemChanged(index);
            if (listener != null) {
                listener.onStickerSelected(newVal);
            }
        }
    }

    public interface FrameStickerListener {
        void onFrameSelected(ComBeautify newVal);
        void onStickerSelected(ComBeautify newVal);
    }
}
