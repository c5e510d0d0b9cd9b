package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The host's record of one ad placement: id, type (such as "banner" or "msg"), open type, slot
 * code and extra values such as "width" and "height". Every change on it is reported to the
 * callbacks registered with ADManager.
 */
public class ADParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int ADItemStaus_None = 0;
    public static final int ADItemStaus_LoadSuccess = 1;
    public static final int ADItemStaus_LoadFail = 2;
    public static final int ADItemStaus_Closed = 3;

    /**
     * Events of a launch splash that has no ADParam.
     */
    public enum EVENTStatus {
        LOADSUCC,
        SHOW,
        LOADFAIL
    }

    private final int id;
    private final String type;
    private final String code;
    private final String openType;
    private final HashMap<String, String> values = new HashMap<>();
    private int status = ADItemStaus_None;
    private ADError loadError;
    // Holds views and a Context, so it does not travel with a serialized copy.
    private transient NativeAdData nativeData;

    public ADParam(int id, String type, String code, String openType) {
        this.id = id;
        this.type = type;
        this.code = code;
        this.openType = openType;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getOpenType() {
        return openType;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    /**
     * Returns "" for a key that was never set.
     */
    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The code and message of the last load failure, or null.
     */
    public ADError getLoadError() {
        return loadError;
    }

    /**
     * The native data of a msg placement, kept by setNativeDataLoadSuccess.
     */
    public NativeAdData getNativeData() {
        return nativeData;
    }

    public void setStatusLoadSuccess() {
        setStatus(ADItemStaus_LoadSuccess);
    }

    public void setStatusLoadFail(String code, String msg) {
        loadError = new ADError(code, msg, "", "");
        setStatus(ADItemStaus_LoadFail);
    }

    public void setStatusClosed() {
        setStatus(ADItemStaus_Closed);
    }

    /**
     * Keeps the data, marks the param loaded and tells the callbacks that native data arrived.
     */
    public void setNativeDataLoadSuccess(NativeAdData data) {
        nativeData = data;
        setStatus(ADItemStaus_LoadSuccess);
        ADManager.getInstance().notifyNativeLoaded(this);
    }

    public void openSuccess() {
        ADManager.getInstance().notifyOpenResult(this, ADDefine.ADResult.SUCCESS, null);
    }

    public void openFail(String code, String msg) {
        openFail(code, msg, "", "");
    }

    public void openFail(String code, String msg, String errorCode, String errorMsg) {
        ADManager.getInstance().notifyOpenResult(this, ADDefine.ADResult.FAIL, new ADError(code, msg, errorCode, errorMsg));
    }

    public void onADShow() {
        ADManager.getInstance().notifyOpenResult(this, ADDefine.ADResult.SHOW, null);
    }

    public void onClicked() {
        ADManager.getInstance().notifyClicked(this);
    }

    /**
     * The ad network delivered the ad's data; only logged, the load status follows separately.
     */
    public void onDataLoaded() {
        LogUtil.i("ADParam", "data loaded " + this);
    }

    public static void splashTrack(String platform, EVENTStatus status, String id) {
        ADManager.getInstance().notifySplashTrack(platform, status, id);
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        ADManager.getInstance().notifyStatusChanged(this, newStatus);
    }

    @Override
    public String toString() {
        return "ADParam{id=" + id + ", type=" + type + ", code=" + code + ", openType=" + openType + ", status=" + status + "}";
    }
}
