/*
 * Turns a Uri from a file or document picker into a path the app can open as a File. getPath first
 * tries direct paths: file Uris, primary external-storage documents and raw download ids. If none
 * applies, it asks the media provider for the _data column through getDataColumn. When that yields
 * nothing readable, copyToCache writes the content into the app cache and returns the copy's path.
 */
package com.weltaria.common.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择器返回的 Uri 转成文件路径。
 */
public class UriUtils {

    /**
     * file:// 直接取路径；文档和 content:// 先查媒体库的 _data 列；查不到（Android 10 起常见）时把内容
     * 按原文件名复制到缓存目录，返回副本路径。都不行时返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path, so no provider is asked.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // A document id has the form "type:rest", for example "primary:Download/a.txt" or
            // "image:42".
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // The length check skips an id with no colon, such as a bare "primary", which has
                // no relative path.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    // "primary:Download/a.txt" becomes the external storage directory followed by
                    // "/Download/a.txt". This return does not reach the canRead check below.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    // "raw:/storage/emulated/0/Download/a.txt" yields
                    // "/storage/emulated/0/Download/a.txt".
                    return docId.substring(4);
                }
                try {
                    // A numeric id such as "17" is appended to the public downloads table Uri, and
                    // that row's _data column is read.
                    path = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                } catch (NumberFormatException e) {
                    // msf:123 之类的 id 不是下载表的行号
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Any type other than image, video or audio is looked up in the general
                    // external files table.
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // For "image:42" this queries the images table with _id=42.
                path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // Covers both a missing path and one the app may not read. In either case the content is
        // copied through the resolver instead.
        if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
            path = copyToCache(context, uri);
        }
        return path;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // try-with-resources closes the cursor on every path. Any failure, including a missing
        // column, is logged and ends in null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            AppLogger.log("UriUtils", "no _data for " + uri + ": " + e);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        // The display name gives the copy the file name the user saw, such as "photo.jpg".
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            AppLogger.log("UriUtils", "no name for " + uri + ": " + e);
        }
        if (TextUtils.isEmpty(name)) {
            // The last path segment is used as a second choice when the provider gives no name.
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "file_select");
        dir.mkdirs();
        // getName drops any directory parts of the name, so the copy stays inside file_select. A
        // later file with the same name overwrites the earlier copy.
        File file = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            AppLogger.log("UriUtils", "copy " + uri + " failed: " + e);
            return null;
        }
    }
}
