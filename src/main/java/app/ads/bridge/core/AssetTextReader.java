package app.ads.bridge.core;

import android.content.Context;
import android.content.res.AssetManager;

import com.weltaria.app.base.AppBaseApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 功能:从assets目录下读取文本资源
 */
public class AssetTextReader {

    /**
     * Lines are joined with no separator, so line breaks are dropped. Any failure is printed and
     * yields whatever was read so far, possibly "". A null context falls back to the main
     * activity. The reader is closed after reading.
     */
    private static String readAssetContent(Context context, String filePath) {
        StringBuilder content = new StringBuilder();
        try {
            Context ctx = context == null ? AppBaseApp.cur().getMainAct() : context;
            AssetManager assetManager = ctx.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filePath)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    content.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content.toString();
    }

    public static String readAsset(Context context, String filePath) {
        return readAssetContent(context, filePath);
    }

}
