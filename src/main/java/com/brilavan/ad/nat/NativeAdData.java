/*
 * Holds one loaded native ad for an ADParam: the network's raw ad object, its texts, image URLs,
 * an optional media view and a render type. Setters fill it in and getters hand it to the host,
 * and the NativeData base adds view registration.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.view.View;

import com.brilavan.ad.common.ADParam;

import java.util.List;

/**
 * One loaded native ad for a param: the network's ad object (getData), its texts, image URLs, an
 * optional media view and how it renders ("video", "GroupImgs", "SignleImg").
 */
public class NativeAdData extends NativeData {
    // The context and param it was loaded for.
    private final Context context;
    private final ADParam param;
    /**
     * Typed Object, so callers cast it to the network's own ad class.
     */
    private Object data;
    private String tittle;
    private String desc;
    private String buttonText;
    private String iconBitmapUrl;
    /**
     * Stored as the given list reference, not a copy, so later changes to that list show through
     * getImageList.
     */
    private List<String> imageList;
    private View mediaView;
    private String renderType;

    /**
     * ADParam keeps this object in a transient field, so a serialized copy of the param arrives
     * without it.
     */
    public NativeAdData(Context context, ADParam param) {
        this.context = context;
        this.param = param;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setIconBitmapUrl(String iconBitmapUrl) {
        this.iconBitmapUrl = iconBitmapUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }
}
