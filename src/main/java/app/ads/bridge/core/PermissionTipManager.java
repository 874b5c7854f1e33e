/*
 * Finds the explanation text for a named permission and shows it in the main activity's top tip
 * bar. Nothing happens when AdFacade reports a domestic location. A description from the online
 * "app_permission" config replaces the caller's tip. The bundled app_permission.json asset is read
 * only when neither of those gives any text. Both parsed lists are cached in the singleton after
 * their first load.
 */
package app.ads.bridge.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.base.AppCompatMainAct;
import com.weltaria.app.bean.AppPermissionInfo;

import java.util.ArrayList;
import java.util.List;

import app.ads.bridge.AdFacade;

public class PermissionTipManager {
    /**
     * Created on the first getInstance call while holding the class lock.
     */
    private static PermissionTipManager instance;

    /**
     * The online list, loaded on the first call. It is set to an empty list before parsing, so an
     * empty config is not fetched again on later calls.
     */
    List<AppPermissionInfo> appPermissions;
    List<AppPermissionInfo> defaultPermissions;

    public static PermissionTipManager getInstance() {
        if (null == instance) {
            synchronized (PermissionTipManager.class) {
                if (null == instance) {
                    instance = new PermissionTipManager();
                }
            }
        }
        return instance;
    }

    public void showPermissionTip(String name, String tip) {
        if (AdFacade.isDomesticLocation()) return;
        String desc = "";
        if(appPermissions == null) {
            appPermissions = new ArrayList<>();
            String datAppPermission = AdFacade.getOnlineConfig(AppBaseApp.cur().getMainAct(), "app_permission", "");
            if (!TextUtils.isEmpty(datAppPermission)) {
                Gson gson = new Gson();
                appPermissions = gson.fromJson(datAppPermission, new TypeToken<ArrayList<AppPermissionInfo>>() {
                }.getType());
            }
        }
        if (appPermissions != null && !appPermissions.isEmpty()) {
            for (AppPermissionInfo info : appPermissions) {
                // name must be non-null. The first entry whose name matches wins.
                if (name.equals(info.name)) {
                    desc = info.desc;
                    break;
                }
            }
        }
        // Example: with caller tip "A" and an online entry "B" for this name, "B" is shown. If
        // there is no online entry, "A" is kept.
        if (!TextUtils.isEmpty(desc)) {
            tip = desc;
        }

        // fall back to the bundled asset when neither the online config nor the caller gave a tip
        if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(tip)) {
            // The asset is read and parsed at most once while the cached list stays non-null. A
            // failed asset read gives "", which leaves the list empty.
            if(defaultPermissions == null) {
                defaultPermissions = new ArrayList<>();

                String datAppPermission = AssetTextReader.readAsset(AppBaseApp.cur().getMainAct(), "app_permission.json");
                Gson gson = new Gson();

                if (!TextUtils.isEmpty(datAppPermission)) {
                    defaultPermissions = gson.fromJson(datAppPermission, new TypeToken<ArrayList<AppPermissionInfo>>() {
                    }.getType());
                }
            }
            if (defaultPermissions != null && !defaultPermissions.isEmpty()) {
                for (AppPermissionInfo info : defaultPermissions) {
                    if (name.equals(info.name)) {
                        tip = info.desc;
                        break;
                    }
                }
            }
        }

        // The main activity is cast to AppCompatMainAct, so the tip can only be shown on that
        // type.
        if (!TextUtils.isEmpty(tip)) {
            ((AppCompatMainAct) AppBaseApp.cur().getMainAct()).showPermissionTopTips(tip);
        }
    }


}
