/*
 * Lists frames as tappable cells showing each frame's small image, a selected marker on the frame
 * matching selectedUid, and an ad icon on frames that are not built-in unlocked. The initial
 * selection comes from UserDataManager's mapping for the given color entry, or from
 * BeautifyRepository3's none id when there is no entry. Tapping an unlocked frame hands it to the
 * select listener. Tapping a locked one starts a rewarded request through SdkBridge; on result 1
 * the frame is marked unlocked and then handed over. Clicks are resolved from the holder's current
 * adapter position, and clicks and unlocks are reported to GameStats.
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
import com.obdavex.data.material.BeautifyRepository3;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.SdkBridge;
import com.obdavex.ziyou.manager.UserDataManager;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.GameStats;
import com.weltaria.app.util.Logger;

import java.util.ArrayList;

import app.ads.bridge.DataCallback;

//截取相框Adapter
public class ZyFlameSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, which gives zero cells.
     */
    private final ArrayList<ComBeautify> flames;
    private DataCallback<ComBeautify> selectListener;
    /**
     * Compared against each frame's uid on bind. Only cells bound after a change show the new
     * marker.
     */
    private String selectedUid;

    public ZyFlameSelectAdapter(ArrayList<ComBeautify> flames, ZyUserColorInfo colorInfo) {
        this.flames = flames;
        // Without a color entry, the none id is selected, so whichever frame has that uid gets the
        // marker.
        if (colorInfo != null) {
            selectedUid = UserDataManager.getInstance().getBeautifyUid(colorInfo.colorUid);
        } else {
            selectedUid = BeautifyRepository3.getInstance().getNoneId();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    private void bindItem(ItemViewHolder holder, int position) {
        if (flames != null && !flames.isEmpty()) {
            ComBeautify flame = flames.get(position);
            holder.bind(flame, selectedUid);
        }
    }

    @Override
    public int getItemCount() {
        if (flames != null) {
            return flames.size();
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
        // Set once per holder, so the frame is read from the holder's position at click time, not
        // captured at bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ColorShareUtils.isFastClick()) {
                    return;
                }
                int position = holder.getAdapterPosition();
                // getAdapterPosition returns -1 while the list is changing layout. Such taps, and
                // positions past the end, are dropped.
                if (flames == null || position < 0 || position >= flames.size()) {
                    return;
                }
                ComBeautify flame = flames.get(position);
                GameStats.reportElementUse(null, "zy_flame_click_" + flame.getName());
                // Uses the same isBuiltinUnlocked check as bind, so a cell showing no ad icon
                // selects directly.
                boolean isUsable = UserDataManager.getInstance().isBuiltinUnlocked(flame.getUId());
                if (!isUsable) {
                    unlockFlame(flame);
                } else {
                    if (selectListener != null) {
                        selectListener.onResult(flame);
                    }
                }
            }
        });
        return holder;
    }

    /**
     * Only stores the uid and does not notify. For example, after setSelectedUid with a new uid,
     * the old marker stays until the caller refreshes the list.
     */
    public void setSelectedUid(String selectedUid) {
        this.selectedUid = selectedUid;
    }

    public void unlockFlame(ComBeautify flame) {
        SdkBridge.getInstance().requestReward(AppBaseApp.cur().getMainAct(),
                "zy_unlock_frame", new DataCallback<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        // Result 2 shows the failure message and result 1 unlocks and selects.
                        // Null or other values leave the frame locked and unselected.
                        if (result != null && result == 2) {
                            Logger.showMessage(AppBaseApp.cur(), AppBaseApp.cur().getString(R.string.zy_ad_fail));
                        } else if (result != null && result == 1) {
                            GameStats.reportElementUse(null, "zy_flame_unlock_success_" + flame.getName());
                            Logger.showMessageRes(AppBaseApp.cur(), R.string.zy_unlock_success);
                            UserDataManager.getInstance().markVideoUnlocked(flame.getUId());
                            if (selectListener != null) {
                                selectListener.onResult(flame);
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

        public void bind(ComBeautify flame, String selectedUid) {
            BeautifyRepository.getInstance().showImage(coverView, flame.getMinPath());
            // Called on the frame's uid, so that uid must be non-null. A null selectedUid simply
            // marks no cell.
            boolean isSelected = flame.getUId().equals(selectedUid);
            if (isSelected) {
                selectedView.setVisibility(View.VISIBLE);
            } else {
                selectedView.setVisibility(View.GONE);
            }
            // Shows the ad icon only while the frame is still locked.
            boolean isUnlocked = UserDataManager.getInstance().isBuiltinUnlocked(flame.getUId());
            if (isUnlocked) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

}
