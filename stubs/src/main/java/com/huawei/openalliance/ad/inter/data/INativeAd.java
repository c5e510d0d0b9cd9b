// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.data.INativeAd).
package com.huawei.openalliance.ad.inter.data;

import java.io.Serializable;
import java.util.List;

/** A loaded native ad. Serializable, so it can travel in an Intent. */
public interface INativeAd extends Serializable {
    void setAutoDownloadApp(boolean autoDownload);

    String getTitle();

    String getDescription();

    String getLabel();

    String getCta();

    /** The icon, or null when the ad has none. */
    ImageInfo getIcon();

    List<ImageInfo> getImageInfos();
}
