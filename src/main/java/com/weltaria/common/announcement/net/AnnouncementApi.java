/*
 * Network access for announcements. requestInfo sends a Volley GET to NetConfig's announcement
 * host plus INFO_PATH, parses the body with Gson and passes the result to the callback.
 * downloadImage streams an image into a file on a background thread. The Volley queue is created
 * lazily from the application context and reused. Downloads share one single-thread executor, so
 * they run one at a time in submission order. Successful info requests are counted through
 * AnnouncementStats before onSuccess.
 */
package com.weltaria.common.announcement.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.weltaria.common.announcement.statistics.AnnouncementStats;
import com.weltaria.common.net.NetConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公告接口：GET {announcement 域名}/announcement/v1/getInfo 取当前公告；图片公告的图片另外下载。
 */
public class AnnouncementApi {

    public static final String INFO_PATH = "/announcement/v1/getInfo";
    /**
     * Compared as a string with the code field of the body, not with the HTTP status.
     */
    private static final String SUCCESS_CODE = "200";

    /**
     * Created lazily under the class lock by getRequestQueue.
     */
    private static RequestQueue requestQueue;
    /**
     * With a single thread, a second download waits until the first ends.
     */
    private static final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();

    /**
     * code 为 "200" 时回调 onSuccess（并统计请求成功），其他 code、HTTP 错误、连不上或解析失败都回调 onFailed。
     */
    public static void requestInfo(Context context, final NetCallback<AnnouncementGetInfoResponse> callback) {
        String url = NetConfig.getInstance().getHostUrl("announcement") + INFO_PATH;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                AnnouncementGetInfoResponse response;
                try {
                    // Gson returns null for an empty body, which the check below treats as an
                    // empty response.
                    response = new Gson().fromJson(body, AnnouncementGetInfoResponse.class);
                } catch (JsonParseException e) {
                    callback.onFailed("-1", "bad response: " + e.getMessage());
                    return;
                }
                // Example: a body with code "500" and msg "busy" calls onFailed("500", "busy"). A
                // missing code fails the same way, with a null code.
                if (response == null || !SUCCESS_CODE.equals(response.getCode())) {
                    callback.onFailed(response == null ? "-1" : response.getCode(), response == null ? "empty response" : response.getMsg());
                    return;
                }
                AnnouncementStats.reportRequestSuccess();
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without an HTTP response, as on a timeout or a lost connection, the code is
                // "-1"; otherwise it is the status, such as "404".
                String code = error.networkResponse == null ? "-1" : String.valueOf(error.networkResponse.statusCode);
                callback.onFailed(code, String.valueOf(error));
            }
        });
        // 公告不走 HTTP 缓存，每次进游戏都问服务器
        request.setShouldCache(false);
        // Volley's default delivery runs both listeners on the main thread.
        getRequestQueue(context).add(request);
    }

    /**
     * 后台线程把图片下载到 file，主线程回调；失败时删掉没下完的文件。
     */
    public static void downloadImage(final String url, final File file, final NetCallback<File> callback) {
        // The handler is bound to the main looper whatever thread calls, so both callbacks arrive
        // on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // 15-second limits, one for connecting and one for each read.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    try {
                        // Any status other than 200 becomes an IOException, so it takes the
                        // failure path below.
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + conn.getResponseCode());
                        }
                        // An existing file is overwritten. try-with-resources closes both streams
                        // before disconnect runs.
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                            }
                        }
                    } finally {
                        // Disconnects even when the copy throws, before the catch below runs.
                        conn.disconnect();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (final IOException e) {
                    // Removes a partial file so a later read does not find a truncated image.
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed("-1", e.toString());
                        }
                    });
                }
            }
        });
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
