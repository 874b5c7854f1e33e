// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served): the
// members FireconfigManagerImp calls. It fetches the default FirebaseApp's template from the
// remote-config host of the shipped net_hosts setting (NetConfig "firebase-config", the stand-in
// server) the way the real client does (POST /v1/projects/<project>/namespaces/firebase:fetch with
// the app id and the API key, reply {"entries":{..},"state":..}), no more often than the
// settings' minimum interval, and answers getString from the activated values. Values are held in
// memory only.
package com.google.firebase.remoteconfig;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.common.net.NetConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final String instanceId = UUID.randomUUID().toString();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile Map<String, String> fetched;
    private volatile Map<String, String> active = new HashMap<>();
    private long lastFetchTime;

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /** The default FirebaseApp's config; FirebaseApp must be initialised. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Fetches unless the last fetch is younger than the minimum interval, then activates; true
     * when the activated values changed.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(executor, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                long now = System.currentTimeMillis();
                if (fetched == null || now - lastFetchTime >= settings.getMinimumFetchIntervalInSeconds() * 1000) {
                    fetched = fetch();
                    lastFetchTime = now;
                }
                boolean changed = !fetched.equals(active);
                active = fetched;
                return changed;
            }
        });
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? DEFAULT_VALUE_FOR_STRING : value;
    }

    private Map<String, String> fetch() throws IOException {
        FirebaseOptions options = app.getOptions();
        String base = NetConfig.getInstance().getBaseUrl("firebase-config");
        if (TextUtils.isEmpty(base)) {
            throw new IOException("no remote config host");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/v1/projects/" + options.getProjectId()
                + "/namespaces/firebase:fetch").openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("X-Goog-Api-Key", options.getApiKey());
        JsonObject body = new JsonObject();
        body.addProperty("appId", options.getApplicationId());
        body.addProperty("appInstanceId", instanceId);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) {
            throw new IOException("fetch failed: HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) bytes.write(buf, 0, n);
        }
        JsonObject reply = JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, String> values = new HashMap<>();
        // "NO_TEMPLATE" and "EMPTY_CONFIG" replies carry no entries.
        if (reply.has("entries")) {
            for (Map.Entry<String, JsonElement> e : reply.getAsJsonObject("entries").entrySet()) {
                values.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return values;
    }
}
