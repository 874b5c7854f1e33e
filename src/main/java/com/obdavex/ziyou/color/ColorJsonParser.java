/*
 * Turns JSON strings into the module's beans with the shared Gson instance; malformed input makes
 * Gson throw JsonSyntaxException.
 */
package com.obdavex.ziyou.color;

import com.google.gson.reflect.TypeToken;
import com.obdavex.data.image.GsonUtils;
import com.obdavex.ziyou.bean.ZyUserColorGroup;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.bean.ZyUserInfoEntity;
import com.obdavex.ziyou.bean.pick.ZyColorPlat;

import java.util.ArrayList;

/**
 * Gson parsing of the module's stored and bundled JSON.
 */
public class ColorJsonParser {

    public static ArrayList<ZyColorPlat> parseColorPlatList(String json) {
        // The anonymous TypeToken subclass keeps the element type, which erasure would drop from a
        // plain ArrayList.class, so the list holds ZyColorPlat objects and not generic maps.
        return GsonUtils.getGson().fromJson(json, new TypeToken<ArrayList<ZyColorPlat>>() {}.getType());
    }

    public static ZyUserInfoEntity parseUserInfo(String json) {
        return GsonUtils.getGson().fromJson(json, ZyUserInfoEntity.class);
    }

    public static ArrayList<ZyUserColorGroup> parseColorGroupList(String json) {
        return GsonUtils.getGson().fromJson(json, new TypeToken<ArrayList<ZyUserColorGroup>>() {}.getType());
    }

    public static ArrayList<ZyUserColorInfo> parseColorInfoList(String json) {
        return GsonUtils.getGson().fromJson(json, new TypeToken<ArrayList<ZyUserColorInfo>>() {}.getType());
    }
}
