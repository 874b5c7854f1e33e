/*
 * Loads images into an ImageView through Glide, and every request is bound to the app's main
 * activity from AppBaseApp. The path loaders skip null or empty paths, center-crop, and may also
 * resize and show a placeholder. The file loaders turn off animation, use high priority, and add a
 * cache signature built from a per-path timestamp in TimestampRegistry. When that timestamp
 * changes, Glide treats the file as a new key and decodes it again instead of reusing the cached
 * result.
 */
package com.obdavex.data.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.obdavex.data.material.TimestampRegistry;
import com.weltaria.app.base.AppBaseApp;

import java.io.File;

public class ImageLoader {

    public static void loadImageSized(ImageView imageView, String path, int targetWidth, int targetHeight) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        RequestOptions options = path.contains("file:") ? new RequestOptions().transform(new CenterCrop()).priority(Priority.HIGH).override(targetWidth, targetHeight) : new RequestOptions().transform(new CenterCrop()).override(targetWidth, targetHeight);
        // The path goes through normalizeUrl, which hands it back unchanged.
        Glide.with(AppBaseApp.cur().getMainAct()).load(normalizeUrl(path)).apply(options).into(imageView);
    }

    public static void loadImageTransformed(ImageView imageView, String path, int placeholderResId, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Same as loadImageSized, with the placeholder drawable (placeholderResId) after
        // the size override.
        RequestOptions options = path.contains("file:") ? new RequestOptions().transform(new CenterCrop()).priority(Priority.HIGH).override(width, height).placeholder(placeholderResId) : new RequestOptions().transform(new CenterCrop()).override(width, height).placeholder(placeholderResId);
        Glide.with(AppBaseApp.cur().getMainAct()).load(normalizeUrl(path)).apply(options).into(imageView);
    }

    public static void loadImage(ImageView imageView, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        RequestOptions options = path.contains("file:") ? new RequestOptions().transform(new CenterCrop()).priority(Priority.HIGH) : new RequestOptions().transform(new CenterCrop());
        Glide.with(AppBaseApp.cur().getMainAct()).load(normalizeUrl(path)).apply(options).into(imageView);
    }

    /**
     * There is no empty check here, so file must be non-null because its path is read to build the
     * signature.
     */
    public static void loadFile(ImageView imageView, File file) {

        RequestOptions options = new RequestOptions().dontAnimate().priority(Priority.HIGH);

        // The ObjectKey holds the timestamp registered for this exact path string. The same file
        // reached through a different path string is cached separately.
        Glide.with(AppBaseApp.cur().getMainAct()).load(file).apply(options).signature(new ObjectKey(TimestampRegistry.getInstance().getTimestamp(file.getPath()))).into(imageView);
    }

    public static void loadFileSized(ImageView imageView, File file, int targetWidth, int targetHeight) {
        RequestOptions options = new RequestOptions().dontAnimate().priority(Priority.HIGH).override(targetWidth, targetHeight);
        Glide.with(AppBaseApp.cur().getMainAct()).load(file).apply(options).signature(new ObjectKey(TimestampRegistry.getInstance().getTimestamp(file.getPath()))).into(imageView);
    }


    /**
     * Returns its argument as is. All three path loaders route through it, so any URL rewriting
     * would apply to each of them.
     */
    public static String normalizeUrl(String url) {
        return url;
    }
}
