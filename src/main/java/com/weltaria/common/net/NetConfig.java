/*
 * Lazily builds a key-to-address table from the bundled net_hosts string array, then answers every
 * lookup from it. Entries are split at the first '=' and both sides are trimmed. An entry with no
 * '=', or with '=' as its first character, is skipped, and a later duplicate key replaces the
 * earlier one. Every getter goes through the synchronized getHosts, so the table is parsed once on
 * first use and needs the current application to be available then.
 */
package com.weltaria.common.net;

import android.text.TextUtils;

import com.weltaria.common.R;
import com.weltaria.common.UserApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器地址表：随包发布的 net_hosts（每项 "key=value"），第一次取用时读入。
 */
public class NetConfig {

    private static final NetConfig instance = new NetConfig();

    private Map<String, String> hosts;

    public static NetConfig getInstance() {
        return instance;
    }

    /**
     * Parses at most once, since hosts stays non-null after the first call. For an entry "a =
     * b=c", the key is "a" and the value is "b=c".
     */
    private synchronized Map<String, String> getHosts() {
        if (hosts == null) {
            hosts = new HashMap<>();
            for (String item : UserApp.curApp().getResources().getStringArray(R.array.net_hosts)) {
                int split = item.indexOf('=');
                if (split > 0) {
                    hosts.put(item.substring(0, split).trim(), item.substring(split + 1).trim());
                }
            }
        }
        return hosts;
    }

    /**
     * 接口域名（不带协议和端口）；group 为配置分组，包里只有 "default" 一组。未配置时为 ""。
     */
    public String getConfigValue(String key, String group) {
        // The group argument is not used, and a missing or empty value gives "".
        String value = getHosts().get(key);
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * 服务地址（协议://域名[:端口]，不带结尾的 "/"），路径直接拼在后面。未配置时为 ""。
     */
    public String getHostUrl(String key) {
        String value = getHosts().get(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Removes only one trailing slash, so "h//" becomes "h/".
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    public String getBaseUrl(String key) {
        return getHostUrl(key);
    }

    public String getHost(String key) {
        return getHostUrl(key);
    }

    /**
     * 读入地址表（已读入时不再读）。
     */
    public void loadHosts() {
        getHosts();
    }

    /**
     * CDN 根地址，以 "/" 结尾，相对路径直接拼在后面。未配置时为 ""。
     */
    public String getCdnDomain(String key) {
        String value = getHosts().get(key);
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
