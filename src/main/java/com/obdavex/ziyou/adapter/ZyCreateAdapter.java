/*
 * Shows one cell for adding a new color entry, followed by one cell for each of the user's saved
 * color entries for a single SourceBean. Each saved entry has preview, delete, download and share
 * controls. Position 0 is always the add tile, so every later position is shifted down by one to
 * index colorInfos. All taps go to the one CreateActionListener, and rapid repeats are dropped via
 * ColorShareUtils.isFastClick. Each cell keeps the listener it had when it was bound, so a
 * listener set afterwards reaches only cells bound later.
 */
package com.obdavex.ziyou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.VideoAdGate;
import com.obdavex.ziyou.bean.ZyUserColorGroup;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.view.ZyNormalCoverViewBase;
import com.weltaria.app.base.AppBaseApp;

import java.util.ArrayList;

//绘制讯控页面列表
public class ZyCreateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null. getItemCount then reports only the add tile, so bindItem never reads this list.
     */
    private final ArrayList<ZyUserColorInfo> colorInfos;
    /**
     * Read on every bind without a null check, so it must be non-null whenever the list is bound.
     */
    private ZyUserColorGroup colorGroup;
    private SourceBean sourceBean;
    private CreateActionListener actionListener;

    public ZyCreateAdapter(ArrayList<ZyUserColorInfo> colorInfos, SourceBean sourceBean, ZyUserColorGroup colorGroup) {
        this.colorInfos = colorInfos;
        this.sourceBean = sourceBean;
        this.colorGroup = colorGroup;
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell uses the same zy_adapter_create_item layout, and the holder switches between
        // the add and entry looks by toggling visibility.
        return 1;
    }

    private void bindItem(ItemViewHolder holder, int position) {
        // This is the number of saved entries, without the add tile. For example, 3 entries give 4
        // cells and size 3.
        int size = getItemCount() - 1;
        int createCount = colorGroup.canCreateCount;
        // When video ads can't be shown, the limit is replaced with 1000. For any list shorter
        // than that, bindAdd's num >= maxNum test fails and the ad icon stays hidden.
        if (!VideoAdGate.canShowVideoAd()) {
            createCount = 1000;
        }
        if (position == 0) {
            holder.bindAdd(size, createCount, actionListener);
        } else if (!colorInfos.isEmpty()) {
            ZyUserColorInfo colorInfo = colorInfos.get(position - 1);
            holder.bindColor(sourceBean, colorInfo, size, createCount, actionListener);
        }
    }

    @Override
    public int getItemCount() {
        if (colorInfos != null) {
            // The extra cell is the add tile at position 0. For example, 3 entries give 4 cells.
            return colorInfos.size() + 1;
        }
        return 1;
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
        // Inflates with the main activity from AppBaseApp rather than the parent's context. The
        // parent is still passed with attachToRoot false so the layout params come from the
        // RecyclerView.
        View view = LayoutInflater.from(AppBaseApp.cur().getMainAct()).inflate(R.layout.zy_adapter_create_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * onAdd gets the entry count and the limit as they were at bind time. Every other callback
     * gets the source and the tapped entry.
     */
    public interface CreateActionListener {
        void onAdd(int index, int maxCount);

        void onDelete(SourceBean sourceBean, ZyUserColorInfo colorInfo);

        void onShare(SourceBean sourceBean, ZyUserColorInfo colorInfo);

        void onDownload(SourceBean sourceBean, ZyUserColorInfo colorInfo);

        void onPreview(SourceBean sourceBean, ZyUserColorInfo colorInfo);
    }

    /**
     * 设置按钮事件点击监听
     */
    public void setActionListener(CreateActionListener actionListener) {
        this.actionListener = actionListener;
    }


    //列表适配器绑定数据
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The tap target for the whole cell: it triggers preview on an entry cell and add on the
         * add tile.
         */
        private final View flameBgView;//背景
        private final ZyNormalCoverViewBase coverView;//圈圈
        private final View deleteView;//删除按钮
        private final View downloadView;//下载按钮
        private final View shareView;//分享按钮
        private final View adView;//广告图标
        private final View plusView;//添加按钮
        private final View plusTextView;//添加说明


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            flameBgView = itemView.findViewById(R.id.flame_bg_iv);
            coverView = itemView.findViewById(R.id.cover_iv);
            deleteView = itemView.findViewById(R.id.del_iv);
            downloadView = itemView.findViewById(R.id.down_iv);
            shareView = itemView.findViewById(R.id.share_iv);
            adView = itemView.findViewById(R.id.ad_iv);
            plusView = itemView.findViewById(R.id.plus_iv);
            plusTextView = itemView.findViewById(R.id.plus_tv);

        }

        /**
         * Holders are recycled between the add tile and entry cells, so every view that bindAdd
         * toggles is set explicitly here too.
         */
        public void bindColor(SourceBean sourceBean, ZyUserColorInfo colorInfo, int num, int maxNum, CreateActionListener actionListener) {
            coverView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            downloadView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
            plusView.setVisibility(View.GONE);
            plusTextView.setVisibility(View.GONE);
            coverView.bindCover(sourceBean, colorInfo, null, null);
            // The listeners are replaced on every bind and capture this call's sourceBean,
            // colorInfo and actionListener. A recycled cell therefore reports its current entry,
            // not the one it showed before.
            flameBgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ColorShareUtils.isFastClick flags as too close to a previous one
                    // are ignored.
                    if (ColorShareUtils.isFastClick()) {
                        return;
                    }
                    if (actionListener != null) {
                        actionListener.onPreview(sourceBean, colorInfo);
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ColorShareUtils.isFastClick()) {
                        return;
                    }
                    if (actionListener != null) {
                        actionListener.onDelete(sourceBean, colorInfo);
                    }
                }
            });
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ColorShareUtils.isFastClick()) {
                        return;
                    }
                    if (actionListener != null) {
                        actionListener.onDownload(sourceBean, colorInfo);
                    }
                }
            });
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ColorShareUtils.isFastClick()) {
                        return;
                    }
                    if (actionListener != null) {
                        actionListener.onShare(sourceBean, colorInfo);
                    }
                }
            });

        }

        /**
         * 绑定添加新方案布局的view
         *
         * @param num            当前方案数量
         * @param maxNum         最大方案数量
         */
        public void bindAdd(int num, int maxNum, CreateActionListener actionListener) {

            // Hides every control that belongs to an entry cell, since this holder may have shown
            // an entry before.
            coverView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            downloadView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            plusView.setVisibility(View.VISIBLE);
            plusTextView.setVisibility(View.VISIBLE);

            // For example, num 5 and maxNum 5 show the ad icon, while num 4 and maxNum 5 hide it.
            if (num >= maxNum) {
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
            }
            flameBgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ColorShareUtils.isFastClick()) {
                        return;
                    }
                    if (actionListener != null) {
                        // Passes the counts captured at bind time. If entries change without a
                        // rebind, the listener sees the old numbers.
                        actionListener.onAdd(num, maxNum);
                    }
                }
            });
        }
    }


}
