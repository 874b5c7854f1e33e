// Stand-in for the Google Play billing wrapper's purchase record (see DBTGooglePayUtil).
package com.weltaria.ad;

public class DBTGoogleBean {
    private final String proId;
    private final String platOrderNo;
    private final String googleToken;

    public DBTGoogleBean(String proId, String platOrderNo, String googleToken) {
        this.proId = proId;
        this.platOrderNo = platOrderNo;
        this.googleToken = googleToken;
    }

    public String getProId() {
        return proId;
    }

    public String getPlatOrderNo() {
        return platOrderNo;
    }

    public String getGoogleToken() {
        return googleToken;
    }
}
