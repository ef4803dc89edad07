/*
 * A plain holder of public fields that nothing here validates. The account-closing fields share
 * the object with the login ones.
 */
package com.obratix.android.uo.model;

/**
 * The signed-in user as the SDK server answers it (bind.session).
 */
public class User {
    public String userID;
    public String sessionid;
    public String user_token;
    public String channelUID;
    public String channelToken;
    public String channelUName;
    public String channelID;
    /**
     * age and auth_stats are ints that stay 0 until assigned.
     */
    public int age;
    public int auth_stats;

    public String hf_verified_uid;
    public String toutiao_channel_uid;
    public String coolpadExpiresIn;
    public String coolpadOpenId;
    public String coolpadRefrestoken;
    public String creator;

    // 注销申请信息
    public long apply_time;
    public long close_time;
    public long server_time;
    public String tips;
    public String gameRoleJSONString;
}
