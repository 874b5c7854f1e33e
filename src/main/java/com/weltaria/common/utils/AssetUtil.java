/*
 * Checks whether an asset exists by trying to open it.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * assets 文件查询。
 */
public class AssetUtil {

    /**
     * assets 根目录下有这个文件时为 true。
     */
    public static boolean exists(Context context, String assetName) {
        // try-with-resources closes the stream, and any IOException, including file not found,
        // gives false.
        try (InputStream in = context.getAssets().open(assetName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
