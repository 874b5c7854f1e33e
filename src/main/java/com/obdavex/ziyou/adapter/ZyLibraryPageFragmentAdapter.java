/*
 * Shows a list of sources as cover cards, using the wallpaper layout for sources that
 * UiUtils.isWallpaper reports and the normal layout otherwise. Each card draws the user's latest
 * color entry for its source from UserDataManager. Taps pass the position to the ItemEventListener
 * after the fast-click filter. Long-presses are wired only while VideoAdGate.isSkipAllowed holds
 * at bind time.
 */
package com.obdavex.ziyou.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.image.UiUtils;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.VideoAdGate;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.UserDataManager;
import com.obdavex.ziyou.view.ZyNormalCoverViewCard;
import com.weltaria.app.base.AppBaseApp;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ZyLibraryPageFragmentAdapter extends RecyclerView.Adapter<ZyLibraryPageFragmentAdapter.SourceViewHolder> {
    /**
     * May be null, which gives zero cells. getItemViewType and onBindViewHolder read it without a
     * check because they are only called for positions below that count.
     */
    private List<SourceBean> sources;
    private ItemEventListener itemListener;

    public ZyLibraryPageFragmentAdapter(List<SourceBean> sources) {
        this.sources = sources;
    }

    private void onItemClick(int position, View v) {
        if (ColorShareUtils.isFastClick()) {
            return;
        }
        if (itemListener != null) {
            itemListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return sources == null ? 0 : sources.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 means wallpaper and 0 means normal. onCreateViewHolder must pick its layout
        // from the same values.
        boolean isWallpaper = UiUtils.isWallpaper(sources.get(position));
        return isWallpaper ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull SourceViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The lambda keeps the position passed to this bind and forwards it unchanged to
        // onItemClick.
        holder.categoryContainer.setOnClickListener(v -> onItemClick(position, v));
        // Checked on each bind. A card gets a long-press listener only if skipping was allowed
        // when it was bound.
        if (VideoAdGate.isSkipAllowed()) {
            holder.categoryContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }
        holder.bind(sources.get(position));
    }

    @NotNull
    @Override
    public SourceViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            // Inflates with the application context from AppBaseApp, with the parent passed only
            // for layout params.
            view = LayoutInflater.from(AppBaseApp.cur()).inflate(R.layout.zy_adapter_source_wallpaper, parent, false);
        } else {
            view = LayoutInflater.from(AppBaseApp.cur()).inflate(R.layout.zy_adapter_source, parent, false);
        }
        return new SourceViewHolder(view);
    }

    public void setItemListener(ItemEventListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface ItemEventListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    static class SourceViewHolder extends RecyclerView.ViewHolder {
        private final ZyNormalCoverViewCard homeItemView;
        private final ConstraintLayout categoryContainer;

        public SourceViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryContainer = itemView.findViewById(R.id.category_container);
            homeItemView = itemView.findViewById(R.id.home_item_view);
        }

        public void bind(SourceBean sourceBean) {
            // The latest color entry is looked up on every bind, so a rebind picks up the user's
            // newest entry for that source.
            ZyUserColorInfo colorInfo = UserDataManager.getInstance().getLatestColorInfo(sourceBean);
            homeItemView.bindCover(sourceBean, colorInfo, null, null);
        }
    }
}
