/*
 * Loads native ads through the ad SDK and shows them as bottom banners, plaque dialogs,
 * full-screen video activities or caller-rendered message ads. Every load goes through
 * loadNativeAd, whose NativeAdLoadListener stores the resulting NativeAdData in loadedAds under
 * the ADParam id. The open methods read the ad back from loadedAds, and the close paths remove it.
 * For caller-rendered ads, registerView wraps the caller's layout in a PPSNativeView and records
 * it in registeredViews so a later close can detach it.
 */
package ads.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADDefine;
import com.brilavan.ad.common.ADError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.huawei.widget.HwNativeVideoAdActivity;
import com.brilavan.huawei.widget.NativeBannerView;
import com.brilavan.huawei.widget.NativePlaqueDialog;

import java.util.ArrayList;
import java.util.List;

public class NativeAdHandler {
	/**
	 * Loaded ads that have not yet been opened or closed, keyed by ADParam id. The field is
	 * package-private because NativeAdLoadListener writes it directly, and a second load for the
	 * same id replaces the earlier entry.
	 */
	SparseArray<NativeAdData> loadedAds = new SparseArray<>();
	private boolean msgShowing = false;
	/**
	 * Message ad most recently wrapped by registerView; the status callback in the constructor
	 * clears it once that ad reports closed.
	 */
	private ADParam currentMsgParam;
	/**
	 * Full-size frame hosting the banner inside one activity at a time; openBanner rebuilds it
	 * when the container's activity changes.
	 */
	private FrameLayout bannerContainer;
	/**
	 * Latest plaque dialog. Each openPlaque replaces it, so closePlaque can only reach the newest
	 * one.
	 */
	private NativePlaqueDialog plaqueDialog;
	/**
	 * Caller ad views wrapped by registerView, keyed by ADParam id, so closeBanner and closeMsg
	 * can take them off screen.
	 */
	private SparseArray<View> registeredViews = new SparseArray<>();

	public NativeAdHandler() {
		// Only a closed status matters here; clicks, open results and native-load events pass
		// through this callback unused.
		ADManager.getInstance().addADParamCallback(new ADManager.ADParamCallback() {
			@Override
			public void onStatusChanged(ADParam param, int statusCode) {
				if (currentMsgParam != null) {
					// Ids are compared so that closing another ad leaves the tracked message param
					// alone. The closed state is read from param itself, not from statusCode.
					if (currentMsgParam.getId() == param.getId() && param.getStatus() == ADParam.ADItemStaus_Closed) {
						msgShowing = false;
						currentMsgParam = null;
					}
				}
			}

			@Override
			public void onClicked(ADParam param) {

			}

			@Override
			public void onOpenResult(ADParam param, ADDefine.ADResult result, ADError adError) {

			}

			@Override
			public void onNativeLoaded(ADParam param) {

			}
		});
	}

	public void reset(ADParam param){

	}

	public void loadBanner(final ADParam param){
		LogUtil.i("ad-huawei", "natbanner loadBanner");
		// With a null container the load listener skips its immediate-open path, so the banner is
		// only marked loaded and waits for openBanner.
		loadNativeAd(param,null);

	}


	public void	loadNativeAd(ADParam param, final  ADContainer container){
		// The loader is built on the activity the SDK manager reports as current, not on any
		// container's activity.
		Activity activity = SDKManager.getInstance().getCurrentActivity();
		// One slot, named by param.getCode(); the listener looks up that same code in the result
		// map.
		NativeAdLoader loader = new NativeAdLoader(activity, new String[]{param.getCode()});
		loader.setListener(new NativeAdLoadListener(this,param, container));
		// Up to four ads are requested, but the listener keeps only the first one returned for the
		// code.
		int totalAds = 4; // for multiple loading
		loader.loadAds(totalAds, testMode);
	}

	//banner相关函数
	public void openBanner(final ADParam param, final ADContainer container){
		LogUtil.i("ad-huawei", "natbanner openBanner");
		// Opens only what an earlier load stored under this id. A missing entry, container,
		// activity or ad payload fails with code -10 before any view is built.
		final NativeAdData nativeAdData = loadedAds.get(param.getId());
		if (nativeAdData == null || container == null || container.getActivity() == null || nativeAdData.getData() == null ) {
			param.openFail("-10", "unknow error","","");
		} else {
			Activity activity = container.getActivity();
			// The frame is created and added to the container once per activity, then reused. A later
			// open clears the previous banner from it instead of adding a second frame.
			if (bannerContainer == null || bannerContainer.getContext() != activity) {
				UIConmentUtil.removeView(bannerContainer);
				bannerContainer = new FrameLayout(activity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				bannerContainer.setLayoutParams(params);
				container.addADView(bannerContainer, "natBanner");
			} else {
				bannerContainer.removeAllViews();
			}
			INativeAd data = (INativeAd) nativeAdData.getData();
			NativeBannerView banner= new NativeBannerView(activity, data,param);

			banner.setListener(new NativeBannerView.BannerListener() {
				@Override
				public void onShown() {
					LogUtil.i("ad-huawei", "natbanner onADPresent");
					param.openSuccess();
				}

				@Override
				public void onError(int code, String message) {
					LogUtil.i("ad-huawei", String.format("natbanner onADError, error code: %d, error msg: %s", code, message));
					param.openFail(code+"",message);
				}

				@Override
				public void onClick() {
					LogUtil.i("ad-huawei", "natbanner onADClicked");
					param.onClicked();
				}

				@Override
				public void onClose() {
					LogUtil.i("ad-huawei", "natbanner onADClosed");
					closeBanner(param);
				}

			});

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The banner wraps its content and sits at the bottom centre of the full-size frame.
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			bannerContainer.addView(banner, params);


			// onADShow is reported as soon as the view is attached. openSuccess or openFail
			// follows later, from the banner's own callbacks after loadAndShow.
			param.onADShow();

			banner.loadAndShow();
		}
	}

	public void closeBanner(ADParam param){
		LogUtil.i("ad-huawei", "natbanner closeBanner");
		// The frame stays attached to the container for reuse by the next openBanner; only its
		// children are cleared.
		if (bannerContainer != null) {
			bannerContainer.removeAllViews();
		}
		// A banner rendered through registerView is detached too. The loaded ad is dropped, so
		// reopening needs a new load.
		View view = registeredViews.get(param.getId());
		if (view != null){
			UIConmentUtil.removeView(view);
		}
		registeredViews.remove(param.getId());
		loadedAds.remove(param.getId());
		param.setStatusClosed();
	}

	/**
	 * Passed to loadAds in loadNativeAd; it is private and never reassigned, so it stays false.
	 */
	private static boolean testMode = false;

	//plaque相关函数
	public void loadPlaque(ADParam adParam) {
		// Like banners, plaques load without a container and are only marked loaded until
		// openPlaque runs.
		loadNativeAd(adParam,null);
	}

	public void openPlaque(final ADParam adParam, ADContainer container){
		final NativeAdData nativeAdData = loadedAds.get(adParam.getId());
		if (nativeAdData == null || container == null || container.getActivity() == null ) {
			adParam.openFail("-10", "unknow error","","");
		} else {
			Activity activity = container.getActivity();
			INativeAd data = (INativeAd) nativeAdData.getData();
			// A fresh dialog is built for every open. The listener must be set on it before
			// showIfReady.
			plaqueDialog = new NativePlaqueDialog(activity,data);

			plaqueDialog.setListener(new NativePlaqueDialog.PlaqueListener() {
				@Override
				public void onShown() {
					LogUtil.i("ad-huawei", "natPlaque:onADPresent  id = " + adParam.getId());
					// For plaques, being shown counts as onADShow; openSuccess is reported only at
					// dismissal.
					adParam.onADShow();
				}

				@Override
				public void onError(int code, String message) {
					LogUtil.i("ad-huawei", String.format("natPlaque onADError, error code: %d, error msg: %s", code, message));
					adParam.openFail(code+"",message);
				}

				@Override
				public void onAdClick() {
					LogUtil.i("ad-huawei", "natPlaque onADClicked");
					adParam.onClicked();
				}

				@Override
				public void onDismissed() {
					LogUtil.i("ad-huawei", "natPlaque:onADClosed  id = " + adParam.getId());
					// Dismissal reports success, marks the param closed and drops the loaded ad,
					// so the next open needs a fresh load.
					adParam.openSuccess();
					adParam.setStatusClosed();
					loadedAds.remove(adParam.getId());
				}

			});

			plaqueDialog.showIfReady();
		}
	}

	public void closePlaque(){
			// Does nothing when no plaque was opened or the last one is no longer showing.
			if (plaqueDialog != null && plaqueDialog.isShowing()){
				plaqueDialog.dismiss();
			}
	}


	//零散广告相关函数
	public void closeMsg(ADParam param){
		LogUtil.i("ad-huawei", "msg closeMsg");
		// Same teardown as closeBanner minus the banner frame: the wrapped view for this id is
		// detached, the loaded ad is forgotten and the param is marked closed.
		View view = registeredViews.get(param.getId());
		if (view != null){
			UIConmentUtil.removeView(view);
		}
		registeredViews.remove(param.getId());
		loadedAds.remove(param.getId());
		param.setStatusClosed();
	}

	//原生视频广告
	public void loadNativeVideo(ADParam  adParam,  ADContainer container){
		LogUtil.i("ad-huawei", "Load native video");
		// Unlike banners and plaques, the container is passed on. When AdTestUtil.isAdTest()
		// holds, the listener opens the video right after loading.
		loadNativeAd(adParam,container);
	}

	public void openNativeVideo(final ADParam adParam,  ADContainer container){
		final NativeAdData nativeAdData = loadedAds.get(adParam.getId());
		if (nativeAdData == null || container == null || container.getActivity() == null) {
			adParam.openFail("-10", "unknow error","","");
		}else {
			Activity activity = container.getActivity();
			// The video plays in its own activity, which receives the ad data and the param as
			// intent extras.
			Intent intent = new Intent(activity, HwNativeVideoAdActivity.class);
			INativeAd data = (INativeAd) nativeAdData.getData();
			intent.putExtra("AD_DATA", data);
			intent.putExtra("AD_PARAM", adParam);
			activity.startActivity(intent);
			// The ad is removed as soon as the activity starts, so a second open without a new
			// load fails with -10.
			loadedAds.remove(adParam.getId());
		}
	}

	/**
	 * Reached through ViewRegisterListener.registerAd once the caller has filled adView with its
	 * own views.
	 */
	final void registerView(ViewGroup adView, List<View> clickableViews, ADParam param, NativeAdData nativeAdData){
		LogUtil.i("ad-huawei","registerView type "+param.getType()+",openType="+param.getOpenType());

		Context context = adView.getContext();
		INativeAd data = (INativeAd) nativeAdData.getData();

		// move the ad view's children into a layout of the same kind, wrapped by a PPSNativeView
		ViewGroup lastView = new FrameLayout(context);
		// Any ViewGroup type not matched below keeps this FrameLayout default.
		if (adView instanceof FrameLayout){
			//FrameLayout
		} else if (adView instanceof LinearLayout){
			lastView = new LinearLayout(context);
		} else if (adView instanceof RelativeLayout){
			lastView = new RelativeLayout(context);
		} else if (adView instanceof AbsoluteLayout){
			lastView = new AbsoluteLayout(context);
		} else if (adView instanceof TableLayout){
			lastView = new TableLayout(context);
		} else if (adView instanceof GridLayout){
			lastView = new GridLayout(context);
		} else {
			// ContainerLayout and DrawerLayout are probed inside a catch of Throwable, so a class
			// missing at runtime only prints a stack trace and the FrameLayout default stays.
			try {
				if (adView instanceof ui.layout.widget.ContainerLayout) {
					lastView = new ui.layout.widget.ContainerLayout(context);
				} else if (adView instanceof DrawerLayout) {
					lastView = new DrawerLayout(context);
				}
			}catch (Throwable e){
				e.printStackTrace();
			}
		}

		PPSNativeView nativeView = new PPSNativeView(context);
		nativeView.addView(lastView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Children and their layout params are captured before any removal, because removing by
		// index while iterating would shift the remaining children.
		List<View> childViews = new ArrayList<>();
		List<ViewGroup.LayoutParams> childLayout = new ArrayList<>();
		for (int index = 0; index < adView.getChildCount(); index++) {
			childViews.add(adView.getChildAt(index));
			childLayout.add(adView.getChildAt(index).getLayoutParams());
		}

		for (int index = 0; index < childViews.size(); index ++){
			// A child that fails to move is logged and skipped, and the others still move.
			try {
				adView.removeView(childViews.get(index));
				lastView.addView(childViews.get(index),childLayout.get(index));
			}catch (Exception e){
				LogUtil.e("ad-huawei","type "+param.getType()+",openType="+param.getOpenType()+" remove child error:"+e.getMessage());
			}
		}

		// From here adView holds only the PPSNativeView, which in turn holds the moved children.
		adView.addView(nativeView);
		// Video ads need the NativeVideoView the load listener stored as the media view; other
		// render types register the data alone.
		if (TextUtils.equals(nativeAdData.getRenderType(), "video")){
			View mediaView = nativeAdData.getMediaView();
			NativeVideoView videoView = null;
			if(mediaView instanceof NativeVideoView){
				videoView = (NativeVideoView) mediaView;

			}
			if(videoView == null) {
				// Returns before the view is recorded in registeredViews, so a later close finds
				// nothing to detach for this id.
				param.openFail("-10", "NativeAdData's mediaView cannot be cast to NativeVideoView, Please check whether mediaView is correct");
				return;
			}
			else{
				// Null and empty clickable lists both fall back to the overload without them.
				if(clickableViews!=null && clickableViews.size()>0){
					nativeView.register(data, clickableViews,videoView);
				}
				else{
					nativeView.register(data,videoView);
				}
			}
		}
		else{
			nativeView.register(data);
		}


		// The caller's adView, now holding the wrapper, is what closeBanner and closeMsg later
		// pass to UIConmentUtil.removeView.
		registeredViews.put(param.getId(),adView);
		// Only message ads are tracked for the constructor's status callback.
		if (TextUtils.equals(param.getType(),"msg")){
			currentMsgParam = param;
		}

	}

	public void release(){

	}
}
