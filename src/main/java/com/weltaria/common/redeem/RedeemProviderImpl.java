/*
 * Sends redeem-code operations as form POSTs to the redeem host and reports each outcome through a
 * RedeemCallback. The four public methods only build their parameter map and choose a path. post
 * then adds the device identity, joins the host from NetConfig with the path, and queues a Volley
 * StringRequest on the shared queue. Volley calls back on its listeners, which pass on the reply's
 * code and msg. When the reply is not valid JSON or the request fails, the callback gets "-1" with
 * an error text.
 */
package com.weltaria.common.redeem;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetConfig;
import com.weltaria.route.redeem.RedeemCallback;
import com.weltaria.route.redeem.RedeemProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换码服务：向兑换服务器（NetConfig 的 redeem 地址）提交请求，服务器的 code 和 msg 原样交给回调；
 * 请求失败时 code 为 "-1"。身份为本机的设备 ID。
 */
public class RedeemProviderImpl implements RedeemProvider {

    private static final String TAG = "COM-Redeem";

    @Override
    public void redeemOffCode(String offcode, String oldIdentityId, RedeemCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", offcode);
        // A null old identity is sent as an empty string rather than being left out.
        params.put("oldIdentityId", oldIdentityId == null ? "" : oldIdentityId);
        post("/redeem/v1/offCode", params, callback);
    }

    @Override
    public void redeemGetAllInfo(RedeemCallback callback) {
        // Sends no fields of its own; post adds identityId.
        post("/redeem/v1/allInfo", new HashMap<String, String>(), callback);
    }

    @Override
    public void redeemVerifyCode(String offcode, RedeemCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", offcode);
        post("/redeem/v1/verify", params, callback);
    }

    @Override
    public void redeemGetCode(String productId, RedeemCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        post("/redeem/v1/getCode", params, callback);
    }

    private void post(String path, final Map<String, String> params, final RedeemCallback callback) {
        // Written into the map the caller built, after the caller's own fields, so a caller field
        // named identityId would be overwritten.
        params.put("identityId", UserAppHelper.getDeviceId(false));
        // When no redeem host is configured, the URL is just the path, for example
        // "/redeem/v1/verify".
        String url = NetConfig.getInstance().getHostUrl("redeem") + path;
        UserApp.LogD(TAG, "request " + url + " " + params);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        UserApp.LogD(TAG, "response " + response);
                        try {
                            JSONObject reply = new JSONObject(response);
                            // The code field is required: a reply without it throws JSONException
                            // and takes the "-1" branch. A missing msg becomes "".
                            callback.onResult(reply.getString("code"), reply.optString("msg"));
                        } catch (JSONException e) {
                            callback.onResult("-1", "bad reply: " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UserApp.LogD(TAG, "request failed " + error);
                        callback.onResult("-1", String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        // The tag lets queued redeem requests be cancelled together.
        request.setTag("RedeemThread");
        VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue().add(request);
    }
}
