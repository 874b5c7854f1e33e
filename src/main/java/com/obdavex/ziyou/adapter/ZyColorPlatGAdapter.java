/*
 * Shows a grid of palette entries, each drawn by its type as a solid color, a drawable looked up
 * by name, or a two-color diagonal gradient, with a frame on the entry whose position matches the
 * repository's selected index. The adapter only holds the list and the listener. onBindViewHolder
 * hands each item to the holder, which draws it and installs a click handler that drops rapid
 * repeat taps before reporting position and item. Selection is read from the shared
 * ColorPlatRepository at bind time, so the frame moves only when rows are rebound.
 */
package com.obdavex.ziyou.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdavex.ziyou.IndexedCallback;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.bean.pick.ZyColorPlat;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.ColorPlatRepository;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.Logger;

import java.util.ArrayList;

public class ZyColorPlatGAdapter extends RecyclerView.Adapter<ZyColorPlatGAdapter.ViewHolder> {
    /**
     * Backing list, held by reference; a null list yields zero rows, and each bound item must be
     * non-null because its type is read directly.
     */
    private final ArrayList<ZyColorPlat> plats;
    private final int spanCount;
    private IndexedCallback<ZyColorPlat> itemClickListener;

    public ZyColorPlatGAdapter(ArrayList<ZyColorPlat> plats, int spanCount) {
        this.plats = plats;
        this.spanCount = spanCount;
    }

    /**
     * The listener is captured into each row's click handler when the row is bound, so a listener
     * set later reaches only rows bound afterwards.
     */
    public void setItemClickListener(IndexedCallback<ZyColorPlat> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return plats == null ? 0 : plats.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the app's main activity as the context rather than the parent's context,
        // so resources and theme attributes resolve against that activity.
        View view = LayoutInflater.from(AppBaseApp.cur().getMainAct()).inflate(R.layout.zy_adapter_colorin_plat_g, parent, false);
        return new ViewHolder(view, viewType, spanCount);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ZyColorPlat item = plats.get(position);
        holder.bindPlat(position, item);
        holder.bindClick(item, position, itemClickListener);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;
        private final ImageView badge;
        private final View selectBg;

        public ViewHolder(@NonNull View itemView, int type, int spanCount) {
            super(itemView);
            label = itemView.findViewById(R.id.center_tv);
            badge = itemView.findViewById(R.id.shangfeng_iv);
            selectBg = itemView.findViewById(R.id.select_bg);
        }

        public void bindClick(final ZyColorPlat item, final int pos, final IndexedCallback<ZyColorPlat> listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ColorShareUtils.isFastClick()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onResult(pos, item);
                    }
                }
            });
        }

        /**
         * Types 2 and 3 look up a drawable by the name in item.img and fall back to colors when
         * the id is zero. Color.parseColor throws IllegalArgumentException on a malformed color or
         * endColor string, so any branch that reaches it needs parseable values.
         */
        public void bindPlat(int pos, ZyColorPlat item) {
            if (item.type == 1) {
                label.setText(R.string.zy_10002);
                label.setBackgroundColor(Color.parseColor(item.color));
                badge.setVisibility(View.GONE);
            } else if (item.type == 2) {
                label.setText("");
                int resBgId = Logger.getResourceId(AppBaseApp.cur(), item.img);
                if (resBgId != 0) {
                    label.setBackgroundResource(resBgId);
                } else {
                    label.setBackgroundColor(Color.parseColor(item.color));
                }

                badge.setVisibility(View.VISIBLE);
                badge.setImageResource(R.mipmap.icon_shanfeng);
            } else if (item.type == 3) {
                label.setText("");
                int resBgId = Logger.getResourceId(AppBaseApp.cur(), item.img);
                if (resBgId != 0) {
                    //图片
                    label.setBackgroundResource(resBgId);
                } else {
                    // The gradient runs from color at the top-left corner to endColor at the
                    // bottom-right corner.
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor(item.color), Color.parseColor(item.endColor)});
                    label.setBackground(gd);
                }
                badge.setVisibility(View.GONE);
            } else {
                label.setText("");
                label.setBackgroundColor(Color.parseColor(item.color));
                badge.setVisibility(View.GONE);
            }

            // Compares the adapter position, not the item, with the stored index, so reordering
            // the list without updating that index moves the frame to another entry.
            if (pos == ColorPlatRepository.getInstance().getSelectedIndex()) {
                selectBg.setVisibility(View.VISIBLE);
            } else {
                selectBg.setVisibility(View.GONE);
            }
        }
    }
}
