/*
 * Shows one native ad as a banner inside a caller-supplied FrameLayout. The constructor sizes the
 * container from the ad parameters, inflates a banner layout chosen by size and orientation, wires
 * the close and touch handlers, and creates the ad loader. Callers then use
 * loadInProcess(listener), which stores the listener and requests ads; AdsLoadedListener keeps the
 * last ad it receives and reports onADLoaded. After that, showAD binds the ad and fetches its
 * first image. Only once that image arrives does the banner become visible and report onADPresent.
 */
package com.norneVio.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.norneVio.ADParam;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NativeBannerView extends RelativeLayout {


	public interface BannerADListener {
		/**
		 * 当广告载入成功时回调
		 */
		void onADLoaded(NativeBannerView view);

		/**
		 * 当有广告错误信息时回调
		 *
		 * @param code    错误码
		 * @param message 错误描述信息
		 */
		void onADError(NativeBannerView view, int code, String message);

		/**
		 * 当广告点击时回调
		 */
		void onADClicked(NativeBannerView view);

		/**
		 * 当广告曝光时回调
		 */
		void onADPresent(NativeBannerView view);

		/**
		 * 当广告关闭时回调
		 */
		void onADClosed(NativeBannerView view);
	}
	public static final int DEVICE_TYPE = 4;

	public static boolean IS_TEST = false;

	public ViewHolder holder = new ViewHolder();

	public INativeAd mAdData;

	public BannerADListener mListener = null;

	public INativeAdLoader adLoader;

	public Context mContext;
	public Activity mActivity;

	public static class ViewHolder {
		public PPSNativeView ppsNativeView;
		public TextView app_name;
		public TextView desc;
		public ImageView icon;
		public ImageView close;
	}

	/**
	 * Converts dp to pixels by adding 0.5 before truncating, which rounds to nearest; 50 dp at
	 * density 3.0 gives 150.5, stored as 150. Needs mContext set, so it can only run after the
	 * constructor's first assignments.
	 */
	private int dip2px(float dpValue) {

		final float scale = mContext.getResources().getDisplayMetrics().density;

		return (int) (dpValue * scale + 0.5f);

	}





	public NativeBannerView(final Activity activity, String mediaID, String slotID, ADParam adParam, final FrameLayout container) {
		super(activity);
		mContext = activity;
		mActivity = activity;
		// This is the container's own LayoutParams object; it is changed in place and later also
		// set on the inflated view, so both share the same width and height.
		ViewGroup.LayoutParams layoutParam = container.getLayoutParams();

		String wstr = adParam.getValue("width");
		// An empty value falls back to MATCH_PARENT, a numeric value is used as pixels, and a
		// non-numeric value makes parseInt throw.
		layoutParam.width = wstr.length() > 0 ? Integer.parseInt(wstr) : ViewGroup.LayoutParams.MATCH_PARENT;
		wstr = adParam.getValue("height");
		layoutParam.height = wstr.length() > 0 ? Integer.parseInt(wstr) : ViewGroup.LayoutParams.MATCH_PARENT;

		int resId = activity.getResources().getIdentifier("native_banner_tradition", "layout", activity.getPackageName());
		// Only a defaulted height picks the layout by orientation: landscape uses
		// native_banner_landscape at 50 dp, portrait native_banner_tradition at 55 dp. Any other
		// orientation keeps MATCH_PARENT. An explicit height always uses native_banner_tradition.
		if (layoutParam.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
				resId = activity.getResources().getIdentifier("native_banner_landscape", "layout", activity.getPackageName());
				layoutParam.height = dip2px(50.0f);
			}else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
				resId = activity.getResources().getIdentifier("native_banner_tradition", "layout", activity.getPackageName());
				layoutParam.height = dip2px(55.0f);
			}
		}
		VigameLog.d("HuaweiNativeAgent", "with="+layoutParam.width+"  height="+layoutParam.height);
		View view = activity.getLayoutInflater().inflate(resId, null);
		view.setLayoutParams(layoutParam);
		this.addView(view);

		// The banner stays hidden until showAD's image callback makes it visible.
		this.setVisibility(View.INVISIBLE);
		holder.ppsNativeView = view.findViewById(activity.getResources().getIdentifier("native_ad_container", "id", activity.getPackageName()));
		holder.app_name = view.findViewById(activity.getResources().getIdentifier("label_app_name", "id", activity.getPackageName()));
		holder.desc = view.findViewById(activity.getResources().getIdentifier("app_tv_desc", "id", activity.getPackageName()));
		holder.icon = view.findViewById(activity.getResources().getIdentifier("resource_icon", "id", activity.getPackageName()));
		holder.close = view.findViewById(activity.getResources().getIdentifier("close", "id", activity.getPackageName()));

		// Closing empties the host container and reports onADClosed through cancleAD; the loader
		// itself is left untouched.
		holder.close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				container.removeAllViews();
				cancleAD();
				NativeBannerView.this.destroyDrawingCache();
			}
		});

		// A press reports onADClicked, and returning false leaves the event to the view's normal
		// touch handling.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if(mListener != null){
						mListener.onADClicked(NativeBannerView.this);
					}

				}
				return false;
			}
		});

		// IS_TEST is static, so each new banner overwrites it for all instances. In test mode the
		// given slot ID is replaced by a fixed test slot.
		IS_TEST = SettingsUtil.getMetaDataBooleanFromAppication(this.mContext, "HUAWEI_AD_IS_TEST");
		if(IS_TEST) {
			slotID = "b65czjivt9";//测试广告位ID
		}

        if (adLoader == null) {
            adLoader = new NativeAdLoader(this.mContext, new String[]{slotID});
        }
		adLoader.setListener(new AdsLoadedListener());

		VigameLog.d("HuaweiNativeAgent", "init BannerView");
	}




	/**
	 * Receives the loader's results; it runs only after loadAd has been called through
	 * loadInProcess.
	 */
	public class AdsLoadedListener implements NativeAdListener {
		public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
			Log.d("HuaweiNativeAgent", "onAdsLoaded, ad.size:" + ads.size());
			Iterator<String> iter = ads.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				List<INativeAd> value = ads.get(key);
				if (value == null || value.isEmpty()) {
					continue;
				}
				// Every ad in every list overwrites mAdData, so only the last one is kept.
				// onADLoaded is reported even when the map holds no ads, leaving mAdData null.
				for (INativeAd ad : value) {
					Log.d("HuaweiNativeAgent", "onAdsLoaded, addAd, ad:" + ad.getTitle());
					mAdData = ad;
                    mAdData.setAutoDownloadApp(true);
				}
			}
			if (mListener != null) {
				mListener.onADLoaded(NativeBannerView.this);
			}
		}

		public void onAdFailed(int errorCode) {
			if (mListener != null) {
				// The SDK gives only a code, so the message is passed as an empty string.
				mListener.onADError(NativeBannerView.this, errorCode, "");
			}
		}
	}





	private void loadAD() {
		if (adLoader != null) {
			// DEVICE_TYPE and the static IS_TEST flag go straight to loadAds; results come back
			// asynchronously through AdsLoadedListener.
			adLoader.loadAds(DEVICE_TYPE, IS_TEST);
		}
		VigameLog.d("HuaweiNativeAgent", "loadBannerAD");
	}


	/**
	 * Only notifies the listener; it does not stop a pending load.
	 */
	public void cancleAD(){
		if(mListener != null){
			mListener.onADClosed(this);
		}
	}


	public void loadInProcess(BannerADListener listener) {

		// The listener must be in place before loading, since the load callbacks read mListener.
		mListener = listener;

		this.loadAD();
	}

	/**
	 * Without a loaded ad or any image info the view stays invisible. Image 0 is shown as the icon,
	 * and title and description only appear when non-empty.
	 */
	public void showAD(){
		if(mAdData == null || mAdData.getImageInfos().isEmpty()){
			this.setVisibility(View.INVISIBLE);
			return;
		}

		// The ad is bound to the PPSNativeView before the image request starts.
		holder.ppsNativeView.register(mAdData);

		NormalLoadPictrue np = new NormalLoadPictrue();
		np.getPicture(mAdData.getImageInfos().get(0).getUrl(), new NormalLoadPictrue.PicLoadListener() {
			@Override
			public void onFail(){
				if(mListener != null){
					// 404 is the code this class uses for a failed image fetch; the banner then
					// stays invisible.
					mListener.onADError(NativeBannerView.this, 404, "图片加载失败");
				}
			}

			@Override
			public void onLoaded(final Bitmap bitmap) {
				holder.icon.setImageBitmap(bitmap);

				NativeBannerView.this.setVisibility(View.VISIBLE);

				VigameLog.d("HuaweiNativeAgent", "mAdData.getDescription():" + mAdData.getDescription());
				if(!TextUtils.isEmpty(mAdData.getDescription())) {
					holder.desc.setVisibility(View.VISIBLE);
					holder.desc.setText(mAdData.getDescription());
				}

				VigameLog.d("HuaweiNativeAgent", "mAdData.getTitle():" + mAdData.getTitle());
				if(!TextUtils.isEmpty(mAdData.getTitle())) {
					holder.app_name.setVisibility(View.VISIBLE);
					holder.app_name.setText(mAdData.getTitle());
				}

				if(mListener != null){
					mListener.onADPresent(NativeBannerView.this);
				}

			}
		});
	}



}
