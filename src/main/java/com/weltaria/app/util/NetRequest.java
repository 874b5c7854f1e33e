/*
 * Posts JSON to a URL as one encrypted form field and hands the decrypted reply to a
 * ResultCallback. The JSON goes through CryptoUtils into ENCODE_DATA, and Volley sends it in a
 * single 30-second attempt on a lazily created queue bound to the application context. A non-empty
 * response is decrypted with AesUtils using the caller's key. Every failure, whether from setup or
 * from the network, reaches the callback as onError(-1, "error").
 */
package com.weltaria.app.util;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.common.utils.AesUtils;
import com.weltaria.common.utils.CryptoUtils;

import app.ads.bridge.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class NetRequest {
    private static RequestQueue requestQueue;

    public static void postJson(final String url, final String jsonParam, final String key, final ResultCallback callback) {
        try {
            Listener<String> responseListener = new Listener<String>() {
                public void onResponse(String response) {
                    Logger.log("Net", "返回解密前body：" + response);
                    // An empty or null body skips decryption and goes to onSuccess unchanged.
                    if (!TextUtils.isEmpty(response)) {
                        response = AesUtils.decrypt(response, key, null);
                        Logger.log("Net", "返回解密后body：" + response);
                        if (null != callback) {
                            callback.onSuccess(response);
                        }
                    } else if (null != callback) {
                        callback.onSuccess(response);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    if (null != error) {
                        error.printStackTrace();
                        Logger.log("Net", "请求错误:" + error.getMessage());

                    } else {
                        Logger.log("Net", "请求错误");
                    }

                    if (null != callback) {
                        // The Volley error detail is only logged; callers always get the same
                        // fixed code and message.
                        callback.onError(-1, "error");
                    }
                }
            };
            EncodedPostRequest request = new EncodedPostRequest(url, encodeParams(jsonParam),
                    responseListener, errorListener);
            getRequestQueue().add(request);

        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onError(-1, "error");
            }
        }
    }

    private static HashMap<String, String> encodeParams(String jsonParam) {
        HashMap<String, String> params = new HashMap();
        Logger.log("Net", "入参加密前json：" + jsonParam);
        params.put("ENCODE_DATA", CryptoUtils.encrypt(jsonParam));
        return params;
    }

    public static void postMap(final String url, Map<String, Object> jsonParam, final String key, final ResultCallback callback) {
        // Gson serializes the map, so its values must be Gson-serializable; a null map becomes the
        // JSON text null.
        String sendJson = new Gson().toJson(jsonParam);
        postJson(url, sendJson, key, callback);
    }

    private static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created once; the static queue lives for the whole process.
            requestQueue = Volley.newRequestQueue(AppBaseApp.cur());
        }
        return requestQueue;
    }

    private static class EncodedPostRequest extends StringRequest {
        private HashMap<String, String> params;

        public EncodedPostRequest(String url, HashMap<String, String> params, Listener<String> listener, ErrorListener errorListener) {
            super(Method.POST, url, listener, errorListener);
            this.params = params;
            // A 30-second timeout with zero retries, so a timeout fails at once.
            setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley form-encodes these params into the POST body.
            return params == null ? super.getParams() : params;
        }
    }
}
