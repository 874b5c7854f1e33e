/*
 * Shows the colors of one palette as fixed-width cells, marks locked cells with an ad icon, and
 * routes taps either straight to the listener or through an unlock flow. onBindViewHolder has the
 * holder paint the cell by the palette's type, then installs a click handler. A tap on a locked
 * cell goes to handleLocked, which shows UnlockPlatDialog while the first-show flag is set and
 * otherwise starts a rewarded ad at once. For locked cells, the listener fires only after an
 * unlock succeeds, either by rewarded ad or through AdRemover. Lock state, the first-show flag and
 * the selection live in shared singletons and are read at bind or tap time.
 */
package com.obdavex.ziyou.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.bridge.DataCallback;

import com.obdavex.ziyou.IndexedCallback;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.bean.pick.ZyColorPlat;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.dialog.UnlockPlatDialog;
import com.obdavex.ziyou.manager.AdRemover;
import com.obdavex.ziyou.manager.ColorPlatRepository;
import com.obdavex.ziyou.manager.SdkBridge;
import com.obdavex.ziyou.manager.UserDataManager;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.GameStats;
import com.weltaria.app.util.Logger;

import java.util.ArrayList;

/**
 * 调色板适配器
 */
public class ZyColorPlatItemAdapter extends RecyclerView.Adapter<ZyColorPlatItemAdapter.ViewHolder> {
    private final ArrayList<ZyColorPlat.ZyColorPlatItem> items;
    private final int spanWidth;
    private IndexedCallback<ZyColorPlat.ZyColorPlatItem> itemClickListener;
    /**
     * Palette whose type decides how every cell is drawn; setPlat only affects cells bound after
     * the change.
     */
    private ZyColorPlat plat;
    /**
     * Set to a cell's position each time a selected cell is bound and never reset, so it keeps the
     * last selected position seen even when no currently bound cell is selected.
     */
    public int selectedPosition;


    public ZyColorPlatItemAdapter(ZyColorPlat plat, ArrayList<ZyColorPlat.ZyColorPlatItem> platItems, int width) {
        this.items = platItems;
        spanWidth = width;
        this.plat = plat;
    }

    public void setItemClickListener(IndexedCallback<ZyColorPlat.ZyColorPlatItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPlat(ZyColorPlat plat) {
        this.plat = plat;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppBaseApp.cur().getMainAct()).inflate(
                R.layout.zy_adapter_colorin_plat_item, parent, false);
        return new ViewHolder(view, viewType, spanWidth);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final ZyColorPlat.ZyColorPlatItem item = items.get(position);
        boolean select = holder.bindSelection(plat, item);
        if (select) {
            selectedPosition = position;
        }
        holder.bindClick(plat, item, position, itemClickListener);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View centerBg;
        private final View selectView;
        private final ImageView badgeView;
        private final ImageView adView;
        private UnlockPlatDialog unlockDialog;

        /**
         * Forces each cell to spanWidth; the layout params exist here because the view was
         * inflated against the parent with attachToRoot false.
         */
        public ViewHolder(@NonNull View itemView, int type, int spanWidth) {
            super(itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = spanWidth;
            itemView.setLayoutParams(params);
            centerBg = itemView.findViewById(R.id.center_bg_v);
            selectView = itemView.findViewById(R.id.center_select_v);
            badgeView = itemView.findViewById(R.id.shangfeng_iv);
            adView = itemView.findViewById(R.id.item_ad_iv);
        }

        /**
         * Returns true only when the item is the repository's selection and pick mode is off; in
         * pick mode no cell shows the selection frame.
         */
        public boolean bindSelection(ZyColorPlat plat, ZyColorPlat.ZyColorPlatItem item) {
            if (plat.type == 1) {
                centerBg.setBackgroundColor(Color.parseColor(item.color));
                badgeView.setVisibility(View.GONE);
            } else if (plat.type == 2) {
                centerBg.setBackgroundColor(Color.parseColor(item.color));
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setImageResource(R.mipmap.icon_shanfeng);
            } else if (plat.type == 3) {
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor(item.color), Color.parseColor(item.endColor)});

                centerBg.setBackground(gd);
                badgeView.setVisibility(View.GONE);
            } else {
                centerBg.setBackgroundColor(Color.parseColor(item.color));
                badgeView.setVisibility(View.GONE);
            }

            // The ad icon appears only for items with unlockType 1 that the user is not yet
            // allowed to use.
            if (item.unlockType == 1 && !UserDataManager.getInstance().isUnlockAllowed(item.uid)) {
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
            }


            if (ColorPlatRepository.getInstance().isSelected(item) && !ColorPlatRepository.getInstance().isPickMode()) {
                selectView.setVisibility(View.VISIBLE);
                return true;
            }
            selectView.setVisibility(View.GONE);
            return false;
        }

        public void bindClick(final ZyColorPlat plat, final ZyColorPlat.ZyColorPlatItem item, final int pos, final IndexedCallback<ZyColorPlat.ZyColorPlatItem> listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped before any unlock check, so a quick double tap
                    // does not start the unlock flow twice.
                    if (ColorShareUtils.isFastClick()) {
                        return;
                    }
                    if (item.unlockType == 1) {
                        //是需要解锁的
                        if (UserDataManager.getInstance().isUnlockAllowed(item.uid)) {
                            //有解锁权限
                            if (listener != null) {
                                listener.onResult(pos, item);
                            }
                        } else {
                            //没有解锁权限
                            handleLocked(plat, item, pos, listener);
                        }
                    } else {
                        //普通
                        if (listener != null) {
                            listener.onResult(pos, item);
                        }
                    }
                }
            });
        }

        /**
         * Requests a rewarded ad under a key built from the item's uid. Result 2 shows a failure
         * toast. Result 1 records the unlock for the uid, reports it, closes the dialog if it is
         * showing and then delivers the item to the listener. Null or any other value does
         * nothing.
         */
        void showUnlockAd(final ZyColorPlat.ZyColorPlatItem item, final int pos, final IndexedCallback<ZyColorPlat.ZyColorPlatItem> listener) {

            SdkBridge.getInstance().requestReward(AppBaseApp.cur().getMainAct(), "zy_unlock_plat_" + item.uid, new DataCallback<Integer>() {
                @Override
                public void onResult(Integer data) {
                    if (data != null && data == 2) {
                        Logger.showToast(AppBaseApp.cur(), AppBaseApp.cur().getString(R.string.zy_ad_fail));
                    } else if (data != null && data == 1) {
                        Logger.showToastRes(AppBaseApp.cur(), R.string.zy_unlock_success);
                        GameStats.reportElementUse(null, "zy_unlock_plat_success_" + item.uid);
                        UserDataManager.getInstance().markVideoUnlocked(item.uid);
                        if (unlockDialog != null && unlockDialog.isShowing()) {
                            unlockDialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onResult(pos, item);
                        }
                    }
                }
            });
        }

        /**
         * Used by the dialog's pay button; on success it closes the dialog and delivers the item,
         * but records nothing in UserDataManager itself, unlike the rewarded-ad path.
         */
        void requestAdUnlock(final ZyColorPlat.ZyColorPlatItem item, final int pos, final IndexedCallback<ZyColorPlat.ZyColorPlatItem> listener) {

            AdRemover.getInstance().unlockAd(new DataCallback<Boolean>() {
                @Override
                public void onResult(Boolean isSuc) {
                    if (isSuc) {

                        if (unlockDialog != null && unlockDialog.isShowing()) {
                            unlockDialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onResult(pos, item);
                        }
                    }
                }
            });
        }

        /**
         * The first-show flag is cleared before the dialog opens. When the flag is not set, the
         * rewarded ad starts directly. Both dialog buttons use the item, position and listener
         * captured when the row was bound, not the palette and item the dialog passes back.
         */
        public void handleLocked(final ZyColorPlat plat, final ZyColorPlat.ZyColorPlatItem item, final int pos, final IndexedCallback<ZyColorPlat.ZyColorPlatItem> listener) {
            if (UserDataManager.getInstance().isFirstShowUnlockPlat()) {
                UserDataManager.getInstance().clearFirstShowUnlock();
                //弹窗
                unlockDialog = UnlockPlatDialog.showUnlockDialog(plat, item, new UnlockPlatDialog.UnlockListener() {
                    @Override
                    public void onUnlockByAd(ZyColorPlat dialogPlat, ZyColorPlat.ZyColorPlatItem dialogItem) {
                        showUnlockAd(item, pos, listener);
                    }

                    @Override
                    public void onUnlockByPay(ZyColorPlat dialogPlat, ZyColorPlat.ZyColorPlatItem dialogItem) {
                        requestAdUnlock(item, pos, listener);
                    }
                });
            } else {
                //直接播放视频
                showUnlockAd(item, pos, listener);
            }
        }
    }
}
