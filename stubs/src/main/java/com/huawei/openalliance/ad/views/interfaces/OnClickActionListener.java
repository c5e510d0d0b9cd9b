// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.views.interfaces.OnClickActionListener).
package com.huawei.openalliance.ad.views.interfaces;

import com.huawei.openalliance.ad.views.AppDownloadButton;

/** What a click on an AppDownloadButton did. */
public interface OnClickActionListener {
    /** The button has an ad bound, so the click acts on it. */
    void onClickActionValid(AppDownloadButton button);

    /** The button has no ad bound. */
    void onClickActionFailed(AppDownloadButton button);

    void onLeftAdPage(AppDownloadButton button);
}
