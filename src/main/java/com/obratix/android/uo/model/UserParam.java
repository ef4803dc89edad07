/*
 * Extends User so one object carries both the answered user fields and the channel's login values.
 * The constructor sets four User fields and leaves the rest at their defaults.
 */
package com.obratix.android.uo.model;

/**
 * A user with the channel's login values that go to bind.session.
 */
public class UserParam extends User {
    public String auth_info_type;
    public String auth_info;
    public String extra;
    public String tencentLoginType;
    public String ip;
    public String machine_id;
    public String pps_sign;
    public String pps_timestamp;
    public String kugou_timestamp;
    public String nubia_game_id;
    /**
     * These are UserParam's own fields, apart from the same-named ones in OrderModel.
     */
    public String platformId;
    public String subPatformId;
    public String ouwan_timestamp;
    /**
     * A nested holder that stays null unless a channel fills it.
     */
    public KaopuInfo kaopu_info;
    public String huawei_timestamp;
    public String oppo_ssoid;
    public String quickSDK_channel_id;
    public String kuaikan_deviceLogin;
    public String samsungSignValue;
    public String lyg_agentgame;
    public String lyg_url;
    public String jrtt_user_type;
    public String toutiao_open_id;
    public String level;
    public String hf_channel;
    public String hf_sid;
    public String hf_sdk_version;
    public String wegame_open_id;

    public UserParam(String uid, String channelUID, String channelToken, String channelUName) {
        // uid goes into the inherited userID, so code that reads a User sees it.
        this.userID = uid;
        this.channelUID = channelUID;
        this.channelToken = channelToken;
        this.channelUName = channelUName;
    }

    /**
     * Plain text fields with no constructor, all starting null.
     */
    public static class KaopuInfo {
        public String openid;
        public String tag;
        public String tagid;
        public String appid;
        public String channelKey;
        public String r;
        public String devicetype;
        public String imei;
        public String sign;
        public String url;
    }
}
