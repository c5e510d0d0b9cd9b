/*
 * Banner view that lays out one native ad (image, title, description, close button) and reports
 * load failure, showing, clicks and closing through a BannerListener. The constructor sizes and
 * inflates the layout and leaves the banner invisible. loadAndShow registers the ad and starts an
 * asynchronous image load; only a successful load makes the banner visible and fires onShown. The
 * callbacks read the listener field when they fire, so setListener also works after loadAndShow.
 */
package com.brilavan.huawei.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.ui.DipUtils;

public class NativeBannerView extends RelativeLayout {
    private INativeAd nativeAd;
    BannerViews views = new BannerViews();
    /**
     * May stay null. Every callback path checks it before use.
     */
    BannerListener listener = null;

    public NativeBannerView(Context context, INativeAd nativeAd, ADParam adParam) {
        super(context);
        this.nativeAd = nativeAd;
        LayoutParams rlp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // An empty value means MATCH_PARENT, and any other value must parse as an integer pixel
        // count: "320" gives 320, "" gives MATCH_PARENT, and a non-numeric value throws
        // NumberFormatException.
        String param = adParam.getValue("width");
        rlp.width = (param.length() > 0) ? Integer.parseInt(param) : FrameLayout.LayoutParams.MATCH_PARENT;
        param = adParam.getValue("height");
        rlp.height = (param.length() > 0 ? Integer.parseInt(param) : FrameLayout.LayoutParams.MATCH_PARENT);
        // Only an unset height picks the layout by orientation. Landscape switches to the
        // landscape layout at 50dp, portrait keeps the traditional layout at 55dp, and any other
        // orientation keeps MATCH_PARENT. An explicit height always keeps the traditional layout.
        int layout = R.layout.hw_native_banner_tradition;
        if (rlp.height == LayoutParams.MATCH_PARENT) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layout = R.layout.hw_native_banner_landscape;
                rlp.height = DipUtils.dip2px(context, 50f);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                rlp.height = DipUtils.dip2px(context, 55f);
            }
        }
        // The view is inflated with no parent, so the params set next are what size it inside this
        // view.
        View view = LayoutInflater.from(context).inflate(layout, null);
        view.setLayoutParams(rlp);
        this.addView(view);
        // Stays invisible until the image loads successfully in loadAndShow.
        this.setVisibility(INVISIBLE);


        views.adContainer = view.findViewById(R.id.native_ad_container);     // 获取PPSNativeView控件的引用
        views.titleView = view.findViewById(R.id.label_app_name);
        views.descView = view.findViewById(R.id.app_tv_desc);
        views.imageView = view.findViewById(R.id.resource_icon);
        views.closeButton = view.findViewById(R.id.close);

        views.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        // Fires onClick only on ACTION_DOWN and returns false, so the touch still reaches the ad
        // view and its children.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    BannerListener listener = NativeBannerView.this.listener;
                    if (listener != null) {
                        listener.onClick();
                    }
                }
                return false;
            }
        });
    }


    private void refresh() {

    }

    /**
     * Only notifies the listener. Hiding or removing the banner is left to whoever listens.
     */
    public void close() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public void setListener(final BannerListener listener) {
        this.listener = listener;
        refresh();
    }

    /**
     * Returns false with no listener call when there is no ad. True only means loading has
     * started, because an image failure arrives later through onError. The first image info is
     * read, so the ad must have at least one.
     */
    public boolean loadAndShow() {
        if(nativeAd==null) {
            this.setVisibility(INVISIBLE);
            return false;
        }
        views.adContainer.register(nativeAd);
        // 异步方式请求网络图片
        new PictureLoader().getPictureBitmap(getContext(), nativeAd.getImageInfos().get(0).getUrl(), new PictureLoader.PictureBitmapListener() {

            @Override
            public void onLoadFail(String url, String msg) {
                BannerListener listener = NativeBannerView.this.listener;
                if (listener != null) {
                    // The same code, 404, is used for every image load failure here, whatever
                    // message the loader passed.
                    listener.onError(404, "图片加载失败");
                }
            }

            @Override
            public void onLoadSuccess(String url, Bitmap bitmap) {
                views.imageView.setImageBitmap(bitmap);
                NativeBannerView.this.setVisibility(View.VISIBLE);
                // Title and description are shown only when the ad has non-empty text. Otherwise
                // those views keep the visibility set in the layout.
                if (!TextUtils.isEmpty(nativeAd.getDescription())) {
                    views.descView.setVisibility(View.VISIBLE);
                    views.descView.setText(nativeAd.getDescription());
                }
                if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                    views.titleView.setVisibility(View.VISIBLE);
                    views.titleView.setText(nativeAd.getTitle());
                }
                if (listener != null) {
                    listener.onShown();
                }
            }

        });

        return true;
    }

    public interface BannerListener {
        void onError(int code, String message);

        void onShown();

        void onClose();

        void onClick();
    }

    public static class BannerViews {
        public PPSNativeView adContainer;
        public TextView titleView;
        public TextView descView;
        public ImageView imageView;
        public ImageView closeButton;
    }

}
