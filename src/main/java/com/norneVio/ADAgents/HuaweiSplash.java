/*
 * Opens a Huawei splash ad over VigameLoader.mActivity and tears it down when it ends, reporting
 * success or failure to the supplied ADParam. openSplash waits for privacy agreement when needed.
 * It then either binds the external fast-splash service, with a 400 ms handler message that falls
 * back to showSplash, or calls showSplash directly. showSplash attaches the splash layout, checks
 * ad availability and starts loading under a 2 s timeout timer. Each ending of that path (no ad,
 * load failure, timeout, dismissal, touch) goes through toNextActivity, which cancels the timer
 * and hands off to removeSplash; there, isClose stops later calls once a teardown has run.
 */
package com.norneVio.ADAgents;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.HuaweiUtils.ExSplashServiceConnection;
import com.norneVio.HuaweiUtils.HuaweiInitUtil;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HuaweiSplash {
    public static final String TAG = "HuaweiSplash";
    /**
     * Passed to the ad slot as its test flag; being static, it is shared by every instance.
     */
    public static boolean IS_TEST;
    public PPSSplashView splashAdView;
    public String splashId = "";
    public static final int AD_TIMEOUT = 4500;
    public static final int MSG_AD_TIMEOUT = 1001;
    public static final int DEVICE_TYPE = 4;
    /**
     * Set only by the five-argument openSplash and kept afterwards; while it is null the
     * fast-splash route may be taken, and the null checks skip openFail, openSuccess and
     * setStatusClosed.
     */
    public ADParam mADParam = null;
    public CountDownTimer countDownTimerForLoad;
    /**
     * Cleared at each openSplash and set inside the posted teardown, after which removeSplash does
     * nothing.
     */
    public boolean isClose = false;
    public boolean hasPaused = false;
    public RelativeLayout mRootView = null;
    /**
     * Main-looper handler created once; message 0 carries a slot id and runs showSplash, which is
     * where the fast-splash fallback and its cancellation meet.
     */
    public Handler mHandler = null;
    /**
     * Chooses the teardown path in removeSplash: true detaches the root at once, false first shows
     * the game's own splash view for 1.5 s.
     */
    public boolean isWake;

    /**
     * Cancels any earlier timer and starts a new one, so only one load timeout is pending. When it
     * finishes, the load counts as failed.
     */
    private void createTimerForLoad(long millisInFuture) {
        if (countDownTimerForLoad != null) {
            countDownTimerForLoad.cancel();
        }
        // Ticks every 100 ms but only onFinish acts; showSplash passes 2000 ms, and onAdLoaded
        // cancels the timer so a loaded ad is not failed.
        countDownTimerForLoad = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long mil) {

            }

            @Override
            public void onFinish() {
                VigameLog.i(TAG, "2s load timeout");
                toNextActivity(true);
            }
        };
        countDownTimerForLoad.start();
    }

    private boolean isSupportEMUI() {

        try {
            // The system property is read through reflection on the hidden SystemProperties class.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            String buildVersionStr = (String) get.invoke(c, "persist.sys.hiview.base_version");
            Log.i(TAG, "EMUI buildVersion=" + buildVersionStr);
            String[] arr = buildVersionStr.split(" ");
            String[] version = arr[1].split("\\.");

            version[3] = version[3].substring(0, 3);
            int versionResult = Integer.valueOf(version[0]) * 100000 + Integer.valueOf(version[1] ) * 10000 + Integer.valueOf(version[2]  ) * 1000 + Integer.valueOf(version[3]   );
            Log.i(TAG, "version=" + versionResult);
            if(versionResult > 1001170) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openFastSplash(String code) {

        // onDisplayed removes the pending fallback message whatever its success flag, so once the
        // fast splash reports in, showSplash is not run.
        ExSplashServiceConnection.SplashListener splashLister = new ExSplashServiceConnection.SplashListener() {
            @Override
            public void onDisplayed(boolean success) {
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                }
                VigameLog.i(TAG, "极速开屏广告打开成功");
            }
        };

        ExSplashServiceConnection conn =  ExSplashServiceConnection.getInstance(VigameLoader.mActivity, splashLister);
        Intent splashIntent = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE");
        splashIntent.setPackage("com.huawei.hwid");
        // The bind result is only logged; a failed bind still leaves the 400 ms fallback queued.
        boolean bindResult = VigameLoader.mActivity.bindService(splashIntent, conn, Context.BIND_AUTO_CREATE);
        VigameLog.i(TAG, "bindService result: " + bindResult);

        // 极速开屏未显示时，延迟后改用普通开屏
        if (mHandler != null) {
            Message message = new Message();
            message.obj = code;
            message.what = 0;
            mHandler.sendMessageDelayed(message, 400);
        }
    }

    private void removeSplash(boolean isFail) {
        VigameLog.i(TAG, "removeSplash");
        // The teardown is posted to the root view so it runs on the UI thread; this isClose check
        // only skips calls made after a posted teardown has already run.
        if (mRootView != null && false == isClose) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    isClose = true;
                    if (splashAdView != null) {
                        splashAdView.destroyView();
                    }
                    mRootView.removeAllViews();
                    if (!isWake) {
                        // When not waking, the game's own splash view replaces the ad for 1500 ms
                        // so the screen is not bare, then the root is detached and the ADParam
                        // marked closed.
                        View viewChild = VigameLoader.createSplashView(VigameLoader.mActivity,false);
                        if(viewChild != null) {
                            mRootView.addView(viewChild, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                        mRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (((ViewGroup)mRootView.getParent()) != null){
                                    ((ViewGroup)mRootView.getParent()).removeView(mRootView);
                                }

                                if(mADParam != null) {
                                    mADParam.setStatusClosed();
                                }
                            }
                        }, 1500);
                    } else {
                        // When waking, the root is hidden and detached at once and the ADParam is
                        // marked closed with no delay.
                        mRootView.setVisibility(View.INVISIBLE);
                        if (((ViewGroup)mRootView.getParent()) != null){
                            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
                        }

                        if(mADParam != null) {
                            mADParam.setStatusClosed();
                        }
                    }

                }
            });
        }

    }

    private void showSplash(String id) {
        // Reuses a splash layout already present in the activity; otherwise one is inflated and
        // added over the content.
        if( (mRootView = VigameLoader.mActivity.findViewById(R.id.huawei_splash_layout)) == null) {
            mRootView = (RelativeLayout)View.inflate(VigameLoader.mActivity, R.layout.activity_splash, null);
            VigameLoader.mActivity.addContentView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.splashId = id;

        AdSlotParam.Builder builder = new AdSlotParam.Builder();
        List<String> adIdList = new ArrayList<String>(1);
        // An empty id leaves the list empty; the slot is still built and checked, and the empty id
        // is rejected later, after the listeners are set.
        if(!splashId.equals("") && splashId.length() > 0) {
            VigameLog.d(TAG, "splashId:" + splashId);
            adIdList.add(this.splashId);
        }
        builder.setAdIds(adIdList)
                .setDeviceType(DEVICE_TYPE)
                .setOrientation(1)
                .setTest(IS_TEST);
        HiAdSplash.getInstance(VigameLoader.mActivity).setSloganDefTime(2000);
        // The slot params are built twice, once for this check and once for the view; when no ad
        // is available the open fails at once.
        if (!HiAdSplash.getInstance(VigameLoader.mActivity).isAvailable(builder.build())) {
            VigameLog.d(TAG, "不存在广告");
            toNextActivity(true);
        } else {
            splashAdView = mRootView.findViewById(R.id.pps_splash_view);
            final FrameLayout clickLayout = mRootView.findViewById(R.id.click_view);
            // If either view is missing from the layout, the open fails before any listener is
            // attached.
            if (splashAdView == null || clickLayout == null) {
                VigameLog.d(TAG, "splashAdView or click_view is null");
                toNextActivity(true);
                return;
            }
            splashAdView.setAdSlotParam(builder.build());

            splashAdView.setLogoResId(R.drawable.icon);
            splashAdView.setMediaNameResId(R.string.app_name); // 应用名字

            splashAdView.setAdListener(new AdListener() {
                @Override
                public void onAdDismissed() {
                    VigameLog.d(TAG, "onAdDismissed");
                    // Closing waits 500 ms after dismissal; new Handler() binds to the looper of
                    // the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toNextActivity(false);
                        }
                    }, 500);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(TAG, "failed error: " + errorCode);
                    Log.e(TAG, "onAdFailedToLoad: " + errorCode);
                    ADManager.getInstance().onADTJ(mADParam, 0, 0);
                    // Ending as a failure also cancels the timeout timer inside toNextActivity.
                    toNextActivity(true);
                }

                @Override
                public void onAdLoaded() {
                    VigameLog.d(TAG, "onAdLoaded");
                    // Cancelling here keeps the 2 s timeout from failing an ad that has already
                    // loaded.
                    if(countDownTimerForLoad != null) {
                        countDownTimerForLoad.cancel();
                    }

                    if(mADParam != null) {
                        ADManager.getInstance().onADTJ(mADParam, 0, 1);
                        ADManager.getInstance().onADTJ(mADParam, 1, 1);
                        mADParam.openSuccess();
                    }
                }

            });
            // A touch on the click layer schedules a close 600 ms later; returning false leaves
            // the event for the view itself to handle.
            clickLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // 触摸后延迟关闭开屏
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VigameLog.d(TAG, "touch layout close ad");
                            toNextActivity(false);
                        }
                    }, 600);

                    return false;
                }
            });
            if (splashId.equals("") || splashId.length() <= 0) {
                VigameLog.d(TAG, "splashId is null");
                toNextActivity(true);
            } else {
                splashAdView.loadAd();
                // The timer starts right after loadAd, so the 2000 ms is the whole budget for a
                // load.
                createTimerForLoad(2000);
            }
        }
    }

    /**
     * Only failures call openFail, since success is reported in onAdLoaded; both cases then cancel
     * the timer and run the same teardown.
     */
    private void toNextActivity(boolean isFail) {
        if(isFail) {
            if(mADParam != null) {
                mADParam.openFail();
            }
        }

        if(countDownTimerForLoad != null) {
            countDownTimerForLoad.cancel();
        }

        removeSplash(isFail);
    }

    public void openSplash(String id, String appid, String appKey, ADParam adParam, boolean isWake) {
        VigameLog.i(TAG, "openSplash - adparam=" + adParam.toString());
        // The ADParam is stored before delegating, so this path never takes the fast-splash route
        // and the status calls reach it.
        mADParam = adParam;
        openSplash(id, appid, appKey, isWake);
    }

    public void openSplash(String code, String appId, String appKey, boolean isWake) {

        // Each open clears isClose so the teardown can run again for this instance.
        isClose = false;
        this.isWake = isWake;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (msg.what == 0) {
                        showSplash((String)msg.obj);
                    }
                }
            };
        }
        VigameLog.i(TAG, "openSplash - id = " + code + " appId = " + appId + "  appKey = " + appKey);
        // Without agreement nothing is shown now; the callback repeats the same choice between
        // fast splash and openSplash once agreement arrives.
        if (!SettingsUtil.getInstance(VigameLoader.mActivity).isAgreeProtocol()) {

            HuaweiInitUtil.addAgreeCallBack(new HuaweiInitUtil.AgreeCallBack() {

                @Override
                public void agree() {
                    if (isSupportEMUI() && mADParam == null) {
                        openFastSplash(code);
                    } else {
                        openSplash(code, appId, appKey, isWake);
                    }
                }
            });
            return;
        }

        // Fast splash needs an EMUI version above the threshold and no ADParam; otherwise the
        // normal splash is shown.
        if (isSupportEMUI() && mADParam == null) {
            VigameLog.i(TAG, "EMUI版本支持");
            openFastSplash(code);
        } else {
            showSplash(code);
        }
    }

}
