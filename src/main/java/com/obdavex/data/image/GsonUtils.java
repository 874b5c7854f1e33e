/*
 * Parses JSON arrays into lists of bean types through one lazily created Gson instance that all
 * three parsers share. Each anonymous TypeToken subclass carries the full generic list type past
 * erasure, so Gson builds the right element class.
 */
package com.obdavex.data.image;

import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.bean.ComUserItemDecal;
import com.obdavex.data.bean.PositionEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    private static Gson gson;

    public static List<PositionEntity> fromJsonPositions(String str) {
        return getGson().fromJson(str, new TypeToken<List<PositionEntity>>() {}.getType());
    }

    public static ArrayList<ComBeautify> fromJsonBeautifies(String str) {
        // Only this parser turns malformed JSON into null; the other two let Gson's exception
        // reach the caller.
        try {
            return getGson().fromJson(str, new TypeToken<ArrayList<ComBeautify>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<ComUserItemDecal> fromJsonDecals(String str) {
        return getGson().fromJson(str, new TypeToken<ArrayList<ComUserItemDecal>>() {}.getType());
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
