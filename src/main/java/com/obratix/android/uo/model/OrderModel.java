/*
 * A mutable record filled in two stages. A constructor sets the game's side, then the server's
 * answer and the channel values are assigned field by field. No field is checked or copied here,
 * so every holder of the object sees later changes.
 */
package com.obratix.android.uo.model;

/**
 * An order on its way through the SDK server and the channel: what the game asked for, then what
 * the server answered (trade number, URLs, the channel's data).
 */
public class OrderModel {
    public String uid;
    public String channelUName;
    public String roleId;
    public String roleName;
    public String zoneId;
    public String productName;
    /**
     * total_fee and game_money are ints and stay 0 when the first constructor is used.
     */
    public int total_fee;
    public int game_money;
    public String cp_out_trade_no;
    public String subject;
    public String extension_info;

    /**
     * No constructor sets any field from here on, so each stays null until the server's answer or
     * the channel code assigns it.
     */
    public String notify_url;
    public String return_url;
    public String channel_sign;
    public String sign;
    public String bs_trade_no;
    public String product_id;
    public String uo_product_id;
    public String extral_info;
    public String channel_product_id;
    public String channel_money;
    public String channel_cp_id;
    public String channel_token;
    public String channel_uid;
    public String create_timeStamp;
    public String ali_creator;
    public String samsung_appid;
    public String samsung_order_params;
    public String netease_pay_sdk_version;
    public String netease_pay_url;
    public String platformId;
    public String subPatformId;
    public String direct_mode;
    public String jinli_user_id;
    public String jinli_submit_time;
    public String jinli_order_info;
    public String kuaishou_channelid;
    public String openid;
    public String openkey;
    public String pf;
    public String pfkey;
    /**
     * The only boolean here; false until it is set.
     */
    public boolean tencent_success;
    public String vivo_accesskey;
    public String vivo_trans_no;
    public String meizu_createTime;
    public String meizu_sign;
    public String anzhi_orderJsonData;
    public String uc_sign;
    public String fan_sign;
    public String kuaikan_trans_data;
    public String kuaikan_sign;
    public String meitu_pay_info;

    /**
     * For an order named by its product: money fields stay 0, and cp_out_trade_no, subject and
     * extension_info stay null.
     */
    public OrderModel(String uid, String channelUName, String roleId, String roleName, String zoneId,
                      String productName) {
        this.uid = uid;
        this.channelUName = channelUName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.zoneId = zoneId;
        this.productName = productName;
    }

    /**
     * For an order priced by the game: channelUName and productName stay null.
     */
    public OrderModel(String uid, String roleId, String roleName, String zoneId, int total_fee,
                      int game_money, String cp_out_trade_no, String subject, String extension_info) {
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = cp_out_trade_no;
        this.subject = subject;
        this.extension_info = extension_info;
    }
}
