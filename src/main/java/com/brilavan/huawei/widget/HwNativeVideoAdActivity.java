/*
 * Full-screen activity that shows one native video ad from its launch intent and reports to the
 * ADParam that comes with it. onCreate reads both extras, binds the layout views into a
 * NativeViews holder and reports the show. populateAd then fills the icon, the call-to-action text
 * and the download button, and registers the ad with the container. A flag set when the video
 * finishes decides, in onDestroy, whether success is reported before the status is marked closed.
 */
package com.brilavan.huawei.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HwNativeVideoAdActivity extends Activity {
    private INativeAd nativeAd;
    private ADParam adParam;
    /**
     * Filled once in onCreate, before populateAd reads any of its fields.
     */
    NativeViews views = new NativeViews();
    /**
     * Set only by the video listener's completion callback. onDestroy reads it so that openSuccess
     * is reported only when playback reached the end.
     */
    private boolean videoCompleted = false;

    /**
     * Needs onCreate to have set nativeAd and every view in the holder first. The icon loads
     * asynchronously, and a failed load leaves the icon view empty without any report.
     */
    public void populateAd() {
        // Populate the icon.
        new PictureLoader().getPictureBitmap(this, nativeAd.getIcon().getUrl(), new PictureLoader.PictureBitmapListener() {
            @Override
            public void onLoadFail(String url, String msg) {

            }

            @Override
            public void onLoadSuccess(String url, Bitmap bitmap) {
                views.iconView.setImageBitmap(bitmap);
            }
        });


        // Populate the call to action.
        views.ctaText.setText(nativeAd.getCta());

        // Register the download button with the ad view; hide it if that fails.
        if (views.nativeContainer.register(views.downloadButton)) {
            views.downloadButton.setVisibility(View.VISIBLE);
            views.downloadButton.refreshStatus();
        } else {
            views.downloadButton.setVisibility(View.GONE);
        }

        // Populate the video.
        List<View> list = new ArrayList<>();
        // The call-to-action text is the only view passed as clickable when the ad is registered
        // below.
        list.add(views.ctaText);
        views.videoView.setVideoEventListener(new NativeVideoView.VideoEventListener() {
            @Override
            public void onControlPanelHide(boolean b, int i) {
                LogUtil.v("ad-huawei", "HwNativeVideoAdActivity onControlPanelHide b:" + b + " i:" + i);
            }

            @Override
            public void onControlPanelShow(boolean b, int i) {
                LogUtil.v("ad-huawei", "HwNativeVideoAdActivity onControlPanelShow b:" + b + " i:" + i);
            }

            @Override
            public void onVideoComplete() {
                // The only state change among these callbacks. The others just log.
                videoCompleted = true;
                LogUtil.v("ad-huawei", "HwNativeVideoAdActivity onVideoComplete");
            }

            @Override
            public void onVideoMute(boolean b) {
                LogUtil.v("ad-huawei", "HwNativeVideoAdActivity onVideoMute b:" + b);
            }

            @Override
            public void onVideoPause() {
                LogUtil.v("ad-huawei", "HwNativeVideoAdActivity onVideoPause");
            }

            @Override
            public void onVideoStart() {
                LogUtil.v("ad-huawei", "HwNativeVideoAdActivity onVideoStart");
            }

            @Override
            public void onVideoStop() {
                LogUtil.v("ad-huawei", "HwNativeVideoAdActivity onVideoStop");
            }
        });
        // Registers the ad with the container together with the clickable list and the video view,
        // after the video listener is attached.
        views.nativeContainer.register(nativeAd, list, views.videoView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hw_native_video);

        // Both extras are read by key and cast directly. nativeAd must be present, because
        // populateAd dereferences it right away.
        adParam = (ADParam) getIntent().getSerializableExtra("AD_PARAM");
        nativeAd = (INativeAd) getIntent().getSerializableExtra("AD_DATA");

        // Obtain references to views defined in the layout file.
        views.ctaText = findViewById(R.id.pps_show_detail_tv);
        views.nativeContainer = findViewById(R.id.native_ad_container);
        views.videoView = findViewById(R.id.pps_video);
        views.downloadButton = findViewById(R.id.pps_download);
        views.iconView = findViewById(R.id.pps_icon);
        // Clicks on the whole container are reported to adParam when one was supplied.
        views.nativeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adParam != null)
                    adParam.onClicked();
            }
        });
        // The show is reported before the content is populated, so it does not wait for the icon
        // to load.
        adParam.onADShow();
        populateAd();
    }

    @Override
    protected void onDestroy() {
        if (adParam != null) {
            if (videoCompleted) {
                // Closing before the video completes skips openSuccess, and only the closed status
                // is set.
                adParam.openSuccess();
            }
            adParam.setStatusClosed();
        }
        super.onDestroy();
    }


    /**
     * Holds the view references that onCreate looks up once, so populateAd and the listeners don't
     * search the layout again.
     */
    public static class NativeViews {
        /**
         * TextView corresponding to CTA.
         */
        public TextView ctaText;

        /**
         * View that contains the ad.
         */
        public PPSNativeView nativeContainer;

        /**
         * View that displays the ad icon.
         */
        public ImageView iconView;
        public NativeVideoView videoView;
        public AppDownloadButton downloadButton;
    }
}
