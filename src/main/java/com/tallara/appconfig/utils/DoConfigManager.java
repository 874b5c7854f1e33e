/*
 * HttpManager implementation backed by the application-wide Volley request queue. asyncGet turns
 * the params into a query string and sends a string request, while asyncPost sends the params as a
 * JSON object body. Both pass a successful body to onResponse and a failure to onError as the
 * VolleyError's string form.
 */
package com.tallara.appconfig.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserApp;
import com.tallara.appconfig.listener.HttpManager;

import java.util.Map;

import org.json.JSONObject;

public class DoConfigManager implements HttpManager {
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull HttpCallback httpCallback) {
        // Keys and values are URL-encoded.
        StringBuffer buffer = new StringBuffer(url);
        // Example: url u with params {ENCODE_DATA: "a b"} becomes "u?ENCODE_DATA=a%20b"; with
        // empty params the url is used as given.
        if (!params.isEmpty()) {
            buffer.append("?");//拼接请求参数
            for (Map.Entry<String, String> entry : params.entrySet()) {
                buffer.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
                buffer.append("&");
            }
            // Drops the trailing & after the last pair.
            buffer.deleteCharAt(buffer.length() - 1);
        }

        // The application-wide request queue, on the application context rather than any activity.
        VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue().add(//使用volley
                new StringRequest(buffer.toString(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        httpCallback.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        httpCallback.onError(volleyError.toString());
                    }
                }) {
                    //使用框架的传输加密功能
                    protected boolean useFrameworkEncryption() {
                        return true;
                    }
                }
        );
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull HttpCallback httpCallback) {
        // Every value is a string, so the body is a flat JSON object of strings.
        JSONObject jsonParams = new JSONObject(params);

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, jsonParams
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                httpCallback.onResponse(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                httpCallback.onError(error.toString());
            }
        });
        // The tag lets queued POST requests be found or cancelled as a group.
        request.setTag("Post");

        VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue().add(request);
    }
}
