package com.brilavan.ad.common;

/**
 * Shared definitions of the ad side.
 */
public class ADDefine {

    /**
     * What an open reported: the ad was shown, the open succeeded, or it failed.
     */
    public enum ADResult {
        SHOW,
        SUCCESS,
        FAIL
    }
}
