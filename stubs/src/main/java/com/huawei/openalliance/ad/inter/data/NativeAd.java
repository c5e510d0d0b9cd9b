// Stand-in for the Huawei ads SDK: the native ad that NativeAdLoader serves, backed by a
// stubs.AdInventory ad.
package com.huawei.openalliance.ad.inter.data;

import java.util.ArrayList;
import java.util.List;

import stubs.AdInventory;

/** A native ad read from an inventory ad. */
public class NativeAd implements INativeAd {
    private static final long serialVersionUID = 1L;

    private final AdInventory.Ad ad;
    private boolean autoDownloadApp;

    public NativeAd(AdInventory.Ad ad) {
        this.ad = ad;
    }

    @Override
    public void setAutoDownloadApp(boolean autoDownload) {
        autoDownloadApp = autoDownload;
    }

    /** Whether the ad promotes an app to download. */
    public boolean isDownloadApp() {
        return ad.downloadApp;
    }

    @Override
    public String getTitle() {
        return ad.title;
    }

    @Override
    public String getDescription() {
        return ad.description;
    }

    @Override
    public String getLabel() {
        return ad.label;
    }

    @Override
    public String getCta() {
        return ad.cta;
    }

    @Override
    public ImageInfo getIcon() {
        if (ad.iconUrl == null) {
            return null;
        }
        return new ImageInfo(ad.iconUrl, ad.iconWidth, ad.iconHeight);
    }

    @Override
    public List<ImageInfo> getImageInfos() {
        List<ImageInfo> infos = new ArrayList<>();
        if (ad.imageUrls != null) {
            for (String url : ad.imageUrls) {
                infos.add(new ImageInfo(url, ad.imageWidth, ad.imageHeight));
            }
        }
        return infos;
    }
}
