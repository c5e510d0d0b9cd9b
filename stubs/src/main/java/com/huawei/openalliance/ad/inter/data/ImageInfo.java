// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.data.ImageInfo).
package com.huawei.openalliance.ad.inter.data;

import java.io.Serializable;

/** An image of an ad: its URL and size in pixels. */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String url;
    private final int width;
    private final int height;

    public ImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
