/*
 * Shows standard-format ads through the SDK: one shared banner view, interstitials stored by
 * ADParam id, a single rewarded video, and splash ads via `HuaweiSplash`. Each outcome is reported
 * through the ADParam status methods and `ADManager.onADTJ`. Banner refresh runs on a `Handler`: a
 * load schedules a reload after 60 s, a failure schedules a reopen after 60 s, and a user close
 * schedules one after 10 s. `bannerState` and `canAddBanner` decide whether a banner may load or
 * show. `setActivity` must come before loading, because views, loaders and the protocol check are
 * built from `mActivity`.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.libVigame.VigameLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuaweiAgent   {
    public static final String TAG = "HuaweiAgent";
    /**
     * Interstitials keyed by `ADParam` id; loading again with the same id replaces the earlier
     * entry.
     */
    public HashMap<Integer, InterstitialAd> mInterstitialAdMap = new HashMap<>();
    public Activity mActivity;

    /**
     * Passed to `loadAds` together with the test flag.
     */
    public static final int DEVICE_TYPE = 4;

    /**
     * Static, and overwritten from manifest meta-data on each `loadVideo` that passes the protocol
     * check.
     */
    public static boolean IS_TEST = false;

    /**
     * Set by `onRewarded` and read and reset in `onAdClosed`; a close without a reward counts as a
     * failed open.
     */
    public boolean openSuccess;
    ////-------- bannner--------------
    public PPSBannerView mBannerAd;
    /**
     * Static banner state: 1 when a loaded banner is shown, 2 while a load is in flight, 0
     * otherwise; `openBanner` only proceeds when it is 0.
     */
    public static int bannerState = 0;
    public ADParam mbannerADParam;
    /**
     * While paused, `closeBanner` leaves the banner's visibility unchanged.
     */
    public boolean isPaused;

    ////-------- video--------------
    public ADParam videoParam = null;
    public long initTime=0;
    public boolean canAddBanner=true;
    /**
     * Time of the last successful banner load; `openBanner` uses it to decide between reshowing
     * the banner and loading a new one.
     */
    public long bannerLoadedTRime = 0;
    /**
     * Bound to the looper of the thread that constructs this agent, so both runnables run on that
     * thread.
     */
    public Handler mHandler = new Handler();
    /**
     * Calls `openBanner()` with `canReOpen` false, so a banner loaded less than a minute ago is
     * reshown instead of reloaded.
     */
    public Runnable bannerReOpenRunnable = new Runnable() {
        @Override
        public void run() {
            openBanner();
        }
    };

    public Runnable bannerReLoadRunnable = new Runnable() {
        @Override
        public void run() {
            // Resets the state to 0 so the state check in `openBanner` lets a fresh load through.
            bannerState = 0;
            openBanner();
        }
    };

    private void setBanneVisibility(int visibility){
        if(mBannerAd!=null) {
            mBannerAd.setVisibility(visibility);
        }
    }


    //关闭Banner--------------------------------------------------------
    public void closeBanner(ADParam adParam) {
        VigameLog.i(TAG,"closeBanner");
        // With `canAddBanner` false, a load already in flight is hidden again in `onAdLoaded`;
        // removing both runnables stops any scheduled refresh.
        canAddBanner = false;
        bannerState = 0;
        if(!isPaused) {
            setBanneVisibility(View.INVISIBLE);
        }

        mHandler.removeCallbacks(bannerReLoadRunnable);
        mHandler.removeCallbacks(bannerReOpenRunnable);
    }

    //加载banner --------------------------------------------------------
    public void loadBanner(ADParam adParam) {

        // Marks the load as successful at once; the real ad request is made in `openBanner`.
        adParam.setStatusLoadSuccess();

        // The view is created once and added under "banner50"; later calls leave it as is.
        if(mBannerAd==null) {
            mBannerAd = new PPSBannerView(mActivity);

            mBannerAd.setAdListener(new BannerAdListener(){
                @Override
                public void onAdFailedToLoad(int i) {
                    VigameLog.i(TAG, "Banner onAdFailedToLoad   eCode=" + i);
                    ADManager.getInstance().onADTJ(mbannerADParam, 0, 0);
                    mbannerADParam.setStatusLoadFail();
                    mbannerADParam.openFail();
                    bannerState = 0;

                    mHandler.removeCallbacks(bannerReOpenRunnable);
                    // After a failure, a reopen is retried 60 s later, replacing any reopen
                    // already pending.
                    mHandler.postDelayed(bannerReOpenRunnable, 60 * 1000);
                }

                @Override
                public void onAdLoaded() {
                    VigameLog.i(TAG, "Banner  onAdLoaded");

                    ADManager.getInstance().onADTJ(mbannerADParam, 1, 1);
                    mbannerADParam.openSuccess();

                    // If the banner was closed while loading, the new ad is hidden again instead
                    // of shown.
                    if(!canAddBanner) {
                        closeBanner(mbannerADParam);
                    }else {
                        setBanneVisibility(View.VISIBLE);
                        bannerState = 1;
                    }

                    bannerLoadedTRime =  System.currentTimeMillis();
                    mHandler.removeCallbacks(bannerReOpenRunnable);
                    // A successful load cancels any pending reopen and queues a full reload 60 s
                    // later.
                    mHandler.postDelayed(bannerReLoadRunnable, 60 * 1000);
                }

                @Override
                public void onAdClosed() {
                    VigameLog.i(TAG, "Banner onAdClosed");

                    closeBanner(mbannerADParam);
                    mHandler.removeCallbacks(bannerReOpenRunnable);
                    // `closeBanner` clears pending runnables and `canAddBanner`, so this reopen
                    // only loads if `openBanner(ADParam, boolean)` has set `canAddBanner` again
                    // within the 10 s.
                    mHandler.postDelayed(bannerReOpenRunnable, 10 * 1000);
                }
            });
            ADManager.getInstance().addView("banner50", mBannerAd);
        }
    }


    //加载插屏广告 --------------------------------------------------------
    public void loadIntersitial(final ADParam adParam) {
        VigameLog.i(TAG, "loadIntersitial  adParam.getId:" + adParam.getId() + " -- code:" + adParam.getCode());

        InterstitialAd interstitialAd = new InterstitialAd(mActivity);
        String adid = "";
        // A blank code leaves the ad id empty; any other code is trimmed.
        if (!TextUtils.isEmpty(adParam.getCode())) {
            adid = adParam.getCode().trim();
        }
        interstitialAd.setAdId(adid);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked() {
                adParam.onClicked();
                VigameLog.i(TAG, "loadIntersitial, onAdClicked  getId:" + adParam.getId());
                ADManager.getInstance().onADTJ(adParam, 2, 1);

            }

            @Override
            public void onAdClosed() {
                adParam.setStatusClosed();
                VigameLog.i(TAG, "loadIntersitial, onAdClosed  getId:" + adParam.getId());
            }

            @Override
            public void onAdFailed(int errorCode) {
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                VigameLog.i(TAG, "loadIntersitial, onAdFailed  errorCode = " + errorCode + " getId:" + adParam.getId());
            }

            @Override
            public void onAdLoaded() {
                adParam.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                VigameLog.i(TAG, "loadIntersitial, onAdLoaded  getId:" + adParam.getId());
            }

            @Override
            public void onAdOpened() {
                VigameLog.i(TAG, "loadIntersitial, onAdOpened ");
            }
        });
        interstitialAd.loadAd();//加载广告
        // Stored as soon as loading starts, so a later open finds the entry even if the load is
        // still pending or failed.
        mInterstitialAdMap.put(adParam.getId(), interstitialAd);
    }



    //加载开屏 --------------------------------------------------------
    public void loadSplash(ADParam adParam) {
        VigameLog.i(TAG, "loadSplash, adParam.getId:" + adParam.getId() + " -- code:" + adParam.getCode());
        // Nothing is fetched in advance; the splash is requested when it is opened.
        adParam.setStatusLoadSuccess();

    }

    //加载视屏----------------------------------------------------
    public ADParam loadVideoParam = null;
    public IRewardAdLoader adLoader = null;
    public void loadVideo(ADParam adParam) {
        VigameLog.i(TAG, "loadVideo  adParam.getId:" + adParam.getId() + " -- code:" + adParam.getCode());
        // Without agreement, the request is kept in `videoParam` and no loader is created.
        if(!SettingsUtil.getInstance(mActivity).isAgreeProtocol()) {
            VigameLog.i(TAG, "fail to loadVideo ad,isAgreeProtocol = false");
            videoParam = adParam;
            return;
        }

        // The latest request; callbacks from earlier loaders also report to it.
        loadVideoParam = adParam;
        String adCode = "";
        if (!TextUtils.isEmpty(adParam.getCode())) {
            adCode = adParam.getCode().trim();
        }

        // Read from manifest meta-data; when true, a fixed test code replaces the configured code.
        IS_TEST = SettingsUtil.getMetaDataBooleanFromAppication(mActivity,"HUAWEI_AD_IS_TEST");
        //测试
        if(IS_TEST) {
            adCode = "e7hm5vx799";
        }

        adLoader = new RewardAdLoader(mActivity, new String[]{adCode});
        adLoader.setListener(new RewardAdListener() {

            @Override
            public void onAdFailed(int errorCode) {
                VigameLog.e(TAG, "fail to load ad, errorCode is:" + errorCode);
                if(loadVideoParam!=null) {
                    ADManager.getInstance().onADTJ(loadVideoParam, 0, 0);
                    loadVideoParam.setStatusLoadFail();
                }
            }

            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> ad) {
                VigameLog.i(TAG, "onAdsLoaded, ad.size:" + ad.size());
                // Each ad in each non-empty list is reported as a load success, and `mIRewardAd`
                // ends up as the last one; two ads give two reports and keep the second.
                for (String k : ad.keySet()) {
                    List<IRewardAd> rwds = ad.get(k);
                    if (rwds == null || rwds.isEmpty()) {
                        continue;
                    }
                    for (IRewardAd rwd :
                            rwds) {
                        VigameLog.i(TAG, "loadVideo    onADLoad");
                        if(loadVideoParam!=null) {
                            ADManager.getInstance().onADTJ(loadVideoParam, 0, 1);
                            loadVideoParam.setStatusLoadSuccess();

                            mIRewardAd = rwd;
                        }
                    }
                }
            }
        });

        adLoader.loadAds(DEVICE_TYPE,IS_TEST);
    }

    //打开视频 ------------------------------------------------------------
    public IRewardAd mIRewardAd = null;
    public ADParam openVideoParam = null;
    public int currentVol = 0;
    public void openVideo(final ADParam adParam) {
        //记录当前音量
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

        // Music volume is saved before showing and restored in `onAdClosed`.
        currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        openVideoParam = adParam;
        // With no loaded ad, the open fails at once; if `adParam` is also null, nothing happens.
        if(mIRewardAd!=null) {
            mIRewardAd.show(mActivity, new IRewardAdStatusListener() {
                @Override
                public void onAdError(int i, int i1) {
                    VigameLog.i(TAG, "loadVideo   adError "+i+" "+i1);
                    if(openVideoParam!=null) {
                        openVideoParam.openFail();
                        ADManager.getInstance().onADTJ(openVideoParam, 0, 0);
                    }

                }

                @Override
                public void onAdShown() {
                    VigameLog.i(TAG, "loadVideo   onADShow");
                }

                @Override
                public void onAdClicked() {
                    VigameLog.i(TAG, "loadVideo   onADClick");
                    if(openVideoParam!=null) {
                        ADManager.getInstance().onADTJ(openVideoParam, 2, 1);
                        openVideoParam.onClicked();
                    }

                }

                @Override
                public void onAdClosed() {
                    VigameLog.i(TAG, "loadVideo   onADClose");
                    if(openVideoParam!=null) {
                        // A close without a reward reports a failed open and shows a toast.
                        if(!openSuccess){
                            openVideoParam.openFail();
                            ADManager.getInstance().onADTJ(openVideoParam, 0, 0);

                            Toast.makeText(mActivity,"视频未播放完成",Toast.LENGTH_SHORT).show();
                        }
                        openVideoParam.setStatusClosed();
                        // Cleared so later callbacks from this show are ignored.
                        openVideoParam = null;
                    }
                    openSuccess = false;

                    //还原音量
                    AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                    // Restores the saved volume with no flags, so no volume UI is shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVol, 0);
                }
                @Override
                public void onAdCompleted() {
                    VigameLog.i(TAG, "loadVideo   onVideoComplete");
                }


                @Override
                public void onRewarded() {
                    VigameLog.i(TAG, "loadVideo   onReward");
                    if(openVideoParam!=null) {
                        openSuccess = true;
                        ADManager.getInstance().onADTJ(openVideoParam, 1, 1);
                        openVideoParam.openSuccess();

                    }
                }
            });
        }else if(adParam!=null){
            adParam.openFail();
            ADManager.getInstance().onADTJ(openVideoParam, 0, 0);
            adParam.setStatusClosed();
        }
    }


    //打开插屏 ------------------------------------------------------------
    public void openIntersitial(ADParam adParam) {
        // The branch depends only on whether an entry exists for the id, not on whether its load
        // succeeded.
        InterstitialAd interstitialAd = mInterstitialAdMap.get(adParam.getId());
        if (interstitialAd != null) {
            interstitialAd.show();
            adParam.openSuccess();
            ADManager.getInstance().onADTJ(adParam, 1, 1);
        } else {
            adParam.openFail();
            ADManager.getInstance().onADTJ(adParam, 1, 0);
        }
    }

    public void openSplash(ADParam adParam) {
        VigameLog.i(TAG, "openSplash  adParam.getId:" + adParam.getId() + " -- code:" + adParam.getCode());

        HuaweiSplash huaweiSplash = new HuaweiSplash();
        // Opened with an empty id and `isNative` true, passing the param along.
        huaweiSplash.openSplash(adParam.getCode(),HuaweiADManager.getInstance().getAppId(),"",adParam,true);

    }


    ///pause, resume -----------------------------------

    public void onPause(Activity activity) {
        // `isPaused` is set first, so `closeBanner` only resets state and cancels runnables
        // without hiding the view; `canAddBanner` is then restored so a later reopen can show.
        isPaused = true;
        boolean isCanAddbanner = canAddBanner;
        closeBanner(mbannerADParam);
        canAddBanner = isCanAddbanner;


    }

    public void onResume(Activity activity) {

        if(isPaused) {
            isPaused = false;

            // The reopen is queued 60 s after resume, and only when a pause was recorded.
            mHandler.postDelayed(bannerReOpenRunnable,60*1000);
        }
    }


    public void setActivity(Activity activity) {
        mActivity = activity;
    }


    public void openSplash(String code,String appId, String id,boolean isNative) {
        VigameLog.i(TAG, "openSplash  adParam.getId:" + appId + " -- code:" + code);

        HuaweiSplash huaweiSplash = new HuaweiSplash();
        huaweiSplash.openSplash(code,appId,id,isNative);
    }

    ///Banner--------------
    public void openBanner(ADParam adParam ,boolean canReOpen) {
        // `canAddBanner` is set just before the check, so in practice only `bannerState == 0`
        // decides.
        canAddBanner = true;
        mbannerADParam = adParam;

        String mCodeId = adParam.getCode();

        VigameLog.i(TAG,"Banner bannerState="+bannerState);
        if(canAddBanner&&bannerState==0) {

            long loadedIntervalTime = System.currentTimeMillis() - bannerLoadedTRime;
            VigameLog.i(TAG,"Banner loadedIntervalTime="+loadedIntervalTime);
            // For example, if the banner loaded 20 s ago and `canReOpen` is false, it is reshown
            // and the next reopen runs 40 s later; `canReOpen` true always goes to the reload
            // branch.
            if(loadedIntervalTime<60*1000&&!canReOpen){
                mHandler.removeCallbacks(bannerReOpenRunnable);

                if(mBannerAd!=null) {
                    setBanneVisibility(View.VISIBLE);

                    adParam.openSuccess();
                }
                mHandler.postDelayed(bannerReOpenRunnable, 60 * 1000 - loadedIntervalTime);
                VigameLog.i(TAG,"Banner after "+(60 * 1000 - loadedIntervalTime) +" to load");
                return;
            }else{
                //重新加载
                long initIntervalTime = System.currentTimeMillis() - initTime;
                // If only 5 s have passed since `initTime`, the open is retried after the
                // remaining 7000 ms.
                if(initIntervalTime<12000){
                    mHandler.postDelayed(bannerReOpenRunnable, 12000 - initIntervalTime);
                    return;
                }

                mHandler.removeCallbacks(bannerReLoadRunnable);
                mHandler.removeCallbacks(bannerReOpenRunnable);

                // State 2 blocks further opens until a load callback or the reload runnable resets
                // it.
                bannerState = 2;
                if(mBannerAd==null){
                    // Creates and attaches the view on first use, before it is configured below.
                    loadBanner(adParam);
                }

                BannerSize bannerSize=BannerSize.BANNER;

                mBannerAd.setAdId(mCodeId);
                mBannerAd.setBannerSize(bannerSize);
                mBannerAd.loadAd();

                VigameLog.i(TAG,"Banner start load");

            }

        }else {
            VigameLog.i(TAG,"Banner could not be open,set open failed");
            adParam.openFail();
        }
    }

    private void openBanner(){
        // Does nothing until some ADParam has been opened, or while `canAddBanner` is false.
        if(canAddBanner&&mbannerADParam!=null) {
            openBanner(mbannerADParam,false);
        }
    }

}
