/*
 * Stand-in for the heartbeat library's player values.
 */
package com.android.data.sdk.domain.model;

public class DataParamsModel {
    private String uid;
    private String serverId;
    private String appId;
    private String merchantId;
    private String age;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServer_id(String serverId) {
        this.serverId = serverId;
    }

    public void setApp_id(String appId) {
        this.appId = appId;
    }

    public void setMerchant_id(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
