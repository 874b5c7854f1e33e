/*
 * Copies a bundled asset to a file path and reads a text asset into one string, using the main
 * activity's asset manager when no usable Context is given. copyAsset creates the parent folders,
 * then copyAndClose pumps bytes through copyStream in 1 KB chunks and closes both streams. The
 * caller learns the outcome only through the callback, which gets the destination path on success
 * and null on any exception. The close helpers print and swallow close errors, so a close error
 * never replaces the copy's own result.
 */
package com.obdavex.data.image;

import android.content.Context;

import app.ads.bridge.DataCallback;

import com.weltaria.app.base.AppBaseApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetUtils {

    public static void copyAsset(Context context, String assetName, String path,
                                 DataCallback<String> callback)
    {
        try {
            // A bare name such as "a.txt" has no parent, and the resulting exception reaches the
            // catch below, so the callback gets null; path needs a directory part.
            File parentFile = new File(path).getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            InputStream open = AppBaseApp.cur().getMainAct().getAssets().open(assetName);
            OutputStream fileOutputStream = new FileOutputStream(path);
            // Both streams are closed, whether the copy succeeds or throws.
            copyAndClose(open, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // Failure is reported as null, so callers tell success from failure by checking
                // the result for null rather than by catching.
                callback.onResult(null);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(path);
        }
    }

    private static void copyStream(InputStream inputStream, OutputStream outputStream)
            throws IOException
    {
        byte[] buffer = new byte[1024];
        while (true) {
            // read returns up to 1024 bytes, or -1 at end of stream; only the count actually read
            // is written, so the last partial chunk is not padded.
            int read = inputStream.read(buffer);
            if (-1 == read) {
                return;
            } else {
                outputStream.write(buffer, 0, read);
            }
        }
    }

    public static String readAsset(Context context, String str) {
        return readAssetText(context, str);
    }

    private static void closeInput(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void copyAndClose(InputStream inputStream, OutputStream outputStream)
            throws IOException
    {
        try {
            copyStream(inputStream, outputStream);
        } finally {
            // Input is closed before output, and each close is guarded separately, so a failed
            // input close still lets the output close.
            closeInput(inputStream);
            closeOutput(outputStream);
        }
    }

    private static void closeOutput(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String readAssetText(Context context, String str) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream open = null;
        try {
            if (context == null) {
                // A null context falls back to the main activity, so callers may pass null.
                context = AppBaseApp.cur().getMainAct();
            }
            open = context.getAssets().open(str);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    // readLine strips line terminators and nothing is appended between lines, so
                    // an asset holding "a\nb" comes back as "ab".
                    stringBuilder.append(readLine);
                } else {
                    return stringBuilder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a missing asset or a read error, the text gathered so far is returned; an empty
            // asset and an unreadable one both yield "".
            return stringBuilder.toString();
        } finally {
            closeInput(open);
        }
    }

}
