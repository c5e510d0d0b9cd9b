// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.data.BannerSize).
package com.huawei.openalliance.ad.inter.data;

/** Size of a banner in dp. */
public class BannerSize {
    /** The standard 320 x 50 banner. */
    public static final BannerSize BANNER = new BannerSize(320, 50);

    private final int width;
    private final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
