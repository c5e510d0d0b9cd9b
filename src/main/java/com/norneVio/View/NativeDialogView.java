/*
 * Shows one native ad as a dialog. The constructor creates the ad loader. loadInProcess(listener)
 * then stores the listener and requests ads. When ads arrive, AdLoadListener keeps the last one
 * and calls addView, which builds the PPSNativeView content and starts the image fetch; onADLoaded
 * fires only after that image arrives. showAD(activity) then creates a new dialog, sizes the
 * content from the screen and the image's aspect ratio, reports onADPresent and shows it. Any
 * dismissal, from the close icon or cancleAD, is reported as onADClosed through the dismiss
 * listener set in showAD.
 */
package com.norneVio.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.openalliance.ad.views.interfaces.OnClickActionListener;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.norneVio.utils.NormalLoadPictrue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NativeDialogView {

	public interface DialogADListener {
		/**
		 * 当广告载入成功时回调
		 */
		void onADLoaded(NativeDialogView view);

		/**
		 * 当有广告错误信息时回调
		 *
		 * @param code    错误码
		 * @param message 错误描述信息
		 */
		void onADError(NativeDialogView view, int code, String message);

		/**
		 * 当广告点击时回调
		 */
		void onADClicked(NativeDialogView view);

		/**
		 * 当广告曝光时回调
		 */
		void onADPresent(NativeDialogView view);

		/**
		 * 当广告关闭时回调
		 */
		void onADClosed(NativeDialogView view);
	}
	public static final String TAG = "HuaweiNativeAgent";
	public static final int DEVICE_TYPE = 4;

	/**
	 * Static, so the flag read by the latest constructor applies to every instance.
	 */
	public static boolean IS_TEST = false;

	public INativeAd mAdData;

	public DialogADListener mListener = null;

	public INativeAdLoader adLoader;

	public Context mContext;



	public Dialog dialog;
	public boolean mIsReady = false;
	public PPSNativeView rootContanier;
	public ImageView mAdLogoImgView;
	public ImageView mCloseImgView;
	public FrameLayout btn_close_container;
	/**
	 * Set to true when the download button reports a valid click action.
	 */
	public boolean downBtnClickFlag = false;





	/**
	 * In test mode the given slot ID is replaced by a fixed test slot; the loader's listener is
	 * set here, so results always reach AdLoadListener.
	 */
	public NativeDialogView(Context mContext, String mediaID, String slotID) {
		this.mContext = mContext;

		IS_TEST = SettingsUtil.getMetaDataBooleanFromAppication(this.mContext, "HUAWEI_AD_IS_TEST");
		if(IS_TEST) {
			slotID = "u7m3hc4gvm";//测试广告位ID
		}

        if (adLoader == null) {
            adLoader = new NativeAdLoader(this.mContext, new String[]{slotID});
        }
		adLoader.setListener(new AdLoadListener());
	}

	/**
	 * Requires mAdData to be set, which onAdsLoaded guarantees before calling this. Each call
	 * inflates a fresh root view and replaces the previous one.
	 */
	private void addView() {
		Log.d(TAG, "NativeDialogView addView");
		LayoutInflater inflater = LayoutInflater.from(mContext);
		rootContanier = (PPSNativeView) inflater.inflate(R.layout.native_img_dialog, null);

		final ImageView imageView = rootContanier.findViewById(R.id.img_pic);
		TextView title = rootContanier.findViewById(R.id.tv_title);
		TextView label = rootContanier.findViewById(R.id.tv_lable);
		final AppDownloadButton button = rootContanier.findViewById(R.id.ad_download_btn);
		mCloseImgView = rootContanier.findViewById(R.id.btn_close);

		// Dismissing triggers the dismiss listener from showAD, which reports onADClosed; before
		// showAD the dialog is null and the tap does nothing.
		mCloseImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		btn_close_container = rootContanier.findViewById(R.id.btn_close_container);
		// Giving the container a click listener makes it clickable, so taps on the area around the
		// close icon are consumed by the container and do not reach the ad view.
		btn_close_container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {}
				}
		);

		// The fetch needs at least one image with a non-empty URL. Without one, only a log line is
		// written, and onADLoaded is never reported for this load.
		if (!mAdData.getImageInfos().isEmpty() && mAdData.getImageInfos().get(0).getUrl() != null && !mAdData.getImageInfos().get(0).getUrl().equals("")) {
			Log.d(TAG, "url=" + mAdData.getImageInfos().get(0).getUrl());
			NormalLoadPictrue np = new NormalLoadPictrue();
			np.getPicture(mAdData.getImageInfos().get(0).getUrl(), new NormalLoadPictrue.PicLoadListener() {
				@Override
				public void onFail(){
					if(mListener != null){
						mListener.onADError(NativeDialogView.this, 404, "图片加载失败");
					}
				}

				@Override
				public void onLoaded(final Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
					if (mListener != null) {
						mListener.onADLoaded(NativeDialogView.this);
					}
				}
			});
		} else {
			Log.d(TAG, "img url=null");
		}


		rootContanier.register(mAdData);
		// register(button) reports whether the download button could be attached. On success the
		// button is shown, its status refreshed, and valid clicks set downBtnClickFlag.
		if (rootContanier.register(button)) {
			button.setVisibility(View.VISIBLE);
			button.refreshStatus();
            button.setClickActionListener(new OnClickActionListener(){
                @Override
                public void onClickActionValid(AppDownloadButton appDownloadButton) {
                    downBtnClickFlag = true;
                }

                @Override
                public void onClickActionFailed(AppDownloadButton appDownloadButton) {
                }
                @Override
                public void onLeftAdPage(AppDownloadButton appDownloadButton) {
                }
            });
		} else {
			// After a failed first attempt the same registration is tried once more, and only a
			// second failure hides the button.
			if (rootContanier.register(button)) {
				button.setVisibility(View.VISIBLE);
				button.refreshStatus();
                button.setClickActionListener(new OnClickActionListener() {
                    @Override
                    public void onClickActionValid(AppDownloadButton appDownloadButton) {
                        downBtnClickFlag = true;
                    }

                    @Override
                    public void onClickActionFailed(AppDownloadButton appDownloadButton) {
                    }

                    @Override
                    public void onLeftAdPage(AppDownloadButton appDownloadButton) {
                    }
                });
			} else {
				button.setVisibility(View.GONE);
			}
		}

		rootContanier.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// A press reports onADClicked; returning false lets the view handle the touch as
				// usual.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if(mListener != null){
						mListener.onADClicked(NativeDialogView.this);
					}
				}
				return false;
			}
		});

		// A null title or label is shown as empty text.
		title.setText(mAdData.getTitle() != null ? mAdData.getTitle() : "");
		label.setText(mAdData.getLabel() != null ? mAdData.getLabel() : "");
	}

	/**
	 * Uses the system display density rather than the activity's; at density 3.0, 69 dp becomes
	 * 207 px.
	 */
	public static int dpToPx(float dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}


	/**
	 * Returns the default display's height in pixels.
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}


	public class AdLoadListener implements NativeAdListener {

		public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
			Log.d(TAG, "onAdsLoaded, ad.size:" + ads.size());
			Iterator<String> iter = ads.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				List<INativeAd> value = ads.get(key);
				// Lists that are null or empty are skipped; otherwise each ad overwrites mAdData,
				// so the last one wins.
				if (value == null || value.isEmpty()) {
					continue;
				}
				for (INativeAd ad : value) {
					Log.d(TAG, "onAdsLoaded, addAd, ad:" + ad.getTitle());
					mAdData = ad;
                    mAdData.setAutoDownloadApp(true);
				}
			}
			// addView runs once per load callback and replaces rootContanier each time. A callback
			// without any ad is reported as an error instead.
			if (mAdData == null) {
				// -1 is the code this class reports when a load callback carries no ad.
				onAdFailed(-1);
				return;
			}
			addView();
		}


		@Override
		public void onAdFailed(int errorCode) {
			Log.e(TAG, "fail to load ad, errorCode is:"+errorCode);
			if (mListener != null) {
				mListener.onADError(NativeDialogView.this, errorCode, "");
			}
		}
	}



	/**
	 * Only dismisses the dialog; onADClosed comes from the dismiss listener, and nothing happens
	 * before showAD.
	 */
	public void cancleAD(){
		if(dialog != null){
			dialog.dismiss();
		}

	}

	/**
	 * Returns false while no ad is loaded.
	 */
	public boolean getmAdDataIsClicked(){
		if(mAdData != null) {
			return mAdData.isClicked();
		}else {
			return false;
		}
	}

	/**
	 * Call showAD only after onADLoaded, since it reads mAdData and rootContanier.
	 */
	public void loadInProcess(DialogADListener listener) {

		mListener = listener;

		if (adLoader != null) {
			adLoader.loadAds(DEVICE_TYPE, IS_TEST);
		}

	}

	public void showAD(final Activity activity) {
		Log.d(TAG, "showAD");
		// A new dialog is built on every call and replaces the reference used by the close icon
		// and cancleAD.
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(R.drawable.native_border);
		}
		// Taps outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(mListener != null){
					mListener.onADClosed(NativeDialogView.this);
				}
			}
		});

		int h, w;

		// In portrait the width is 90% of the screen and the height follows the image's aspect
		// ratio plus 69 dp. For example, a 1080 px width gives w = 972; a 1280×720 image gives
		// 972*720/1280 = 546, plus 207 at density 3 = 753. Otherwise, including a square screen,
		// the height is 90% and the width is derived. A 1080 px height gives 972, minus 207 is
		// 765, and 765*1280/720 = 1360.
		if (getScreenWidth(mContext) < getScreenHeight(mContext)) { //竖屏
			w = (int) (getScreenWidth(mContext)*0.9);
			h = w * mAdData.getImageInfos().get(0).getHeight()/mAdData.getImageInfos().get(0).getWidth() + dpToPx(69);
		}else {
			h = (int) (getScreenHeight(mContext)*0.9);
			w = (h-dpToPx(69)) * mAdData.getImageInfos().get(0).getWidth()/mAdData.getImageInfos().get(0).getHeight();
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);

		window.addContentView(rootContanier, lp);
		// onADPresent is reported just before the dialog is shown, not after it appears.
		if (mListener != null) {
			mListener.onADPresent(NativeDialogView.this);
		}
		dialog.show();
	}


}
