/*
 * Stand-in for the tracking library's base-info source: the values the host app supplies.
 */
package com.base.trackingdata.common;

public interface TrackBaseInfoDelegate {
    boolean enableReport();

    String getConfigUrl();

    String getReportUrl();

    String getProductId();

    String getGameId();

    String getServerId();

    String getChannelId();

    String getMerchantId();

    String getSdkType();

    String getSdkVer();

    String getLogAppId();

    String getLogTopicId();

    String getUdid();

    String getBuvid();

    String getBdid();

    String getModel();

    String getBrand();

    String getOSVersion();

    String getUid();

    String getGameOpenId();

    String getAdid();

    String getOneSdkVersion();
}
