/*
 * Gson maps the amountObtain reply onto these read-only fields.
 */
package gson.config.bean.local;

import androidx.annotation.Keep;

/**
 * 买量来源接口（amountObtain）的回包：{code, msg, data:{afsource}}。
 */
@Keep
public class AppsFylerResponseBean {
    /**
     * Fields are filled by reflection; there are no setters.
     */
    private String code;
    private String msg;
    private AppsFlyerData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AppsFlyerData getData() {
        return data;
    }

    @Keep
    public static class AppsFlyerData {
        private String afsource;

        public String getAfsource() {
            return afsource;
        }
    }
}
