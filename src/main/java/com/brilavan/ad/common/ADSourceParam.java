package com.brilavan.ad.common;

/**
 * The host's settings of one ad source (network): its app id and app key.
 */
public class ADSourceParam {
    private final String appId;
    private final String appKey;

    public ADSourceParam(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }
}
