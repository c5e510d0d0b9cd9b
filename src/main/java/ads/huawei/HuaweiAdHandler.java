/*
 * Loads and shows Huawei interstitial, banner and rewarded-video ads, and forwards splash requests
 * to a HuaweiSplash, reporting each outcome back to the ADParam it was given. Interstitials are
 * loaded by openPlaque, stored by param id, and shown later by showPlaque. Rewarded video needs
 * loadVideo first, which fills the single rewardAd slot that showVideo then uses up. Banner
 * progress is held in the static bannerState, which is shared by every instance, while banner
 * views are tracked per instance.
 */
package ads.huawei;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huawei.openalliance.ad.inter.IRewardAdLoader;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-id interstitials, at most one banner view, and one pending rewarded ad are held here between
 * load and show calls.
 */
public class HuaweiAdHandler {
    // 插页广告
    private HashMap<Integer, InterstitialAd> interstitialAds = new HashMap<>();
    // 开屏广告
    private HuaweiSplash splash = new HuaweiSplash();
    // 横幅
    private SparseArray<PPSBannerView> bannerViews = new SparseArray<>();

    /**
     * Passed as the second argument of loadAds in loadVideo; nothing shown here changes it from
     * false.
     */
    private static boolean testMode = false;

    // 横幅, 0: none, 1: loaded, 2: loading
    private static int bannerState = 0;

    /**
     * One rewarded load is tracked at a time: each loadVideo replaces rewardParam and the loader,
     * and rewardAd holds the last ad delivered until it is shown.
     */
    private IRewardAdLoader rewardLoader = null;
    private ADParam rewardParam = null;
    private IRewardAd rewardAd = null;
    /**
     * Set by onRewarded during playback and read then cleared in onAdClosed, so it only covers the
     * video currently on screen.
     */
    private boolean rewarded;
    /**
     * Music-stream volume saved at the start of showVideo and written back when the ad closes.
     */
    private int savedVolume = 0;
    private ADParam videoParam;
    /**
     * openBanner clears bannerViews before adding, so index 0 is the only banner; resetting
     * bannerState to 0 lets the next openBanner build a new view, and the param is marked closed
     * even when no banner exists.
     */
    public void closeBanner(final ADParam param){
		LogUtil.i("ad-huawei", "closeBanner");
		if(bannerViews.size() > 0){
			bannerState = 0;
			PPSBannerView b = bannerViews.valueAt(0);
			UIConmentUtil.removeView(b);
			bannerViews.remove(param.getId());
		}
		param.setStatusClosed();
	}

	public void openPlaque(final ADParam param, final ADContainer container){
		Activity currentActivity = SDKManager.getInstance().getCurrentActivity();

		final InterstitialAd ad = new InterstitialAd(currentActivity);
		String adid = param.getCode();
		// A null or empty code becomes an empty ad id; otherwise surrounding spaces are removed,
		// so " abc " is requested as "abc".
		if(TextUtils.isEmpty(param.getCode())) {
			adid = "";
		} else {
			adid = param.getCode().trim();
		}
		ad.setAdId(adid);
		ad.setAdListener(new InterstitialAdListener() {

			@Override
			public void onAdFailed(int errorCode) {
				param.openFail("" + errorCode, "ad failed to load");
				param.setStatusClosed();

				LogUtil.i("ad-huawei", "plaque onAdFailed  errorCode = " + errorCode + " getId:" + param.getId());


			}

			@Override
			public void onAdClosed() {
				param.setStatusClosed();

				LogUtil.i("ad-huawei", "plaque onAdClosed  getId:" + param.getId());
			}

			@Override
			public void onAdLoaded() {

				// The load counts as successful only if the map already holds an entry for this
				// param id; otherwise the param gets load failure -13.
				InterstitialAd interstitialAd = interstitialAds.get(param.getId());
				if(interstitialAd != null) {
					param.onDataLoaded();
					param.setStatusLoadSuccess();

					LogUtil.i("ad-huawei", "plaque onAdLoaded  getId:" + param.getId());

					// In test mode loading shows the ad at once; otherwise showPlaque runs on a
					// later openAd.
					if(AdTestUtil.isAdTest()) {
						showPlaque(param, container);
					}

				} else {
					LogUtil.i("ad-huawei", "plaque load failed isLoaded:"  + ad.isLoaded());
					param.setStatusLoadFail("-13", "ad failed to load");
				}
			}

			@Override
			public void onAdOpened() {
				//插屏广告打开
				LogUtil.i("ad-huawei", "plaque onAdOpened ");
				param.openSuccess();
			}

			@Override
			public void onAdClicked() {
				param.onClicked();

				LogUtil.i("ad-huawei", "plaque onAdClicked  getId:" + param.getId());
			}

		});
		ad.loadAd();
		// Put after loadAd is called; a later call with the same id replaces the stored ad, and
		// showPlaque then uses the newer one.
		interstitialAds.put(param.getId(), ad);
	}

	/**
	 * The outcome depends on state: a null container fails with -10; bannerState 0 creates and
	 * loads a new view; 1 (loaded) or 2 (loading) only reports openSuccess without adding another
	 * view.
	 */
	public void openBanner(final ADParam param, final boolean reportFailure, final ADContainer container){
		String codeID = param.getCode();
		LogUtil.i("ad-huawei", "banner bannerState=" + bannerState);

		if(container != null) {
			if(bannerState == 0){
				// Set to loading before the request so a repeated call while waiting does not
				// start a second banner.
				bannerState = 2;

				final PPSBannerView bannerView = new PPSBannerView(container.getActivity());
				if(bannerViews.size() > 0){
					bannerViews.clear();
				}
				bannerView.setAdId(codeID);
				bannerView.setBannerSize(BannerSize.BANNER);

		        bannerView.setAdListener(new BannerAdListener() {

		            @Override
		            public void onAdFailedToLoad(int errorCode) {
		            	LogUtil.i("ad-huawei", "banner onAdFailedToLoad   eCode=" + errorCode);

						// Failure is reported to the param only when the caller asked for it, but
						// the state is always reset to 0 below so a later call can retry.
						if(reportFailure)param.openFail(errorCode+"", "banner ad failed to load");

						bannerState = 0;
		            }

		            @Override
		            public void onAdClosed() {
		                LogUtil.i("ad-huawei", "banner onAdClosed");

						closeBanner(param);
		            }

		            @Override
		            public void onAdLoaded() {
		            	LogUtil.i("ad-huawei", "banner  onAdLoaded");

		            	// Marks the banner as loaded, so later openBanner calls skip building a
		            	// view and just report success.
		            	bannerState = 1;
		            	param.onADShow();
						param.onDataLoaded();
		            	param.openSuccess();
		            }

		        });
		        //banner的size
		        FrameLayout.LayoutParams bannerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(container.getActivity(), 50.0F));
				bannerParam.gravity = Gravity.BOTTOM|Gravity.CENTER;
				container.addADView(bannerView, "banner");
		        bannerView.loadAd();

		        bannerViews.put(param.getId(), bannerView);
				LogUtil.i("ad-huawei", "banner start load");

			}else{
				param.openSuccess();
			}
		} else{
			LogUtil.i("ad-huawei", "banner could not be open,set open failed");
			param.openFail("-10", "Can't show banner","","");
		}
	}

	/**
	 * Splash setup happens here, with the true flag, when HuaweiAdManager builds this handler.
	 */
	public void init(String appKey, String adKey, String channel) {
		splash.openSplashInternal(appKey, adKey, channel, true);
	}

	/**
	 * Only updates status; the banner request itself is made in openBanner.
	 */
	public void markBannerLoaded(ADParam param) {
		param.setStatusLoadSuccess();
	}

	public void showPlaque(final ADParam param, final ADContainer container){
		// 打开插屏广告
		InterstitialAd ad = interstitialAds.get(param.getId());
		// Both a stored ad for this id and a finished load are required; otherwise the open fails
		// with -10.
		if (ad != null && ad.isLoaded()) {
			ad.show();
			param.onADShow();
		} else {
			LogUtil.i("ad-huawei", "open plaque failed：interstitialAd is null");
			param.openFail("-10", "unknow error","","");
		}
	}

	public void markSplashLoaded(ADParam param) {

		param.setStatusLoadSuccess();

	}

    /**
     * The app id comes from the HuaweiAdManager singleton, so initSdk must already have stored it.
     */
    public void openSplash(final ADParam param, ADContainer container) {
		splash.openSplash(param.getCode(), HuaweiAdManager.getInstance().getAppId(), "", param);
    }


	/**
	 * Each call replaces rewardParam and the loader, so callbacks from an earlier load report to
	 * the newest param.
	 */
	public void loadVideo(ADParam param) {
		Activity currentActivity = SDKManager.getInstance().getCurrentActivity();
		rewardParam = param;
		String adid = param.getCode();
		if(TextUtils.isEmpty(param.getCode())) {
			adid = "";
		} else {
			adid = param.getCode().trim();
		}
		String[] adIds = new String[]{adid};
		rewardLoader = new RewardAdLoader(currentActivity, adIds);
		rewardLoader.setListener(new RewardAdListener() {
			/**
			 * 广告加载失败回调
			 */
			public void onAdFailed(int errcode) {
				//请求失败
				LogUtil.e("ad-huawei", "video fail to load ad, errorCode is:" + errcode);

				if(rewardParam != null) {
					rewardParam.setStatusLoadFail(errcode + "", "video ad failed to load");
				}
			}

			/**
			 * 广告加载完成回调
			 *
			 * @param map 激励广告
			 */
			public void onAdsLoaded(Map<String, List<IRewardAd>> map) {
				LogUtil.i("ad-huawei", "video onAdsLoaded, ad.size:" + map.size());
				Set<String> keys = map.keySet();
				// Every ad in every non-empty list is assigned to rewardAd in turn, so the slot
				// ends up holding the last ad iterated, and the param is marked loaded once for
				// each ad.
				for (String key : keys) {
					List<IRewardAd> rewardAdList = map.get(key);
					// 当列表不为空时
					if(rewardAdList != null && !rewardAdList.isEmpty()) {
						for(IRewardAd ad : rewardAdList){
							LogUtil.i("ad-huawei", "video    onADLoad");
							if(rewardParam != null) {
								rewardParam.onDataLoaded();
								rewardParam.setStatusLoadSuccess();
								rewardAd = ad;
							}



						}

					}
				}

			}
		});
		// Starts the request with the fixed value 4 and the testMode flag; results arrive in the
		// listener above.
		rewardLoader.loadAds(4, testMode);
	}

	public void showVideo(final ADParam param, final ADContainer container){
		AudioManager audioManager = (AudioManager) container.getActivity().getSystemService(Context.AUDIO_SERVICE);
		// Read before the ad plays so onAdClosed can put the music volume back as it was.
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(rewardAd != null) {
			rewardAd.show(container.getActivity(), new IRewardAdStatusListener() {

				@Override
				public void onAdShown() {
					LogUtil.i("ad-huawei", "video   onADShow");
					param.onADShow();
				}
				@Override
				public void onAdClicked() {
					LogUtil.i("ad-huawei", "video   onADClick");
					if(param != null) param.onClicked();
				}
				@Override
				public void onRewarded() {
					LogUtil.i("ad-huawei", "video   onReward");
					//给予奖励的回调
					if(param != null){
						//视频已播放完成
						rewarded = true;
					}
				}
				@Override
				public void onAdCompleted() {
					LogUtil.i("ad-huawei", "openVideo   onVideoComplete");
				}
				/**
				 * 广告关闭回调
				 */
				@Override
				public void onAdClosed() {
					LogUtil.i("ad-huawei", "video   onADClose");
					if(param != null) {
						// Closing without an onRewarded callback fails the open with -17 and shows
						// a short toast; otherwise the open succeeds.
						if(!rewarded) {
							param.openFail("-17", "Didn't finish watching the video","","");
							//广告未播放完成
							Toast.makeText(container.getActivity(), "视频未播放完成", Toast.LENGTH_SHORT).show();
						}else {
							param.openSuccess();
						}

						param.setStatusClosed();
						videoParam = null;
					}
					// Reset on every close, even when param is null, so the next video starts
					// unrewarded.
					rewarded = false;
					//视频关闭后声音要恢复
					AudioManager audioManager = (AudioManager) container.getActivity().getSystemService(Context.AUDIO_SERVICE);
					// Flag 0 restores the saved volume without showing the system volume UI.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
				}
				@Override
				public void onAdError(int adErrorCode, int innerErrorCode) {
					LogUtil.i("ad-huawei", "video   adError " + adErrorCode + " " + innerErrorCode);
					//错误处理
					if(param != null)param.openFail(adErrorCode + "", "video ad error:" + adErrorCode + " -- " + innerErrorCode);
				}
			});
			// The slot is cleared once show has been called, so each loaded ad is shown at most
			// once and another loadVideo is needed before the next showVideo.
			rewardAd = null;
		} else {
			// With no loaded ad the open fails with -10; a null param is ignored silently.
			if(param != null) {
				LogUtil.i("ad-huawei", "video open failed：openVideoParam is null");
				param.openFail("-10", "video open failed：openVideoParam is null","","");
			}
		}
	}
}
