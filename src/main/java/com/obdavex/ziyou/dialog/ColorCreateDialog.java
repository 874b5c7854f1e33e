/*
 * Shows the user's saved color entries for one source in a full-screen list, and lets the user
 * create, preview, download, share or delete them. The static show() resolves the group for the
 * source. onCreate then builds the list, with the adapter's actions routed back to this dialog,
 * and fills it from UserDataManager. The add action creates an entry at once while the allowance
 * lasts; after that it first asks for a rewarded ad, which raises the allowance by one. Creating
 * and previewing both dismiss the dialog and pass the source and a color uid to the
 * CreateListener.
 */
package com.obdavex.ziyou.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.ZiyouGameConfig;
import com.obdavex.ziyou.adapter.ZyCreateAdapter;
import com.obdavex.ziyou.bean.ZyUserColorGroup;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.SdkBridge;
import com.obdavex.ziyou.manager.UserDataManager;
import com.obdavex.ziyou.model.PaintKey;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.GameStats;
import com.weltaria.app.util.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.ads.bridge.DataCallback;

/**
 * 创建我的色彩
 */
public class ColorCreateDialog extends ZyBaseDialog implements ZyCreateAdapter.CreateActionListener {
    private RecyclerView recyclerView;
    private ZyCreateAdapter adapter;
    SourceBean bean;
    ZyUserColorGroup group;
    /**
     * The adapter is built over this same list instance, so loadColors and onDelete change it in
     * place and then notify the adapter, rather than replacing it.
     */
    ArrayList<ZyUserColorInfo> colorList;
    CreateListener listener;

    public ColorCreateDialog(@NonNull Context context, SourceBean bean, ZyUserColorGroup group) {
        super(context);
        this.bean = bean;
        this.group = group;
    }

    /**
     * Builds the dialog on the app's main activity taken from AppBaseApp. The listener is set
     * before show(), so every action that fires after the dialog appears can reach it.
     */
    public static void show(SourceBean bean, CreateListener listener) {
        ZyUserColorGroup group = UserDataManager.getInstance().getOrCreateGroup(bean);
        ColorCreateDialog dialog = new ColorCreateDialog(AppBaseApp.cur().getMainAct(), bean, group);
        dialog.setListener(listener);
        dialog.show();
    }

    private void initViews() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = findViewById(R.id.center_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppBaseApp.cur(), LinearLayoutManager.VERTICAL, false));
        colorList = new ArrayList<>();
        adapter = new ZyCreateAdapter(colorList, bean, group);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(this);
    }

    private void loadColors() {
        // The list is cleared even when the manager returns null, leaving the dialog empty. The
        // adapter is only notified when a list arrived. Entries are shown in reverse of the
        // returned order: [A, B, C] displays as C, B, A.
        ArrayList<ZyUserColorInfo> list = UserDataManager.getInstance().getColorInfosForSource(bean);
        colorList.clear();
        if (list != null) {
            colorList.addAll(list);
            Collections.reverse(colorList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownload(SourceBean bean, ZyUserColorInfo colorInfo) {
        ColorShareUtils.saveColorImageToGallery(bean, colorInfo, null);
    }

    @Override
    public void onShare(SourceBean bean, ZyUserColorInfo colorInfo) {
        ColorShareUtils.shareColorImageSimple(bean, colorInfo, null);
    }

    /**
     * Asks for a rewarded ad, with parameters built from the source's ZiyouGameConfig. Result 2
     * shows a failure toast. Result 1 raises the group's allowance, saves the groups and creates
     * the entry. Any other value, including null, does nothing and leaves the dialog open. The
     * analytics key uses the bean parameter, while dismissAndNotify creates the entry for the bean
     * field.
     */
    public void requestUnlock(SourceBean bean) {
        String pos = "zy_unlock_create";
        HashMap<String, Object> map = new ZiyouGameConfig(bean).toParamMap();
        SdkBridge.getInstance().requestRewardWithParams(AppBaseApp.cur().getMainAct(), pos, map, new DataCallback<Integer>() {
            @Override
            public void onResult(Integer number) {
                if (number != null && number == 2) {
                    Logger.showToast(AppBaseApp.cur(), AppBaseApp.cur().getString(R.string.zy_ad_fail));
                } else if (number != null && number == 1) {
                    GameStats.reportElementUse(null, "create_unlock_success_" + bean.id);
                    // The allowance is raised and saved before dismissAndNotify creates the entry,
                    // so the extra slot is stored first.
                    group.canCreateCount++;
                    UserDataManager.getInstance().saveCreateGroups();
                    dismissAndNotify();
                }
            }
        });
    }

    @Override
    public void onDelete(SourceBean bean, ZyUserColorInfo colorInfo) {
        // Any non-null result from the confirm dialog counts as a confirmed delete.
        ConfirmDialog.showDeleteDialog(new DataCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                if (result != null) {
                    // The entry is removed from storage first, then from the shown list. The
                    // adapter is only refreshed when the list actually held it. A PaintKey event
                    // for this source and color uid is then posted on the default EventBus.
                    UserDataManager.getInstance().removePaintedInfo(colorInfo);
                    if (colorList.remove(colorInfo)) {
                        adapter.notifyDataSetChanged();
                    }
                    EventBus.getDefault().post(new PaintKey(bean.id, colorInfo.colorUid, 2));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_dialog_color_create);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initViews must run before loadColors, because loadColors writes into colorList and
        // adapter, which initViews creates.
        initViews();
        loadColors();
        GameStats.reportUiOpen(null, "zy_create_dialog", "");
    }

    /**
     * A new color entry is only made when a listener is set; with none, the dialog just closes.
     * The entry is made for the bean field, and its uid goes to the listener.
     */
    void dismissAndNotify() {
        dismiss();
        if (listener != null) {
            ZyUserColorInfo info = UserDataManager.getInstance().newColorInfo(bean);
            listener.onResult(bean, info.colorUid);
        }
    }

    /**
     * Example: with 3 created and 3 allowed, the ad is requested. After a successful ad,
     * canCreateCount becomes 4, so the next add with 4 created still needs an ad, while an add
     * with 3 created would go straight through.
     */
    @Override
    public void onAdd(int total, int canCreate) {
        // Once the created count reaches the allowed count, a new entry needs a rewarded video;
        // otherwise one is created at once.
        if (total >= canCreate) {
            requestUnlock(bean);
        } else {
            dismissAndNotify();
        }
    }

    /**
     * Previewing reuses the creation callback with an existing entry's uid, so the listener cannot
     * tell preview from creation. It passes the bean field, not the source argument.
     */
    @Override
    public void onPreview(SourceBean source, ZyUserColorInfo colorInfo) {
        dismiss();
        if (this.listener != null) {
            this.listener.onResult(bean, colorInfo.colorUid);
        }
    }

    /**
     * 设置回调
     */
    public void setListener(CreateListener listener) {
        this.listener = listener;
    }

    /**
     * 创建色卡接口
     */
    public interface CreateListener {
        /**
         * Receives the source and the uid of either a newly created entry or a previewed existing
         * one.
         */
        void onResult(SourceBean bean, String colorUid);
    }
}
