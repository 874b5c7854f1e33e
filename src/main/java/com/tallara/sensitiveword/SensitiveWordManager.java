/*
 * Gives the app two ways to find sensitive words. The local path is init, which loads the local
 * word tree on a worker thread and schedules checkForUpdate; findSensitiveWords then queries that
 * filter. The remote path is fetchSensitiveWords, which posts a keyword to a server and falls back
 * to the local path on any failure. checkForUpdate compares the stored version with one parsed
 * from an online-config URL and, if the server is newer, downloads the file, saves it, records the
 * version and reloads the filter. All state is static, shared through filter and currentVersion.
 */
package com.tallara.sensitiveword;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.onlineconfig.OnlineConfig;
import com.weltaria.common.utils.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 敏感词获取管理类
 * 可通过接口获取敏感词，也可使用本地词库，本地词库可在线更新
 *
 */
public class SensitiveWordManager {
    public static String VERSION_PREF_KEY = "key_sensit_word";
    private static String currentVersion; //当前版本
    private static SensitiveWordFilter filter;
    public static String logTag = "COM-SensitiveWord";
    public static String defaultVersion = "2.4";
    public static String builtinWordFile = "jfwords.txt";
    public static String localWordFile = "SensitiveWord.txt";

    /************************************************对外公开的方法********************************************/

    //使用本地词库查找敏感词，
    public static Set<String> findSensitiveWords(String str) {
        // Returns null when init has not created the filter. It returns an empty set while the
        // tree is still loading, because the filter skips matching until it has a tree.
        log("检查获取敏感词：" + str);
        //先替换需排除的特殊字符
        String filterConfig = BaseActivityHelper.getOnlineConfigParams("sensitiveWordFilter");
        if (TextUtils.isEmpty(filterConfig)) {
            filterConfig = " &";
        }
        try {
            // The configured characters are placed inside a regex character class and removed
            // before matching, so the default " &" drops spaces and ampersands. If the configured
            // string makes an invalid pattern, the exception is caught and the text is matched
            // unchanged.
            str = str.replaceAll("([" + filterConfig + "])", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("替换特殊字符后检查获取敏感词：" + str);
        long time_start = System.currentTimeMillis();
        if (filter != null) {
            Set<String> ret = filter.findAllMatches(str, SensitiveWordFilter.defaultMatchMode);
            log("匹配到敏感词：" + ret.toString());
            log("用时毫秒:" + (System.currentTimeMillis() - time_start));
            return ret;
        } else {
            return null;
        }
    }


    /***********************************************私有方法************************************************/

    /*
     * 下载敏感词词库文件, 下载完成后，这里直接做了本地文件替换。
     * 然后，跟新SharePerfence中的version,在线版本肯定比内置版要新
     * */
    private static void downloadWordFile(final String version, final String url) {
        // Uses the UTF-8 request subclass so that the downloaded word file is decoded as UTF-8
        // rather than by Volley's header-based default.
        RequestQueue mRequestQueue = VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue();
        Utf8StringRequest request = new Utf8StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        log("下载完成：" + response);
                        // The listener runs on Volley's delivery thread, so saving and reloading
                        // are handed to the app thread pool. The file is written before the
                        // version preference, so a failed save leaves the old version recorded and
                        // skips the reload.
                        UserAppHelper.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                //保存到本地词库文件
                                //更新版本（这里有先后顺序，和竞争）
                                //重新ini词库，重载树结构
                                try {
                                    log("开始保存文件");
                                    saveToFile(localWordFile, response);
                                    //更新版本就不检测了，直接启动的时候，看着原来的版本起用吧
                                    UserAppHelper.setSharePrefParamValue(VERSION_PREF_KEY, version);
                                    //过滤器
                                    if (filter != null) {
                                        filter.updateWords(version, getLocalWordFilePath());
                                    }
                                } catch (IOException e) {
                                    log("保存文件报错");
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        log("下载报错了");
                        if (error != null) {
                            error.printStackTrace();
                        }
                    }
                });
        request.setTag("SensitiverWordThread");
        mRequestQueue.add(request);
    }

    private static String getLocalWordFilePath() {
        // Points into the app's private files directory, the same place saveToFile writes
        // localWordFile through openFileOutput.
        File f = UserApp.curApp().getFileStreamPath(localWordFile);
        if (f == null) {
            return "";
        } else {
            return f.getPath();
        }
    }

    private static void saveToFile(String filename, String strContent) throws IOException {
        FileOutputStream output = null;
        try {
            //Context.MODE_PRIVATE表示以私有的方式操作，
            //这里应该写app的getFilesDir()下,与文件管理器中看到的并不一样
            output = UserApp.curApp().openFileOutput(filename, Context.MODE_PRIVATE);
            // getBytes() with no argument uses the platform default charset, which is UTF-8 on
            // Android. MODE_PRIVATE overwrites any earlier file.
            byte[] bytes = strContent.getBytes();
            output.write(bytes);
        } finally {
            if (output != null)
                output.close();
        }
    }

    /*
     * 从服务器获取敏感词
     * 失败时使用本地词库的敏感词
     * */
    public static void fetchSensitiveWords(final String keyword, final ResultCallback<String> callback) {

        // Sends a POST with the keyword as a form parameter. The callback receives a comma-joined
        // string in every outcome: the server's list, or the local matches when the server replies
        // with a code other than 200, sends bad JSON or the network fails. It can receive null
        // when nothing is found.
        final String URL_LIST = NetConfig.getInstance().getHostUrl("bestword")
                + "/api/v1/findAllWord";
        log("getSensitiveWordByUrl：" + URL_LIST);
        RequestQueue mRequestQueue = VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST,
                URL_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log("通过接口获取敏感词：" + response);
                        Set<String> list_first = new HashSet<>();
                        try {
                            JSONObject rObject = new JSONObject(response);
                            String str_first = "";
                            int code = rObject.getInt("code");
                            // Only code 200 counts as success. Duplicate words in the result array
                            // collapse in the set before joining.
                            if (code == 200) {
                                JSONArray resultArray = rObject.getJSONArray("result");
                                for (int i = 0; i < resultArray.length(); i++) {
                                    String key = resultArray.getString(i);
                                    list_first.add(key);
                                }
                                str_first = SensitiveWordManager.joinWords(list_first);
                            } else {
                                log("通过接口获取敏感词失败：" + rObject.getString("msg"));
                                //失败，用本地词库的敏感词
                                str_first = SensitiveWordManager.joinWords(SensitiveWordManager.findSensitiveWords(keyword));
                            }

                            callback.onResult(str_first);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //返回数据有误，用本地词库的敏感词
                            callback.onResult(SensitiveWordManager.joinWords(SensitiveWordManager.findSensitiveWords(keyword)));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        log("获取敏感词接口失败...>" + error);
                        if (error != null) {
                            error.printStackTrace();
                        }
                        //失败，用本地词库的敏感词
                        callback.onResult(SensitiveWordManager.joinWords(SensitiveWordManager.findSensitiveWords(keyword)));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("keyword", keyword);
                return map;
            }

            //修改解码，强制采用utf-8的编码，否则volley默认iso-8859-1
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Overrides Volley's decoding, which follows the response headers, so the body
                    // is always read as UTF-8.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            //启用框架的加解密
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        request.setTag("SensitiverWordThread");
        mRequestQueue.add(request);
    }


    /*
     * 启动分后查询一下更新，是否有新版本，目前放在应用启动
     * 在线版本从onlineconfig拉取
     * */
    public static void checkForUpdate() {
        log("检查敏感词新配置");
        String localVersion = UserAppHelper.getSharePrefParamValue(VERSION_PREF_KEY, defaultVersion);
        log("本地版本：" + localVersion);
        String onLineUrlBySP = OnlineConfig.getParam("minganciku");
        log("在线参数url：" + onLineUrlBySP);
        if (!TextUtils.isEmpty(onLineUrlBySP)) {
            try {
                // Takes the version from the file name at the end of the URL. Group 1 also takes
                // the single non-slash character before the digits. For ".../2.5.txt" the scan
                // settles on "2.5"; the loop keeps the last match.
                Pattern pattern = Pattern.compile("([^/][0-9.]+)\\.txt$");
                Matcher m = pattern.matcher(onLineUrlBySP);
                String serverVersion = "";
                while (m.find()) {
                    serverVersion = m.group(1);
                }
                if (!TextUtils.isEmpty(serverVersion)) {
                    // Versions compare as floats, so "2.10" counts as 2.1. A version string that
                    // cannot be parsed throws, and the catch below stops the download.
                    float cVersion = Float.valueOf(localVersion);
                    float sVersion = Float.valueOf(serverVersion);
                    log("服务器版本：" + serverVersion);
                    if (sVersion > cVersion) {//在线服务器版本大于本地版，重载
                        log("需要处理：" + cVersion);
                        downloadWordFile(serverVersion, onLineUrlBySP);
                    } else {
                        log("不需要处理");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //输出调试日志
    public static void log(String info) {
        UserApp.LogD(logTag, info);
    }

    public static synchronized void init() {
        log("开始初始化");
        // Begins at the built-in version and switches to the stored one only if that is not lower.
        // If the stored value cannot be parsed, it stays on the built-in version.
        currentVersion = defaultVersion; //硬编码内置版本
        //获取SharePreference中的词库，和内置版本比较
        String localVer = UserAppHelper.getSharePrefParamValue(VERSION_PREF_KEY, currentVersion);
        try {
            float localVersion = Float.valueOf(localVer);
            float builtinVersion = Float.valueOf(defaultVersion);
            if (builtinVersion > localVersion) {
                currentVersion = defaultVersion;
            } else {
                currentVersion = localVer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String wordFilePath = getLocalWordFilePath();
        // The filter is created once and reused, so a second init call reloads its tree instead of
        // replacing the object.
        if (filter == null) {
            filter = new SensitiveWordFilter();
        }
        //开启线程负责词库加载
        UserAppHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                filter.loadWordTree(currentVersion, wordFilePath);
            }
        });
        //延迟10秒检查词库更新
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                checkForUpdate();
            }
        }, 10000);
        log("初始化结束");
    }


    /**
     * Returns null for a null or empty set; otherwise it returns the words joined with commas, for
     * example {"a","b"} becomes "a,b", with no fixed order because HashSet order is unspecified.
     * The last substring removes the trailing comma.
     */
    private static String joinWords(Set<String> set) {
        if (set == null || set.isEmpty()) {
            return null;
        }
        StringBuffer sensitiveWords = new StringBuffer();
        for (Iterator<String> i = set.iterator(); i.hasNext(); ) {
            String word = i.next();
            sensitiveWords.append(word);
            sensitiveWords.append(",");
        }
        String result = sensitiveWords.toString();
        return result.substring(0, result.length() - 1);
    }

    /**
     * A GET request that always decodes the body as UTF-8. If that charset is missing, it still
     * reports success, but with a null string.
     */
    public static class Utf8StringRequest extends StringRequest {
        public Utf8StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                parsed = new String(response.data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                parsed = null;
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
