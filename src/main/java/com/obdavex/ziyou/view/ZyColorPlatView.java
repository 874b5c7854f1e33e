/*
 * A colour palette panel with a horizontal strip of palettes above a two-row grid of the chosen
 * palette's colours, plus a button that opens a colour picker for a custom colour. Selection state
 * lives in the ColorPlatRepository singleton: the view reads it to build both adapters and writes
 * it on each click, then redraws the adapters and the custom-colour swatch. init inflates the
 * layout before the three setup steps, since each of them finds its views in it. The colour grid
 * and its adapter are only created in a posted runnable, once the grid has a width.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.bridge.DataCallback;

import com.obdavex.ziyou.IndexedCallback;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.adapter.ZyColorPlatGAdapter;
import com.obdavex.ziyou.adapter.ZyColorPlatItemAdapter;
import com.obdavex.ziyou.bean.pick.ZyColorPlat;
import com.obdavex.ziyou.dialog.ColorPickerDialog;
import com.obdavex.ziyou.manager.ColorPlatRepository;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.DensityUtil;

import java.util.ArrayList;

public class ZyColorPlatView extends ConstraintLayout {

    private RecyclerView platBar;
    private RecyclerView colorBar;
    private ZyColorPlatItemAdapter itemAdapter;
    /**
     * Backs itemAdapter; palette clicks clear and refill it in place and then notify the adapter.
     * Null until the posted runnable in initColorBar runs.
     */
    private ArrayList<ZyColorPlat.ZyColorPlatItem> colorItems;
    private View pickView;
    private ZyColorPlatGAdapter platAdapter;
    private View pickOvalView;

    public ZyColorPlatView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ZyColorPlatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZyColorPlatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void initColorBar() {
        colorBar = findViewById(R.id.plat_color_i_bar);
        // Two spans in horizontal orientation: two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(AppBaseApp.cur().getMainAct(), 2, GridLayoutManager.HORIZONTAL, false);
        colorBar.setLayoutManager(layoutManager);
        // Posted so the grid has been measured before item widths are computed from its width.
        post(new Runnable() {
            @Override
            public void run() {
                colorItems = new ArrayList<>(ColorPlatRepository.getInstance().getItemColors());
                ZyColorPlat selectedPlat = ColorPlatRepository.getInstance().getSelectedPlat();
                // Width per item, doubled because two rows share the columns: 720 px and 12
                // colours give 720 / 12 * 2 = 120 px, so six 120 px columns fill the width. The
                // division is integer and happens first.
                final int itemWidth = colorBar.getWidth() / colorItems.size() * 2;
                itemAdapter = new ZyColorPlatItemAdapter(selectedPlat, colorItems, itemWidth);
                colorBar.setAdapter(itemAdapter);
                itemAdapter.setItemClickListener(new IndexedCallback<ZyColorPlat.ZyColorPlatItem>() {
                    @Override
                    public void onResult(int position, ZyColorPlat.ZyColorPlatItem bean) {
                        // A palette colour ends the custom-colour pick, so it is the fill colour
                        // again and selectPlat below hides the pick swatch.
                        ColorPlatRepository.getInstance().setPickMode(false);
                        // 清除上一个选中
                        selectPlat(ColorPlatRepository.getInstance().getSelectedIndex(), ColorPlatRepository.getInstance().getSelectedPlat());

                        // Redraws the previously selected cell before the selection moves, so its
                        // highlight clears.
                        itemAdapter.notifyItemChanged(itemAdapter.selectedPosition);
                        ColorPlatRepository.getInstance().selectItem(bean);
                        itemAdapter.selectedPosition = position;
                        itemAdapter.notifyItemChanged(position);
                    }
                });
            }
        });
    }

    private void initPlatBar() {
        platBar = findViewById(R.id.plat_color_g_bar);
        ZyCenterLayoutManager layoutManager = new ZyCenterLayoutManager(AppBaseApp.cur().getMainAct(), ZyCenterLayoutManager.HORIZONTAL, false);
        platBar.setLayoutManager(layoutManager);
        ArrayList<ZyColorPlat> plats = ColorPlatRepository.getInstance().getPlats();
        // 34 dp converted to pixels for every palette cell.
        final int itemSize = DensityUtil.toPx(AppBaseApp.cur(), 34);
        platAdapter = new ZyColorPlatGAdapter(plats, itemSize);
        platBar.setAdapter(platAdapter);

        platAdapter.setItemClickListener(new IndexedCallback<ZyColorPlat>() {
            @Override
            public void onResult(final int position, ZyColorPlat bean) {
                selectPlat(position, bean);
                // 更新颜色列表
                ArrayList<ZyColorPlat.ZyColorPlatItem> itemColors = bean.itemColors;
                // A palette with no colours leaves the current grid as it is.
                if (itemColors != null && !itemColors.isEmpty()) {
                    colorItems.clear();
                    colorItems.addAll(bean.itemColors);
                    itemAdapter.setPlat(bean);
                    itemAdapter.notifyDataSetChanged();
                }
                // 居中
                getMyHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        platBar.smoothScrollToPosition(position);
                    }
                }, 100);
            }
        });

        // Centres the saved palette when the view opens; a negative or out-of-range index is
        // skipped.
        final int selectedIndex = ColorPlatRepository.getInstance().getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex < plats.size()) {
            getMyHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    platBar.smoothScrollToPosition(selectedIndex);
                }
            }, 200);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zy_view_colorin_plat, this, true);
        initPlatBar();
        initColorBar();
        setupPickClick();
    }

    // 选择
    private void setupPickClick() {
        // 吸取
        View view = findViewById(R.id.plat_color_every);
        // Both swatch views start hidden; showPickView reveals them only when pick mode is on.
        pickView = findViewById(R.id.pick_color_v);
        pickView.setVisibility(View.GONE);
        pickOvalView = findViewById(R.id.pick_color_oval_iv);
        pickOvalView.setVisibility(View.GONE);
        // A custom colour picked on an earlier visit is still the fill colour: show it.
        showPickView();

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog.show(new DataCallback<Integer>() {
                    @Override
                    public void onResult(Integer color) {
                        // A null colour means nothing was chosen, and nothing changes.
                        if (color != null) {
                            // Pick mode and the colour are stored before the refresh, so
                            // showPickView sees pick mode and paints the swatch with this colour.
                            ColorPlatRepository.getInstance().setPickMode(true);
                            ColorPlatRepository.getInstance().setPickColor(color);
                            platAdapter.notifyDataSetChanged();
                            itemAdapter.notifyDataSetChanged();
                            showPickView();
                        }
                    }
                });
            }
        });
    }


    /**
     * Only ever hides: while pick mode is on it leaves the swatch as is, and it does nothing
     * before setupPickClick has found the views.
     */
    void updatePickVisibility(){
        if (pickView==null) return;
        if (!ColorPlatRepository.getInstance().isPickMode()) {
            pickView.setVisibility(GONE);
            pickOvalView.setVisibility(GONE);
        }
    }

    // 选择颜色 - G区域
    void selectPlat(int position, ZyColorPlat zyColorPlat) {
        // Does nothing until initPlatBar has assigned platBar.
        if (platBar == null) return;
        ColorPlatRepository.getInstance().select(position, zyColorPlat);
        updatePickVisibility();
        platAdapter.notifyDataSetChanged();
    }

    /**
     * Creates one main-looper Handler on first use and reuses it for every delayed scroll, so
     * onDetachedFromWindow can cancel them all at once.
     */
    public Handler getMyHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }


    /**
     * Null until getMyHandler first runs.
     */
    Handler handler;

    void showPickView(){
        if (pickView==null) return;
        if (ColorPlatRepository.getInstance().isPickMode()) {
            pickView.setVisibility(VISIBLE);
            pickView.setBackgroundColor(ColorPlatRepository.getInstance().getPickColor());
            pickOvalView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler!=null){
            // Drops pending scroll runnables so they do not run after the view is detached.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Lets outside callers redraw the colour grid after the repository changes; it is ignored
     * until the posted runnable has created itemAdapter.
     */
    public void refreshItemAdapter() {
        if (itemAdapter!=null){
            itemAdapter.notifyDataSetChanged();
        }
    }
}
