/*
 * Lists decals as tappable cells showing each decal's small image, with an ad icon on decals that
 * UserDataManager reports as not usable. Tapping a usable decal hands it straight to the select
 * listener. Tapping an unusable one starts a rewarded request through SdkBridge; on result 1 the
 * decal is marked unlocked and then handed over. Clicks are resolved from the holder's current
 * adapter position, and each click and each successful unlock is reported to GameStats under a key
 * built from the decal's name.
 */
package com.obdavex.ziyou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.material.BeautifyRepository;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.SdkBridge;
import com.obdavex.ziyou.manager.UserDataManager;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.GameStats;
import com.weltaria.app.util.Logger;

import java.util.ArrayList;

import app.ads.bridge.DataCallback;

//看贴花
public class ZyDecalSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, which gives zero cells.
     */
    private final ArrayList<ComBeautify> decals;
    private DataCallback<ComBeautify> selectListener;

    public ZyDecalSelectAdapter(ArrayList<ComBeautify> decals) {
        this.decals = decals;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    private void bindItem(ItemViewHolder holder, int position) {
        // getItemCount already returns 0 for a null or empty list, so this guard only matters if
        // bound outside that count.
        if (decals != null && !decals.isEmpty()) {
            ComBeautify decal = decals.get(position);
            holder.bind(decal);
        }
    }

    @Override
    public int getItemCount() {
        if (decals != null) {
            return decals.size();
        }
        return 0;
    }

    public void setSelectListener(DataCallback<ComBeautify> selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppBaseApp.cur().getMainAct()).inflate(R.layout.zy_adapter_flame_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // Set once per holder, not per bind, so the decal is looked up from the holder's position
        // at click time rather than captured.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ColorShareUtils.isFastClick()) {
                    return;
                }
                // getAdapterPosition can be -1 while the list is changing layout. The range check
                // drops such taps along with any position past the end.
                int position = holder.getAdapterPosition();
                if (decals == null || position < 0 || position >= decals.size()) {
                    return;
                }
                ComBeautify decal = decals.get(position);
                GameStats.reportElementUse(null, "zy_decal_click_" + decal.getName());
                // Usability is checked at tap time, so a decal unlocked since the last bind is
                // selected directly even if its ad icon still shows.
                boolean isUsable = UserDataManager.getInstance().isBeautifyUsable(decal);
                if (isUsable) {
                    if (selectListener != null) {
                        selectListener.onResult(decal);
                    }
                } else {
                    unlockDecal(decal);
                }
            }
        });
        return holder;
    }

    /**
     * Only result 1 unlocks and selects, and 2 shows the failure message. Null or any other value
     * does nothing. Cells are not rebound here, so the ad icon changes only when the list is next
     * bound.
     */
    public void unlockDecal(ComBeautify decal) {
        SdkBridge.getInstance().requestReward(AppBaseApp.cur().getMainAct(),
                "zy_unlock_decal", new DataCallback<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        if (result != null && result == 2) {
                            Logger.showMessage(AppBaseApp.cur(), AppBaseApp.cur().getString(R.string.zy_ad_fail));
                        } else if (result != null && result == 1) {
                            GameStats.reportElementUse(null, "zy_decal_unlock_success_" + decal.getName());
                            Logger.showMessageRes(AppBaseApp.cur(), R.string.zy_unlock_success);
                            UserDataManager.getInstance().markVideoUnlocked(decal.getUId());
                            if (selectListener != null) {
                                selectListener.onResult(decal);
                            }
                        }
                    }
                });
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverView;
        private final ImageView selectedView;
        private final ImageView adView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.flame_cover_iv);
            selectedView = itemView.findViewById(R.id.flame_selected_iv);
            adView = itemView.findViewById(R.id.flame_ad_iv);
        }

        public void bind(ComBeautify decal) {
            BeautifyRepository.getInstance().showImage(coverView, decal.getMinPath());
            // The selected marker is hidden for every decal, since this adapter tracks no
            // selection.
            selectedView.setVisibility(View.GONE);

            // The ad icon shows exactly when the decal is not usable, the same check the click
            // handler uses.
            boolean isUsable = UserDataManager.getInstance().isBeautifyUsable(decal);
            if (isUsable) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

}
