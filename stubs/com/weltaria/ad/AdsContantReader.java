// Stand-in for the ads SDK's constants reader: no ads configuration ships, so every key gives its default.
package com.weltaria.ad;

public class AdsContantReader {

    public static boolean getAdsContantValueBool(String key, boolean def) {
        return def;
    }
}
