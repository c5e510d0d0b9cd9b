/*
 * Routes ad requests to one of two agents by the ad type string: a standard-format agent and a
 * native-format agent. `init` creates both agents, so it must run before `closeAD`, `loadAD`,
 * `openAD` and the lifecycle calls, which use them without null checks. `initSDK` sets up the SDK
 * once and records when that happened. Loads requested before the user agrees to the protocol are
 * queued in `mList`. The agree callback registered in `initSDK` replays that queue through
 * `loadAD`.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.Log;

import com.huawei.openalliance.ad.inter.HiAd;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.HuaweiUtils.HuaweiInitUtil;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;

import java.util.ArrayList;
import java.util.List;

public class HuaweiADManager{
    /**
     * Shared instance, created on the first `getInstance` call and reused afterwards.
     */
    public static HuaweiADManager mHuaweiADManager = null;
    public HuaweiAgent mHuaweiAgent;
    /**
     * Guards `initSDK`; it is set before setup starts, so later calls with any appId are ignored.
     */
    public boolean isInited;
    public String mAppId;
    public HuaweiNativeAgent mHuaweiNativeAgent ;
    public String TAG = "HuaweiADManager";
    /**
     * Ad requests received while the protocol is not yet agreed; the agree callback passes each
     * one back to `loadAD`.
     */
    public List<ADParam> mList = new ArrayList<>();
    /**
     * Milliseconds at which SDK setup finished; stays zero until `initSDK` runs.
     */
    public long initTime = 0;

    public static HuaweiADManager getInstance() {
        if (mHuaweiADManager == null) {
            mHuaweiADManager = new HuaweiADManager();
        }
        return mHuaweiADManager;
    }

    ///关闭广告－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
    public void closeAD(ADParam adParam) {
        // Only banner, natBanner, natVideo and msg have a close action here; every other type is
        // only logged.
        String type = adParam.getType();

        VigameLog.i(TAG,"Close type "+type + ",openType=" + adParam.getOpenType());
        switch (type) {
            case "splash" :
                break;

            case "banner" :
                mHuaweiAgent.closeBanner(adParam);
                break;
            case "plaque" :
                break;
            case "video" :
                break;
            case "natSplash" :
                break;
            case "natBanner" :
                mHuaweiNativeAgent.closeBanner(adParam);
                break;
            case "natPlaque" :
                break;
            case "natVideo" :
                mHuaweiNativeAgent.closeVideo(adParam);
                break;
            case "msg" :
                mHuaweiNativeAgent.closeMsg(adParam);
                break;
            case "yuans" :
                break;
            case "plaqueVideo":
                break;
            default:
                break;
        }
    }
    public String getAppId(){
        return mAppId;
    }
    public long getInitTime() {
        return initTime;
    }

    //初始化
    public boolean init() {
        // Both agents are built here, and only here or in `openSplash` for the standard agent.
        mHuaweiAgent = new HuaweiAgent();
        mHuaweiNativeAgent = new HuaweiNativeAgent();

        return true;
    }

    //初始化广告-------------------------------------------------------------------
    public void initSDK(String appId) {
        if (!isInited) {
            isInited = true;
            mAppId = appId;
            // Turns on SDK logging at INFO level before the SDK itself is initialised.
            HiAd.getInstance(VigameLoader.mActivity).initLog(true, Log.INFO);
            // The agree callback is registered only when agreement is still missing; once the user
            // agrees, `loadAD` passes its check and the queued requests really load.
            if(!SettingsUtil.getInstance(VigameLoader.mActivity).isAgreeProtocol()) {
                HuaweiInitUtil.addAgreeCallBack(new HuaweiInitUtil.AgreeCallBack() {
                    @Override
                    public void agree() {
                        if (mList.size()>0) {
                            for (ADParam adParam : mList) {
                                loadAD(adParam);
                            }
                        }
                    }
                });
            }
            HuaweiInitUtil.initMiSdk(VigameLoader.mActivity);
            // Recorded after `initMiSdk` returns, so it marks the end of setup.
            initTime = System.currentTimeMillis();
        }
    }

    //加载广告--------------------------------------------------------------------
    public void loadAD(ADParam adParam) {
        String type = adParam.getType();
        VigameLog.i(TAG,"loadAD type "+type);

        // Until agreement, a request is queued instead of loaded; for example, a banner load made
        // before agreement is stored and reloaded when `agree()` fires.
        if(!SettingsUtil.getInstance(VigameLoader.mActivity).isAgreeProtocol()) {
            mList.add(adParam);
            return;
        }

        switch (type) {
            // natSplash and yuans have no load action; plaqueVideo loads through the same
            // interstitial path as plaque.
            case "splash" :
                //开屏广告
                mHuaweiAgent.loadSplash(adParam);
                break;
            case "banner" :
                mHuaweiAgent.loadBanner(adParam);
                break;
            case "plaque" :
                mHuaweiAgent.loadIntersitial(adParam);
                break;
            case "video" :
                mHuaweiAgent.loadVideo(adParam);
                break;
            case "natSplash" :
                break;
            case "natBanner" :
                mHuaweiNativeAgent.loadBanner(VigameLoader.mActivity,adParam);
                break;
            case "natPlaque" :
                mHuaweiNativeAgent.loadIntersitial(VigameLoader.mActivity,adParam);
                break;
            case "natVideo" :
                mHuaweiNativeAgent.loadVideo(adParam);
                break;
            case "msg" :
                mHuaweiNativeAgent.loadMsg(VigameLoader.mActivity,adParam);
                break;
            case "yuans" :
                break;
            case "plaqueVideo":
                mHuaweiAgent.loadIntersitial(adParam);
                break;
            default:
                break;
        }
    }

    //配置广告板块后加载－－－－－－－－－－－－－－－－－－－－－＝
    public void loadAdSource(ADSourceParam mSourceParam) {
        // Only the appId is used; after the first call `initSDK` returns at once because
        // `isInited` is set.
        String appId = mSourceParam.getAppId();
        initSDK(appId);
    }

    //--------------------------------------------------------------------
    public void openAD(ADParam adParam) {
        String type = adParam.getType();

        VigameLog.i(TAG,"openAD type "+type+",openType="+adParam.getOpenType());

        switch (type) {
            case "splash" :
                //开屏广告
                mHuaweiAgent.openSplash(adParam);
                break;
            case "banner" :
                // `canReOpen` is true, so the banner is always reloaded rather than reshown from a
                // load made within the last minute.
                mHuaweiAgent.openBanner(adParam,true);
                break;
            case "plaque" :
                mHuaweiAgent.openIntersitial(adParam);
                break;
            case "video" :
                mHuaweiAgent.openVideo(adParam);
                break;
            case "natSplash" :
                break;
            case "natBanner" :
                mHuaweiNativeAgent.openBanner(VigameLoader.mActivity,adParam);
                break;
            case "natPlaque" :
                mHuaweiNativeAgent.openIntersitial(VigameLoader.mActivity,adParam);
                break;
            case "natVideo" :
                mHuaweiNativeAgent.openVideo(VigameLoader.mActivity,adParam);

                break;
            case "msg" :
                mHuaweiNativeAgent.openMsg(VigameLoader.mActivity,adParam);
                break;
            case "yuans" :
                break;
            case "plaqueVideo":
                // plaqueVideo is shown from the interstitial stored under the param's id, like
                // plaque.
                mHuaweiAgent.openIntersitial(adParam);
                break;
            default:
                break;
        }
    }

    public void openSplash( String adCode, String appId, String id,String parentId){
        // Can run before `init`: it initialises the SDK and, if needed, creates a standard agent
        // bound to the loader activity, then opens a non-native splash.
        initSDK(appId);

        if(mHuaweiAgent==null) {
            mHuaweiAgent =new HuaweiAgent();
            mHuaweiAgent.setActivity(VigameLoader.mActivity);
        }
        mHuaweiAgent.openSplash(adCode,appId,id,false);
    }

    ///检查当前广告－－－－－－－－－－－－－－－
    public void checkAd(ADParam adParam) {
    }

    //设置Activity
    public void setActivity(Activity activity){
        // Only the standard agent receives the activity, and it must already exist.
        mHuaweiAgent.setActivity(activity);
    }


    public void onDestroy(Activity activity){
        // Only the native agent receives destroy.
        mHuaweiNativeAgent.onDestroy(activity);
    }

    public void onPause(Activity activity){
        // Pause and resume go to the native agent first, then the standard one.
        mHuaweiNativeAgent.onPause(activity);
        mHuaweiAgent.onPause(activity);
    }

    public void onResume(Activity activity){
        mHuaweiNativeAgent.onResume(activity);
        mHuaweiAgent.onResume(activity);
    }
}
