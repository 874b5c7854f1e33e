/*
 * Gson model of the getInfo response: a code and a message around an optional data block that may
 * hold one announcement DTO. Gson fills the fields by reflection, and they are exposed only
 * through getters. @Keep keeps the field names intact, so the JSON keys still match after code
 * shrinking. The DTO's toString leaves out the HTML content.
 */
package com.weltaria.common.announcement.net;

import androidx.annotation.Keep;

/**
 * 公告接口的返回：{"code":"200","msg":"success","data":{"announcementInfoDTO":{…}}}；
 * 当前没有公告时 data 里没有 announcementInfoDTO。
 */
@Keep
public class AnnouncementGetInfoResponse {

    /**
     * AnnouncementApi compares it with "200"; it is kept as a string.
     */
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AnnouncementGetInfoResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }

    @Keep
    public static class Data {
        private AnnouncementInfoDTO announcementInfoDTO;

        public AnnouncementInfoDTO getAnnouncementInfoDTO() {
            return announcementInfoDTO;
        }

        @Override
        public String toString() {
            return "{announcementInfoDTO=" + announcementInfoDTO + "}";
        }
    }

    @Keep
    public static class AnnouncementInfoDTO {
        /** 文本公告 */
        public static final int TYPE_TEXT = 1;
        /** 图片公告 */
        public static final int TYPE_IMAGE = 2;

        private String announcementId;
        /**
         * TYPE_TEXT or TYPE_IMAGE; stays 0 when the key is absent, and 0 is then treated as text.
         */
        private int announcementType;
        private String announcementTitle;
        /** HTML */
        private String announcementContent;
        private String announcementImageUrl;
        /** 1 停服（关闭游戏），2 关闭对话框 */
        private int clickBehavior;

        public String getAnnouncementId() {
            return announcementId;
        }

        public int getAnnouncementType() {
            return announcementType;
        }

        public String getAnnouncementTitle() {
            return announcementTitle;
        }

        public String getAnnouncementContent() {
            return announcementContent;
        }

        public String getAnnouncementImageUrl() {
            return announcementImageUrl;
        }

        /**
         * 0 when absent. Like any value other than 1, it means AnnouncementCache shows the
         * announcement once per id.
         */
        public int getClickBehavior() {
            return clickBehavior;
        }

        @Override
        public String toString() {
            return "{announcementId=" + announcementId + ", announcementType=" + announcementType
                    + ", announcementTitle=" + announcementTitle + ", announcementImageUrl=" + announcementImageUrl
                    + ", clickBehavior=" + clickBehavior + "}";
        }
    }
}
