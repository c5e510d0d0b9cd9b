/*
 * Dialog that shows one native ad as a sized interstitial card and reports results through a
 * PlaqueListener. The constructor does all the setup: it removes the title, makes the window
 * background transparent, inflates and sizes the content, starts the image load, and registers the
 * ad and the download button. imageState holds the load outcome (0 pending, 1 loaded, 2 failed)
 * and shown records whether the dialog was opened. showIfReady and the load callback use the two
 * together, so onShown fires once both steps are done, whichever finishes last.
 */
package com.brilavan.huawei.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.openalliance.ad.views.interfaces.OnClickActionListener;
import com.brilavan.core.common.img.PictureLoader;

public class NativePlaqueDialog extends Dialog {

    private FrameLayout closeContainer;
    private ImageView closeButton;
    private boolean shown;
    private int imageState = 0;
    /**
     * Set when the download button reports a valid click action, and never reset here.
     */
    public boolean clickedAd;

    private Context context;
    private Activity activity;
    private INativeAd nativeAd;

    public NativePlaqueDialog(Context context, INativeAd ad) {
        super(context);
        disableTitle();
        Window window = getWindow();
        if (window != null) {
            ColorDrawable dw = new ColorDrawable();
            dw.setColor(Color.TRANSPARENT);
            window.setBackgroundDrawable(dw);
        }
        // The dialog can only close through the close button or back, not by tapping outside the
        // card.
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) this.context;
        this.nativeAd = ad;
        // Dismissals from the close button or back reach the listener as onDismissed through this
        // hook.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissAndNotify();
            }
        });

        inflateContent();
    }

    /**
     * Uses the system display density. For example, 115dp at density 3.0 gives 345 px.
     */
    public static int dipToPx(float dipValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dipValue * scale);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    private void inflateContent() {
        PPSNativeView ppsadView = (PPSNativeView) LayoutInflater.from(context).inflate(R.layout.hw_native_plaque, null);
        // The card sizes come from the screen size and the ratio of the first image. In portrait
        // (width less than height), width is 90% of screen width and height follows the image
        // ratio plus 115dp: at 1080 px wide with a 600x300 image and density 3, width is 972 and
        // height is 972*300/600 + 345 = 831. Otherwise height is 90% of screen height, and width
        // scales the height minus 115dp by the ratio. A zero image width or height, in the branch
        // that divides by it, throws ArithmeticException.
        int pwidth = 0, pheight = 0;
        if (getScreenWidth(activity) < getScreenHeight(context)) {
            pwidth = (int) (getScreenWidth(context) * 0.9);
            pheight = pwidth * nativeAd.getImageInfos().get(0).getHeight() / nativeAd.getImageInfos().get(0).getWidth();
            pheight += dipToPx(115);
        } else {
            pheight = (int) (getScreenHeight(context) * 0.9);
            pwidth = (pheight - dipToPx(115)) * nativeAd.getImageInfos().get(0).getWidth() / nativeAd.getImageInfos().get(0).getHeight();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pwidth, pheight);
        if (getWindow() != null)
            getWindow().addContentView(ppsadView, params);
        // ad
        ImageView image = ppsadView.findViewById(R.id.img_pic);
        // 标题
        TextView title = ppsadView.findViewById(R.id.tv_title);
        // 描述
        TextView desc = ppsadView.findViewById(R.id.tv_lable);
        // 下载按钮
        AppDownloadButton downloadButton = ppsadView.findViewById(R.id.ad_download_btn);
        closeButton = ppsadView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeContainer = ppsadView.findViewById(R.id.btn_close_container);
        // Gives the area around the close button a click listener that does nothing, so taps there
        // are consumed there.
        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A null or empty URL counts as an immediate failure.
        if (nativeAd.getImageInfos().get(0).getUrl() != null && !nativeAd.getImageInfos().get(0).getUrl().equals("")) {
            // 异步方式请求网络图片
            Log.v("ad-huawei", "HwNativeDialogView url=" + nativeAd.getImageInfos().get(0).getUrl());
            new PictureLoader().getPictureBitmap(getContext(), nativeAd.getImageInfos().get(0).getUrl(), new PictureLoader.PictureBitmapListener() {

                @Override
                public void onLoadFail(String url, String msg) {
                    // With no listener yet, nothing is reported here, and showIfReady reports the
                    // failure later from state 2.
                    imageState = 2;
                    if (listener != null) {
                        listener.onError(404, msg);
                    }
                }

                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    image.setImageBitmap(bitmap);
                    // onShown fires here only if showIfReady already opened the dialog. Otherwise
                    // showIfReady fires it after seeing state 1.
                    if (shown) {
                        if (listener != null)
                            listener.onShown();
                    }
                    imageState = 1;
                }

            });
        } else {
            // The listener is still null during construction, so this error reaches no one.
            // showIfReady later sees state 2 and reports onError with code -1 instead.
            imageState = 2;
            if (listener != null)
                listener.onError(404, "not have img");
        }

        // 注册视图
        ppsadView.register(nativeAd);
        // The download button is shown only if it registered with the ad view. Otherwise it is
        // hidden.
        boolean regSucc = ppsadView.register(downloadButton);
        if (regSucc) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.refreshStatus();
            downloadButton.setClickActionListener(new OnClickActionListener() {
                @Override
                public void onClickActionValid(AppDownloadButton appDownloadButton) {
                    clickedAd = true;
                }

                @Override
                public void onClickActionFailed(AppDownloadButton appDownloadButton) {
                }

                @Override
                public void onLeftAdPage(AppDownloadButton appDownloadButton) {

                }
            });
        } else {
            Log.v("ad-huawei", "HwNativeDialogView 注册下载按钮失败");
            downloadButton.setVisibility(View.GONE);
        }
        // Returns false so the touch keeps going to the ad view. onAdClick fires on every
        // ACTION_DOWN, not only on completed taps.
        ppsadView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
                return false;
            }
        });
        // A null title or label becomes an empty string.
        title.setText(nativeAd.getTitle() != null ? nativeAd.getTitle() : "");
        desc.setText(nativeAd.getLabel() != null ? nativeAd.getLabel() : "");
    }

    private void disableTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setListener(PlaqueListener listener) {
        this.listener = listener;
    }

    /**
     * Field initializers run before the constructor body, so this is still null while
     * inflateContent runs.
     */
    private PlaqueListener listener = null;

    /**
     * Notifies first and then dismisses.
     */
    public void dismissAndNotify() {
        if (listener != null) {
            listener.onDismissed();
        }
        dismiss();
    }

    /**
     * A failed image reports onError and returns without showing. A loaded image reports onShown,
     * then shows. While the load is still pending the dialog shows now and leaves onShown to the
     * load callback.
     */
    public void showIfReady() {
        if (imageState == 1) {
            if (listener != null)
                listener.onShown();
        } else if (imageState == 2) {
            if (listener != null)
                listener.onError(-1, "not have img");
            return;
        }
        show();
        shown = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public interface PlaqueListener {
        void onError(int code, String message);

        void onShown();

        void onDismissed();

        void onAdClick();
    }
}
