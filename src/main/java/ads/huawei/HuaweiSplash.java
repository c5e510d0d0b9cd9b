/*
 * Shows a Huawei splash ad in the app's "splash" layout and reports the outcome either to an
 * ADParam, when one is given, or as splash tracking events. openSplash or openSplashInternal
 * either bind the fast-splash service with a 400 ms fallback message on a main-looper handler, or
 * go straight to showSplash. showSplash builds the slot, loads the ad and arms a 2-second timeout.
 * Load failure, timeout, dismissal and touches all end in closeSplash, which cancels the timer and
 * posts removal of the root view. The canShow flag is cleared while an ad is in progress and set
 * again on removal or failure, so overlapping opens are ignored.
 */
package ads.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HuaweiSplash {
    /**
     * Passed to AdSlotParam.Builder.setTest for every slot; nothing in this class changes it.
     */
    private static boolean testMode = false;
    private String splashId="";
    private ADParam adParam=null;
    private CountDownTimer loadTimer; //超时处理
    /**
     * Set inside the posted removal runnable; once it is true, removeSplash skips posting again,
     * and each openSplashInternal call resets it.
     */
    private boolean viewRemoved=false;
    private boolean canShow=true;//表示splash当前可以显示
    private RelativeLayout rootView=null;
    private boolean adLoaded;//广告是否加载成功
    /**
     * Created once on the main looper; message what 0 carries the slot id in obj and runs
     * showSplash, which is how the delayed fast-splash fallback reaches the normal path.
     */
    private Handler handler=null;
    /**
     * Chooses the removal style: true shows a default splash view for 3 seconds before detaching,
     * false detaches at once.
     */
    boolean isSplash=false;
    /** 定义广告加载超时时间 */
    private static final int LOAD_TIMEOUT = 2000;

    /**
     * Stores adParam before delegating with isSplash false, so results go to adParam callbacks
     * instead of splash tracking; the call is ignored while a splash is in progress.
     */
    public void openSplash(final String id, final String appId, final String devKey, final ADParam adParam) {
        LogUtil.i("ad-huawei", "splash openSplash - canShow = " + canShow + "， adparam="+adParam.toString());
        if(!canShow){
            return;
        }
        this.adParam=adParam;
        openSplashInternal(id,appId,devKey,false);
    }
    /**
     * @param isSplash 为true时，关闭广告后先展示默认开屏视图3秒再移除
     */
    public void openSplashInternal(final String id, final String appId, final String devKey,boolean isSplash) {

        if(!canShow){
            return;
        }
        // Both flags are reset for each open, so the removal state of a previous splash does not
        // carry over.
        this.isSplash=isSplash;
        viewRemoved=false;

        if(handler==null){
            handler=new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what==0){
                        showSplash((String)msg.obj);
                    }
                }
            };
        }
        LogUtil.i("ad-huawei", "splash openSplash - id = " + id + " appId = " + appId + "  appKey = " + devKey);
        // The fast-splash service is tried only when the version check passes and no ADParam is
        // set; otherwise the normal splash starts at once.
        if(isEmuiSupported()&&adParam==null){//支持极速开屏且无广告参数
            bindSplashService(id);
            LogUtil.i("ad-huawei", "splash EMUI版本支持");
        }else{
            showSplash(id);
        }
    }
    private void showSplash(String id){
        LogUtil.d("ad-huawei", "splash showSplash");

        // Marks a splash as in progress and drops any pending fallback message, so a queued
        // showSplash cannot start a second load.
        canShow=false;
        handler.removeMessages(0);
        final Activity context = SDKManager.getInstance().getCurrentActivity();
        // Reuses a root layout already present in the activity; otherwise inflates one and
        // attaches it full-size to the layout returned for "splash".
        rootView = context.findViewById(R.id.huawei_splash_layout);
        if(rootView==null){
            rootView = (RelativeLayout) View.inflate(context, R.layout.hw_activity_splash, null);
            if(!ConfigVigame.getInstance().isBlackFirst()) {
                // getIdentifier returns 0 when the drawable is absent, so the background is set
                // only for a positive id.
                int resId = context.getResources().getIdentifier("bg_splash_vigame", "drawable", context.getPackageName());
                if(resId > 0){
                    rootView.setBackgroundResource(resId);
                }
            }
            SDKManager.getInstance().getLayout("splash").addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }else{
            LogUtil.d("ad-huawei", "splash mRootView != null");
        }

        splashId=id;

        AdSlotParam.Builder adSlotParamBuilder = new AdSlotParam.Builder();
        List<String> adIdList = new ArrayList<>(1);
        // An empty id leaves the ad id list empty; the load step below then reports failure code
        // -10 instead of loading.
        if(!splashId.equals("")&&splashId.length()>0){
            LogUtil.d("ad-huawei", "splash splashId:"+splashId);
            adIdList.add(splashId);
        }
        int orientation=ConfigVigame.getInstance().getScreenOrientation();
        adSlotParamBuilder.setAdIds(adIdList).setDeviceType(4)
                .setOrientation(orientation).setTest(testMode);
        HiAdSplash.getInstance(context).setSloganDefTime(2000);
        // 判断广告是否有效
        if (!HiAdSplash.getInstance(context).isAvailable(adSlotParamBuilder.build())) {
            LogUtil.d("ad-huawei", "splash 不存在广告");
            reportLoadFailure("-11","splashAdView or click_view is null","","");
            return;
        }
        PPSSplashView splashAdView = rootView.findViewById(R.id.pps_splash_view);
        final FrameLayout clickView = rootView.findViewById(R.id.click_view);
        if (splashAdView == null || clickView == null) {
            reportLoadFailure("-10","splash splashAdView or click_view is null","","");
            return;
        }


        splashAdView.setAdSlotParam(adSlotParamBuilder.build());
        splashAdView.setLogoResId(R.drawable.icon); // 图片资源Id
        splashAdView.setMediaNameResId(R.string.app_name); // app名称资源Id
        splashAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.d("ad-huawei", "splash onAdLoaded");
                // Cancelling the timer keeps the -15 timeout failure from firing after a
                // successful load.
                if(loadTimer!=null){
                    loadTimer.cancel();
                }
                adLoaded=true;
                // With an ADParam the ad tag view is revealed; without one, load success and show
                // are tracked back to back.
                if(adParam!=null){
                    ImageView adTagView=rootView.findViewById(R.id.ad_tag);
                    if(adTagView!=null){
                        adTagView.setVisibility(View.VISIBLE);
                    }
                }else{
                    ADParam.splashTrack("huawei", ADParam.EVENTStatus.LOADSUCC, splashId);
                    ADParam.splashTrack("huawei", ADParam.EVENTStatus.SHOW, splashId);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.e("ad-huawei", "splash onAdFailedToLoad: " + errorCode);
                // Re-enables opening, then reports the SDK error code as errorCode and closes with
                // removeListener true.
                canShow=true;
                reportLoadFailure("","ad failed to load",""+errorCode,"ad failed to load");
            }

            @Override
            public void onAdDismissed() {
                LogUtil.d("ad-huawei", "splash onAdDismissed");
                // new Handler() binds to the looper of the thread running this callback; the close
                // runs 500 ms later with removeListener false, so adParam receives openSuccess.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeSplash(false);
                    }
                }, 500);

            }
        });

        // Every touch event on the click layer, not only a tap, posts its own close 600 ms later;
        // returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        clickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeSplash(false);
                    }
                }, 600);
                return false;
            }
        });

        if(!splashId.equals("")&&splashId.length()>0){
            // The timeout starts right after loadAd; onAdLoaded or closeSplash cancels it,
            // otherwise it fires after 2000 ms.
            splashAdView.loadAd();
            startTimeout(LOAD_TIMEOUT);
        }else{
            reportLoadFailure("-10","splash splashId is warng","","");
        }

    }
    private void startTimeout(long time){
        // Cancelling the earlier timer means only one timeout can be pending at a time.
        if (loadTimer != null) {
            loadTimer.cancel();
        }
        // Ticks every 100 ms, but only onFinish acts.
        loadTimer = new CountDownTimer(time, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                String msg="load timeout";
                // Logs the constant rather than the time argument: 2000 / 1000 gives "2s" whatever
                // duration was passed.
                LogUtil.i("ad-huawei", "splash " + LOAD_TIMEOUT / 1000 + "s " + msg);
                reportLoadFailure("-15",msg,"","");
            }
        };
        loadTimer.start();
    }

    /**
     * Cancels the timer first so a running timeout cannot report -15 after the splash has closed;
     * removeListener true means the result was already reported as a failure.
     */
    private void closeSplash(boolean removeListener){
        if (loadTimer != null) {
            loadTimer.cancel();
        }
        removeSplash(removeListener);
    }
    private void removeSplash(final boolean removeListener){
        LogUtil.i("ad-huawei", "splash removeSplash");
        // Re-enabled immediately, before the posted removal runs.
        canShow=true;
        if(rootView!=null&&!viewRemoved){
            // Removal is posted to the root view's queue, so it runs on the UI thread.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    viewRemoved=true;
                    rootView.removeAllViews();
                    if(isSplash){
                        LogUtil.i("ad-huawei", "splash removeSplash isSplash");
                        final View logoView = ConfigVigame.getInstance().createSplashView(SDKManager.getInstance().getCurrentActivity(), false);
                        if (logoView != null) {
                            rootView.addView(logoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        }
                        // After 3000 ms the root view is detached, then adParam receives
                        // openSuccess unless removeListener is true, and is marked closed in both
                        // cases.
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("ad-huawei", "splash removeSplash setStatusClosed");
                                if (rootView != null && rootView.getParent() != null) {
                                    LogUtil.i("ad-huawei", "splash remove mRootView 3000");
                                    ((ViewGroup)rootView.getParent()).removeView(rootView);
                                }
                                if(adParam!=null) {
                                    if(!removeListener) adParam.openSuccess();
                                    adParam.setStatusClosed();
                                }
                            }
                        }, 3000);
                    }else{
                        LogUtil.i("ad-huawei", "splash removeSplash not Splash");
                        // Hidden and detached at once; adParam callbacks follow the same rule as
                        // in the delayed branch.
                        rootView.setVisibility(View.INVISIBLE);
                        if (rootView.getParent() != null) {
                            ((ViewGroup)rootView.getParent()).removeView(rootView);
                        }
                        if(adParam!=null) {
                            if(!removeListener) adParam.openSuccess();
                            adParam.setStatusClosed();
                        }
                    }
                }
            });
        }

    }

    /**
     * Binds the fast-splash service in the com.huawei.hwid package and queues the normal splash
     * 400 ms later; onSplashDisplayed removes that queued message.
     */
    private void bindSplashService(final String id) {
        // The callback drops the queued fallback message when the fast splash reports it was
        // displayed, whatever the result flag holds.
        ExSplashConnection conn = ExSplashConnection.getInstance(SDKManager.getInstance().getCurrentActivity(), new ExSplashConnection.SplashCallback() {
            @Override
            public void onSplashDisplayed(boolean result) {
                if(handler!=null){
                    handler.removeMessages(0);
                }
                LogUtil.i("ad-huawei", "splash 极速开屏广告打开成功");
            }
        });
        Intent intent = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE");
        intent.setPackage("com.huawei.hwid");
        // The fallback is queued even when bindService returns false, so the normal splash still
        // opens after 400 ms.
        boolean ret = SDKManager.getInstance().getCurrentActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        LogUtil.i("ad-huawei", "splash bindService result: " + ret);
        // 极速开屏未及时打开时，延时后走普通开屏
        if (handler != null){
            Message msg = new Message();
            msg.obj=id;
            msg.what = 0;
            handler.sendMessageDelayed(msg, 400);
        }
    }
    private boolean isEmuiSupported() {
        try {
            // Reads persist.sys.hiview.base_version through reflection on SystemProperties and
            // takes the second space-separated token as a dotted version.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class);
            // 获取手机版本号
            String buildVersion = (String) get.invoke(clazz, "persist.sys.hiview.base_version");
            LogUtil.i("ad-huawei", "HuaweiSplash EMUI buildVersion=" + buildVersion);
            String[] version = buildVersion.split(" ");
            String[] realVersion = version[1].split("\\.");
            // The fourth part is cut to its first three characters; a shorter part, a missing
            // token, a null property or a non-numeric part throws, and the method returns false.
            realVersion[3] = realVersion[3].substring(0, 3);
            int betaVersion = Integer.valueOf(realVersion[0]) * 100000 + Integer.valueOf(realVersion[1]) * 10000 + Integer.valueOf(realVersion[2])
                    * 1000 + Integer.valueOf(realVersion[3]);
            LogUtil.i("ad-huawei", "splash version=" + betaVersion);

            if (betaVersion > 1001170) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * With an ADParam the failure goes to openFail with both code pairs; otherwise only a LOADFAIL
     * track event is sent. Closing with removeListener true keeps the later removal from also
     * calling openSuccess.
     */
    private void reportLoadFailure(String code,String msg,String errorCode,String errorMsg){
        if(adParam!=null){
            LogUtil.i("ad-huawei", "splash mADParam.openFail");
            adParam.openFail(code,msg,errorCode,errorMsg);
        }else{
            LogUtil.i("ad-huawei", "splash splashTrack");
            ADParam.splashTrack("huawei", ADParam.EVENTStatus.LOADFAIL, splashId);
        }
        closeSplash(true);
    }
}
