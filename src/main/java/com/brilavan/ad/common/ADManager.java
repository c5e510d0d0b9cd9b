package com.brilavan.ad.common;

import com.brilavan.core.common.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide hub of the host's ad callbacks. Every ADParam reports its changes here, so a copy
 * of a param that travelled in an Intent reaches the same callbacks.
 */
public class ADManager {
    private static ADManager instance = null;

    // Copy-on-write, so a callback may add another while the list is being walked.
    private final List<ADParamCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    public void addADParamCallback(ADParamCallback callback) {
        callbacks.add(callback);
    }

    void notifyStatusChanged(ADParam param, int status) {
        for (ADParamCallback callback : callbacks) {
            callback.onStatusChanged(param, status);
        }
    }

    void notifyClicked(ADParam param) {
        for (ADParamCallback callback : callbacks) {
            callback.onClicked(param);
        }
    }

    void notifyOpenResult(ADParam param, ADDefine.ADResult result, ADError error) {
        for (ADParamCallback callback : callbacks) {
            callback.onOpenResult(param, result, error);
        }
    }

    void notifyNativeLoaded(ADParam param) {
        for (ADParamCallback callback : callbacks) {
            callback.onNativeLoaded(param);
        }
    }

    void notifySplashTrack(String platform, ADParam.EVENTStatus status, String id) {
        LogUtil.i("ADManager", "splashTrack platform=" + platform + " status=" + status + " id=" + id);
        for (ADParamCallback callback : callbacks) {
            callback.onSplashTrack(platform, status, id);
        }
    }

    /**
     * What the game hears about its params. onSplashTrack has an empty default, so callbacks that
     * do not follow the launch splash need not implement it.
     */
    public interface ADParamCallback {
        void onStatusChanged(ADParam param, int status);

        void onClicked(ADParam param);

        /**
         * error is null for SHOW and SUCCESS.
         */
        void onOpenResult(ADParam param, ADDefine.ADResult result, ADError error);

        void onNativeLoaded(ADParam param);

        /**
         * A launch splash that has no ADParam reports its load and show here.
         */
        default void onSplashTrack(String platform, ADParam.EVENTStatus status, String id) {
        }
    }
}
