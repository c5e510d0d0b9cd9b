/*
 * Pay agent for the Huawei store. init starts the JOS SDK and an app-update check, then loads the
 * fee table, and the first onResume schedules a game login. Login runs silent sign-in, may fall
 * back to the sign-in intent (request 8888), fetches the player and verifies its signature on a
 * server, then checks real-name and age, after which a waiting LoginCallback can resume a pay.
 * pay() throttles, checks the IAP environment and opens a purchase intent (request 4002); a good
 * result is consumed before it is reported, and each successful sign-in also replays owned
 * purchases. pendingPayParams, signVerified and loginCallback are shared by these asynchronous
 * steps, and each pay's params are cached in a preferences file keyed by its developer payload
 * until a consume succeeds.
 */
package com.brilavan.pay.huawei.agents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.resources.strings.IndulgeStrings;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsUtils;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.utils.Base64Util;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.social.SocialManagerNative;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiAgent extends BasePayAgent {
    public static final String TAG = "pay-huawei";
    /**
     * getFeeInfoFileName returns this name; getPayType and getPayAttribute report the two
     * constants below.
     */
    public static final String PAYFILE = "feedata_huawei.xml";
    public static final int PAYTYPE = 113;
    public static final int PAYATTR = 3;
    /** System property that points login verification at another server; the given URL is the default. */
    public static final String LOGIN_VERIFY_URL_PROPERTY = "huawei.login.verify.url";

    /**
     * True from onResume showing the floating window until the next onPause, so onPause calls
     * hideFloatWindow only when the window was shown.
     */
    private boolean buoyShown;

    /**
     * Action run after the player-info check finishes; PlayerInfoListener clears it after invoking
     * it, and failPendingPay clears it together with a pending pay.
     */
    LoginCallback loginCallback;
    /**
     * Set true only when the login server answers rtnCode 0. While it is false, EnvCheckListener
     * sends a pay through login first; failed forced logins reset it.
     */
    boolean signVerified = false;
    /**
     * Makes the delayed auto-login in onResume run at most once per agent instance.
     */
    private boolean loginTriggered = false;
    /**
     * Token from the last successful purchase result parsed in onActivityResult; it keeps its
     * previous value when that parse fails.
     */
    private String purchaseToken = "";
    /**
     * Time of the last accepted pay(), used to drop calls that arrive within 2000 ms of it.
     */
    private long lastPayTime = 0L;

    /**
     * Bound to the looper of the thread that constructs the agent, so posts from worker threads,
     * such as the delayed login, reach that thread.
     */
    private Handler mainHandler = new Handler(Looper.myLooper());


    /**
     * The pay whose login or purchase UI is in flight. A request-4002 result is ignored while this
     * is null, and it is cleared when that pay is reported or failed.
     */
    PayParams pendingPayParams = null;

    /**
     * 查询玩家附加信息，处理实名与防沉迷
     *
     * @param activity Activity
     */
    private void checkPlayerInfo(final Activity activity) {
        // Runs only after the server accepts the login signature; PlayerInfoListener applies the
        // age rules and then fires loginCallback.
        Games.getPlayersClient(activity).getPlayerExtraInfo(null)
                .addOnSuccessListener(new PlayerInfoListener(this, activity))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failures that are not ApiException are ignored, which leaves any pending
                        // pay and callback in place.
                        if (e instanceof ApiException) {
                            int rtnCode = ((ApiException) e).getStatusCode();
                            String result = "rtnCode:" + rtnCode;
                            LogUtil.d(TAG, "currentPlayerInfoAndCheckLogin failed：" + result);
                            // Code 7021 with auth enabled blocks play with a dialog that ends the
                            // process; any other code fails a waiting pay, using the code as its
                            // reason.
                            if (rtnCode == 7021 && isAuthEnabled()) {
                                showExitDialog("根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏");
                            } else {
                                failPendingPay(rtnCode + "");
                            }
                        }
                    }
                });
    }

    /**
     * A login that a pay waits for has failed: the pay gets failure result 1 with this code, and
     * the login no longer resumes it.
     */
    final void failPendingPay(String reasonCode) {
        // Both fields must be set. Only EnvCheckListener sets the callback, and it parks the pay
        // together with it, so logins started from onResume or from a retry dialog have no pay to
        // fail.
        if (loginCallback != null && pendingPayParams != null) {
            failPay(pendingPayParams, reasonCode);
            pendingPayParams = null;
            loginCallback = null;
        }
    }

    /**
     * Gives the game failure result 1 for this pay, with the store's code.
     */
    private void failPay(PayParams payParams, String reasonCode) {
        // This agent uses result 1 for failure, 0 for success and -2 for a pay made before init.
        payParams.setPayResult(1);
        payParams.setReason("支付失败");
        payParams.setReasonCode(reasonCode);
        onPayFinish(payParams);
    }

    /**
     * Called by EnvCheckListener once login is verified; it goes straight to the purchase intent,
     * with no further environment check.
     */
    final void startPay(Activity activity, PayParams payParams) {
        createPurchase(activity, payParams);
    }

    /**
     * 展示需退出游戏的通知弹窗
     */
    private void showExitDialog(String content) {
        // Uses the core manager's current activity, so listeners that hold no activity can raise
        // it. The dialog cannot be cancelled, and its only button kills the process.
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(CoreManager.getInstance().getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        exitDialog.setTitle("通知");
        exitDialog.setMessage(content);
        exitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        AlertDialog dialog = exitDialog.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 强制登陆是否开启
     */
    final boolean isForceLoginEnabled() {
        // Only the exact string "1" from native key "more" turns forced login on; null or any
        // other value turns it off.
        String forceLoginOpen = MmChnlManager.nativeGetValue("more");
        LogUtil.i(TAG, "forceLoginOpen = " + forceLoginOpen);
        if (TextUtils.equals(forceLoginOpen, "1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 防沉迷接口是否开启
     */
    final int getIndulgeStatus() {
        // Empty, null or non-numeric text gives -1. For example, "1" gives 1 and "abc" gives -1,
        // so only a parsed 1 enables the minor dialog in PlayerInfoListener.
        String indulgeOpen = MmChnlManager.getValueForKey("indulge");
        int indulgeStatus;
        try {
            if (!TextUtils.isEmpty(indulgeOpen)) {
                indulgeStatus = Integer.parseInt(indulgeOpen);
            } else {
                indulgeStatus = -1;
            }
        } catch (Exception e) {
            indulgeStatus = -1;
        }
        LogUtil.i(TAG, "indulgeOpen = " + indulgeStatus);
        return indulgeStatus;
    }

    /**
     * 补单，查询用户拥有商品
     */
    private void queryOwnedPurchases(final Activity activity) {
        LogUtil.i(TAG, "getPurchases start");
        // Price type 0 is the same type createPurchase uses, so the query returns the kind of
        // product that pay() buys.
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            InAppPurchaseData dataInApp = new InAppPurchaseData(inAppPurchaseData);
                            int state = dataInApp.getPurchaseState();
                        } catch (JSONException e) {
                        }
                    }
                }
                // Each owned purchase is replayed: it is parsed, matched to cached params by its
                // developer payload, and consumed with isPay false, so its result goes to
                // onGotInventoryFinish instead of onPayFinish.
                if (result != null) {
                    LogUtil.i(TAG, "getPurchases getItemList:" + result.getItemList().toString());
                    if (result != null && result.getInAppPurchaseDataList() != null) {
                        LogUtil.i(TAG, "getPurchases getInAppPurchaseDataList:" + result.getInAppPurchaseDataList().toString());
                        for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                            String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                            LogUtil.i(TAG, "getPurchases dataJson:" + inAppPurchaseData);
                            try {
                                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
                                String consumePurchaseData = inAppPurchaseDataBean.getPurchaseToken();
                                // When no cache exists for this payload, the fee table is searched
                                // for the first item whose code equals the product id, and that
                                // item rebuilds the params as a success.
                                PayParams payParams = loadPayParams(developerPayload);
                                if (payParams == null) {
                                    PayParams restoredParams = null;
                                    for (FeeInfo.FeeItem feeItem : mFeeInfo.getFeeItemList()) {
                                        String payCode = feeItem.getCode();
                                        if (TextUtils.equals(inAppPurchaseDataBean.getProductId(), payCode)) {
                                            restoredParams = new PayParams();
                                            restoredParams.setPayId(feeItem.getID());
                                            restoredParams.setPayCode(payCode);
                                            restoredParams.setPayPrice(feeItem.getPrice());
                                            restoredParams.setPayDesc(feeItem.getDesc());
                                            restoredParams.setPayResult(0);
                                            restoredParams.setReasonCode(result.getReturnCode() + "");
                                            break;
                                        }
                                    }
                                    // If no fee item matches, the purchase is still consumed, but
                                    // it is reported with result 1 and only the product id set.
                                    if (restoredParams == null) {
                                        restoredParams = new PayParams();
                                        restoredParams.setPayCode(inAppPurchaseDataBean.getProductId());
                                        restoredParams.setPayResult(1);
                                        restoredParams.setReason("支付失败");
                                        restoredParams.setReasonCode(result.getReturnCode() + "");
                                    }
                                    consumePurchase(consumePurchaseData, developerPayload, activity, restoredParams, false);
                                } else {
                                    LogUtil.i(TAG, "发放对应商品");
                                    // Cached params are reported as a success with the query's
                                    // return code, which overrides whatever result was stored when
                                    // they were saved.
                                    payParams.setPayResult(0);
                                    payParams.setReasonCode(result.getReturnCode() + "");
                                    consumePurchase(consumePurchaseData, developerPayload, activity, payParams, false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * 环境检测，用于判断当前设备是否支持IAP
     *
     * @param activity Activity
     * @param payParams PayParams
     */
    private void checkEnvAndPay(final Activity activity, final PayParams payParams) {
        // EnvCheckListener continues the pay on success. On failure the pay is failed with the
        // status code at once, before any resolution UI opens.
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new EnvCheckListener(this, payParams, activity)).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    LogUtil.i(TAG, "isBillingSupported OnFailureListener，statusCode：" + status.getStatusCode());
                    failPay(payParams, status.getStatusCode() + "");
                    // For 60050, which the log marks as not logged in, the resolution opens with
                    // request 4001. onActivityResult ignores that request, so the game must call
                    // pay() again after signing in.
                    if (status.getStatusCode() == 60050) {
                        LogUtil.i(TAG, "未登录");
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, 4001);
                            } catch (IntentSender.SendIntentException e1) {
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        LogUtil.i(TAG, "当前服务地不支持IAP");
                    }
                }
            }
        });
    }

    @Override
    public boolean init(Context context) {
        // SDK init and the update check run before the fee table loads, whatever its outcome;
        // onInitFinish runs and true is returned only when initFeeInfo succeeds.
        initSdk(context);
        if (initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Handles the request codes this agent starts: 8888 for the sign-in intent, 4001 for the
        // login resolution (ignored) and 4002 for the purchase intent. Requests such as 60055 fall
        // to default.
        switch (requestCode) {
            case 8888:
                handleSignInResult(activity, data);
                break;


            case 4001:// 未登录时拉起的登录页面返回
                break;


            case 4002:
                PurchaseResultInfo buyResultInfo;
                // A missing intent or a missing pending pay drops the result and leaves
                // pendingPayParams unchanged.
                if (data == null) {
                    LogUtil.i(TAG, "data is null");
                    return;
                }
                if (pendingPayParams == null) {
                    LogUtil.i(TAG, "mPayParams is null");
                    return;
                }
                buyResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
                LogUtil.i(TAG, "支付结果: " + buyResultInfo.getReturnCode());
                String inAppPurchaseData = null;
                String developerPayload = null;
                // Only return code 0 counts as paid; every other code fails the pending pay with
                // that code and clears it.
                switch (buyResultInfo.getReturnCode()) {
                    case 0:
                        inAppPurchaseData = buyResultInfo.getInAppPurchaseData();
                        LogUtil.i(TAG, "buyResultInfo.getInAppPurchaseData(): " + inAppPurchaseData);
                        try {
                            JSONObject inAppPurchaseDataJson = new JSONObject(inAppPurchaseData);
                            purchaseToken = inAppPurchaseDataJson.getString("purchaseToken");
                            developerPayload = inAppPurchaseDataJson.getString("developerPayload");
                            LogUtil.i(TAG, "purchaseToken: " + purchaseToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The success is recorded here but reported only after consumePurchase
                        // succeeds, which then calls onPayFinish and clears pendingPayParams; a
                        // failed consume only logs.
                        pendingPayParams.setPayResult(0);
                        pendingPayParams.setReason("支付成功");
                        pendingPayParams.setReasonCode(buyResultInfo.getReturnCode() + "");
                        // developerPayload is also the cache key, so a successful consume deletes
                        // the file that savePayParams wrote for this pay.
                        consumePurchase(purchaseToken, developerPayload, activity, pendingPayParams, true);
                        break;


                    default:
                        LogUtil.i(TAG, "game pay: onResult: pay fail=" + buyResultInfo.getReturnCode());
                        if (null != pendingPayParams) {
                            failPay(pendingPayParams, buyResultInfo.getReturnCode() + "");
                            pendingPayParams = null;
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause ------- hideFloatWindow1 -------");
        BuoyClient buoyClient = Games.getBuoyClient(activity);
        if (null != buoyClient) {
            if (buoyShown) {
                buoyShown = false;
                buoyClient.hideFloatWindow();
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        LogUtil.d(TAG, "onResume ------- showFloatWindow1 -------");
        // The floating buoy is shown on every resume, not only the first one.
        BuoyClient buoyClient = Games.getBuoyClient(activity);
        if (null != buoyClient) {
            buoyShown = true;
            buoyClient.showFloatWindow();
        }

        // On the first resume only, a background thread waits 3 s and then starts a game login
        // from the current activity when the login state is -1 (unset or unparsable) or positive;
        // 0 and other negative values skip it.
        if (!loginTriggered) {
            loginTriggered = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000L);
                        int sdkLogin = getLoginOpenState();
                        if (sdkLogin == -1) {
                            startGameLogin(CoreManager.getInstance().getActivity());
                        } else if (sdkLogin > 0) {
                            startGameLogin(CoreManager.getInstance().getActivity());
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }.start();
        }
    }

    @Override
    public void pay(Activity act, PayParams payParams) {
        // Before init the pay fails at once with result -2 and never reaches the store.
        if (!isInited()) {
            payParams.setPayResult(-2);
            onPayFinish(payParams);
        } else {
            // Calls within 2000 ms of the last accepted call return with no result and don't move
            // lastPayTime. For calls at 0, 1500 and 2100 ms, the second is dropped and the third
            // proceeds, because 2100 - 0 >= 2000.
            long timeDiff = System.currentTimeMillis() - lastPayTime;
            if (timeDiff < 2000) {
                return;
            }
            lastPayTime = System.currentTimeMillis();
            checkEnvAndPay(act, payParams);
        }
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    @Override
    public String getMarketPackage() {
        return "com.huawei.gamebox";
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    /**
     * 游戏Login回调
     */
    protected interface LoginCallback {
        /**
         * Called at most once for each setLoginCallback, because PlayerInfoListener clears the
         * field right after calling it.
         */
        void invoke();
    }

    /**
     * 游戏内登陆帐号
     *
     * @param activity Activity
     */
    final void startGameLogin(Activity activity) {
        // Every login path (first resume, retry dialog, parked pay) begins with silent sign-in;
        // only SilentSignInFailureListener opens the interactive intent.
        LogUtil.i(TAG, "game login: begin");
        silentSignIn(activity);
    }

    /**
     * 社媒SDK登录成功通知
     */
    final void notifySocialLoginSuccess() {
        LogUtil.i(TAG, "socialLoginSuccess   ---------------- ");
        // The native status change runs on mainHandler's thread, and any Throwable from it is
        // caught. With forced login off, the notice is also sent after failed logins, so the game
        // goes on without an account.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SocialManagerNative.nativeOnLoginStatusChanged(-1, 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示防沉迷弹窗
     *
     * @param activity Activity
     */
    final void showIndulgeDialog(final Activity activity) {
        // Uses the passed activity, unlike showExitDialog. It cannot be cancelled, so ending the
        // process is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(IndulgeStrings.indulge_title);
        builder.setMessage(IndulgeStrings.indulge_tips);
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 登陆游戏账号
     * 拉起华为登陆
     */
    final void startSignInIntent(Activity activity) {
        try {
            // Asks for profile and access token, whereas silent sign-in asks for an authorization
            // code. The result comes back through request 8888 to handleSignInResult, and
            // exceptions are printed and swallowed.
            AccountAuthParamsHelper helper = new AccountAuthParamsHelper(
                    AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
            AccountAuthParams authParams = helper.setProfile().setAccessToken().createParams();
            AccountAuthService service = AccountAuthManager.getService(activity, authParams);
            Intent intent = service.getSignInIntent();
            activity.startActivityForResult(intent, 8888);
            LogUtil.e(TAG, "signInNewWay startActivityForResult");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * involuntary sign in
     *
     * @param activity Activity
     */
    private void silentSignIn(final Activity activity) {
        AccountAuthParamsHelper authParamsHelper = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .setProfile().setAuthorizationCode();
        AccountAuthParams authParams = authParamsHelper.createParams();
        final AccountAuthService service = AccountAuthManager.getService(activity, authParams);
        Task<AuthAccount> task = service.silentSignIn();
        // On success, owned purchases are replayed and the player fetch starts the server
        // verification; these are two separate asynchronous tasks.
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                LogUtil.i(TAG, "silentSignIn success");
                notifySocialLoginSuccess();
                queryOwnedPurchases(activity);
                LogUtil.i(TAG, "silent sign in success, user info: " + authAccount.toString());
                fetchGamePlayer(activity, authAccount);
            }
        });
        // A failure goes to SilentSignInFailureListener, which decides between retrying
        // interactively and going on without login.
        task.addOnFailureListener(new SilentSignInFailureListener(this, activity));
    }

    /**
     * 读取存储的PayParams
     */
    private PayParams loadPayParams(String payParamsId) {
        // Each pay has its own preferences file named "payparams_" plus the payload, so an unknown
        // payload finds no entries and yields null.
        SharedPreferences prefs = CoreManager.getInstance().getContext().getSharedPreferences("payparams_" + payParamsId, Activity.MODE_PRIVATE);
        Map<String, ?> map = prefs.getAll();
        HashMap<String, String> data = new HashMap(map);
        if (data.size() > 0) {
            return new PayParams(data);
        } else {
            return null;
        }
    }

    /**
     * 检测更新弹框
     */
    private void checkAppUpdate(final Activity activity) {
        LogUtil.i(TAG, "检查游戏更新 | checkUpdate");
        final CheckUpdateCallBack checkUpdateCallBack = new CheckUpdateCallBack() {
            @Override
            public void onMarketInstallInfo(Intent intent) {
                LogUtil.i(TAG, "AppGallery is not installed");
            }

            @Override
            public void onMarketStoreError(int responseCode) {
                LogUtil.i(TAG, "checkupdate failed, onMarketStoreError, status: " + responseCode);
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
                LogUtil.i(TAG, "checkupdate failed, onUpdateStoreError, status: " + responseCode);
            }

            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    int status = intent.getIntExtra("status", -1);
                    int rtnCode = intent.getIntExtra("failcause", -1);
                    String rtnMessage = intent.getStringExtra("failreason");
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // The update dialog, not forced, opens only when the intent carries an
                    // ApkUpgradeInfo; otherwise the status and failure details are only logged.
                    if (info instanceof ApkUpgradeInfo) {
                        LogUtil.i(TAG, "checkupdate success");
                        showUpdatePopup((ApkUpgradeInfo) info, activity, false);
                    }
                    LogUtil.i(TAG, "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
                }
            }
        };

        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, checkUpdateCallBack);
    }

    /**
     * 处理登陆回调
     */
    private void handleSignInResult(final Activity activity, Intent data) {
        LogUtil.e(TAG, "handleSignInResult");
        // A null intent returns without failing a waiting pay.
        if (null == data) {
            LogUtil.e(TAG, "signIn inetnt is null");
            return;
        }
        try {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                //获取帐号信息成功
                AuthAccount authAccount = authAccountTask.getResult();
                LogUtil.i(TAG, "idToken:" + (TextUtils.isEmpty(authAccount.getIdToken()) ? "empty" : "received"));
                LogUtil.e(TAG, "signIn success.");
                LogUtil.e(TAG, "signIn result: " + authAccount.toJson());

                // Same follow-up as a successful silent sign-in: replay owned purchases, notify
                // the game, then fetch the player for server verification.
                queryOwnedPurchases(activity);
                notifySocialLoginSuccess();
                //获取玩家信息
                fetchGamePlayer(activity, authAccount);
            } else {
                //获取帐号失败
                int rtnCode = ((ApiException) authAccountTask.getException()).getStatusCode();
                // The cast assumes the task failed with an ApiException; anything else throws into
                // the catch below. With forced login on, the failure resets signVerified and then
                // either blocks on 7021 when auth is enabled or offers a retry dialog; with it
                // off, the game is told login succeeded and a waiting pay fails with the code.
                LogUtil.e(TAG, "sign in failed : " + rtnCode);
                //cp 应该在此处给用户提示弹窗（登陆失败），并允许继续登陆
                if (isForceLoginEnabled()) {
                    signVerified = false;
                    if (rtnCode == 7021 && isAuthEnabled()) {
                        showExitDialog("根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏");
                    } else {
                        showLoginDialog(activity, "登录失败，请重新登录");
                    }
                } else {
                    notifySocialLoginSuccess();
                    failPendingPay(rtnCode + "");
                }
            }
        } catch (Exception e) {
            // Same split as the failure branch above, but the retry dialog has its own text and a
            // waiting pay fails with an empty code.
            LogUtil.e(TAG, "Failed to convert json from signInResult.");
            //cp 应该在此处给用户提示弹窗（登陆失败），并允许继续登陆
            if (isForceLoginEnabled()) {
                signVerified = false;
                showLoginDialog(activity, "获取华为用户账号信息失败，请重新登录");
            } else {
                notifySocialLoginSuccess();
                failPendingPay("");
            }
        }
    }

    /**
     * 游戏玩家信息
     *
     * @param activity Activity
     * @param account AuthAccount
     */
    private void fetchGamePlayer(final Activity activity, final AuthAccount account) {
        // On success, the player object carries the signature and timestamp that
        // verifyLoginWithServer sends to the server.
        Task<Player> currentPlayerTask = Games.getPlayersClient(activity).getGamePlayer(true);
        currentPlayerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                LogUtil.i(TAG, "getPlayerInfo Success, player info: " + player.toString());
                verifyLoginWithServer(player, activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failure handling follows handleSignInResult's failed-task branch; failures that
                // are not ApiException are dropped.
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    LogUtil.e(TAG, "getPlayerInfo failed, status: " + statusCode);
                    if (isForceLoginEnabled()) {
                        signVerified = false;
                        if (statusCode == 7021 && isAuthEnabled()) {
                            showExitDialog("根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏");
                        } else {
                            showLoginDialog(activity, "登录失败，请重新登录");
                        }
                    } else {
                        notifySocialLoginSuccess();
                        failPendingPay(statusCode + "");
                    }
                }
            }
        });
    }

    /**
     * 创建购买，随机标识作为developerPayload，并用于缓存pendingPayParams
     */
    private void createPurchase(final Activity activity, final PayParams payParams) {
        // The payload is the current millis followed by a random double in [0,1000); for example,
        // 123456 and 42.5 give "12345642.5". It serves as both the store's developer payload and
        // the cache key, so it must differ for each pay.
        final String payParamsId = String.valueOf(System.currentTimeMillis()) + (Math.random() * 1000);
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(payParams.getPayCode());
        req.setPriceType(0);
        req.setDeveloperPayload(payParamsId);
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                if (result != null) {
                    Status status = result.getStatus();
                    LogUtil.i(TAG, "getBuyIntent" + status.getStatusCode() + " " + status.getStatusMessage());
                    try {
                        // pendingPayParams and the cache are set only once the intent exists, just
                        // before the UI opens, so both the 4002 result and a later owned-purchase
                        // replay can find them.
                        pendingPayParams = payParams;
                        savePayParams(payParamsId, pendingPayParams);
                        status.startResolutionForResult(activity, 4002);
                    } catch (IntentSender.SendIntentException exp) {
                        clearPayParams(payParamsId);
                        exp.printStackTrace();
                        failPay(payParams, "");
                        pendingPayParams = null;
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Creation failures report the status code to the game first. Some codes then open
                // a resolution whose result never becomes a pay result, because onActivityResult
                // ignores 4001 and has no case for 60055.
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    failPay(payParams, status.getStatusCode() + "");
                    if (status.getStatusCode() == 60050) {
                        LogUtil.i(TAG, "未登录");
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, 4001);
                            } catch (IntentSender.SendIntentException e1) {
                            }
                        }
                    } else if (status.getStatusCode() == 60051) {
                        LogUtil.i(TAG, "已拥有该商品");
                    } else if (status.getStatusCode() == 60055) {
                        LogUtil.i(TAG, "拉起华为支付协议页面");
                        if (status.hasResolution()) {
                            try {
                                int REQ_CODE_BUY = 60055;
                                status.startResolutionForResult(activity, REQ_CODE_BUY);
                            } catch (IntentSender.SendIntentException e1) {
                            }
                        }
                    } else {
                        LogUtil.i(TAG, "getBuyIntent错误码：" + status.getStatusCode());
                    }
                }
            }
        });
    }

    /**
     * 展示登陆弹窗
     */
    private void showLoginDialog(final Activity activity, String content) {
        // The dialog cannot be cancelled, so the player can only retry; each press restarts the
        // whole chain from silent sign-in.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startGameLogin(activity);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 初始化SDK
     */
    private void initSdk(Context context) {
        LogUtil.i(TAG, "initSDK  ");
        // JOS init and the update check use the core manager's current activity, not the context
        // passed to init.
        HiAnalyticsUtils.getInstance().enableLog();
        JosAppsClient josAppsClient = JosApps.getJosAppsClient(CoreManager.getInstance().getActivity());

        josAppsClient.init();
        checkAppUpdate(CoreManager.getInstance().getActivity());

    }

    /**
     * 登陆后，用华为平台签名，在cp应用服进行验签
     *
     * @param player Player
     * @param activity Activity
     */
    private void verifyLoginWithServer(final Player player, final Activity activity) {
        // The HTTP GET runs on the thread pool executor, and onPostExecute then handles the reply
        // on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            @SuppressLint("StaticFieldLeak")
            protected String doInBackground(Void... params) {
                String playerId = player.getPlayerId();
                String openId = player.getOpenId();
                // The query carries the sign timestamp, player id, Base64 of the player signature,
                // level, app id and package name, for the server to check.
                String url = System.getProperty(LOGIN_VERIFY_URL_PROPERTY, "https://cfg.payconfig.example/hwLoginAuth/v3") + "?ts=" + player.getSignTs()
                        + "&playerId=" + playerId + "&playerSSign=" + Base64Util.encode(player.getPlayerSign())
                        + "&playerLevel=" + player.getLevel() + "&appid=" + Utils.get_appid() + "&package=" + Utils.get_package_name();
                HttpClient httpClient = new HttpClient();
                String loginResult = httpClient.get(url).getBody();
                LogUtil.d(TAG, "url------" + url);
                LogUtil.d(TAG, "loginResult------" + loginResult);
                return loginResult;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // A body that is not JSON throws JSONException, which is only printed and
                    // leaves signVerified unchanged.
                    JSONObject jsonObject = new JSONObject(result);
                    boolean forceLoginOpen = isForceLoginEnabled();
                    if (jsonObject.optInt("rtnCode") == 0) {
                        LogUtil.e(TAG, "签名校验成功" + (forceLoginOpen ? "强制登录开启" : "强制登录未开启"));
                    } else {
                        LogUtil.e(TAG, "签名校验失败" + (forceLoginOpen ? "强制登录开启" : "强制登录未开启"));
                    }
                    // rtnCode 0 marks the login verified and moves on to the real-name and age
                    // check; optInt also reads a missing rtnCode as 0.
                    if (jsonObject.optInt("rtnCode") == 0) {
                        signVerified = true;
                        LogUtil.e(TAG, "onPostExecute onSuccess" + signVerified);
                        checkPlayerInfo(activity);
                    } else {
                        // With forced login off, a rejected signature leaves signVerified and any
                        // waiting pay unchanged.
                        if (forceLoginOpen) {
                            LogUtil.e(TAG, "sign in failed");
                            signVerified = false;
                            showLoginDialog(activity, "登录校验失败，请重新登录");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 消耗商品
     *
     * @param consumePurchaseData String
     * @param developerPayload String
     * @param activity Activity
     * @param payParams PayParams
     * @param isPay boolean
     */
    private void consumePurchase(String consumePurchaseData, final String developerPayload, final Activity activity, final PayParams payParams, final boolean isPay) {
        // The purchase is consumed by its token, with a fixed developer challenge string.
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(consumePurchaseData);
        req.setDeveloperChallenge("success");
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                if (result != null) {
                    LogUtil.i(TAG, "consumePurchase code " + result.getReturnCode());
                }
                // When isPay is true, pendingPayParams (not the payParams argument) is reported
                // through onPayFinish and cleared; otherwise the replayed purchase goes to
                // onGotInventoryFinish.
                if (isPay) {
                    LogUtil.i(TAG, "consumePurchase isPay =" + isPay);
                    if (pendingPayParams != null) {
                        onPayFinish(pendingPayParams);
                        pendingPayParams = null;
                    }
                } else {
                    LogUtil.i(TAG, "consumePurchase 补发 " + String.valueOf(payParams));
                    if (payParams != null) {
                        PayManagerImpl.getInstance().onGotInventoryFinish(payParams);
                    }
                }
                // The cache is removed only after a successful consume, so a purchase whose
                // consume failed keeps its cache for a later owned-purchase replay.
                clearPayParams(developerPayload);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    LogUtil.e(TAG, "consumePurchase错误码：" + status.getStatusCode());
                }
            }
        });
    }

    /**
     * 检测更新通知栏
     * Pop-up notification bar
     *
     * @param info ApkUpgradeInfo
     * @param activity
     * @param compel boolean
     */
    private void showUpdatePopup(ApkUpgradeInfo info, Activity activity, boolean compel) {
        // The compel flag is passed through; checkAppUpdate always passes false.
        JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, info, compel);
        LogUtil.i(TAG, "checkUpdatePop success");

    }

    /**
     * Replaces any earlier callback, so only one login waiter is kept at a time.
     */
    final void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * 缓存PayParams
     */
    private void savePayParams(String payParamsId, PayParams payParams) {
        // Each field is stored as a string from PayParams2HashMap; commit() writes synchronously,
        // so the cache exists before the purchase UI starts.
        SharedPreferences prefs = CoreManager.getInstance().getContext().getSharedPreferences("payparams_" + payParamsId, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        HashMap<String, String> data = PayParams.PayParams2HashMap(payParams);
        for (Map.Entry<String, String> param : data.entrySet()) {
            editor.putString(param.getKey(), param.getValue());
        }
        editor.commit();
    }

    /**
     * 清除缓存的PayParams
     */
    private void clearPayParams(String payParamsId) {
        // Clears the entries, then deletes the backing XML under the app's shared_prefs directory
        // so the per-pay file does not linger; a missing file is skipped.
        SharedPreferences prefs = CoreManager.getInstance().getContext().getSharedPreferences("payparams_" + payParamsId, Activity.MODE_PRIVATE);
        prefs.edit().clear().commit();
        File file = new File("/data/data/" + Utils.get_package_name() + "/shared_prefs", "payparams_" + payParamsId + ".xml");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 实名是否开启
     */
    private boolean isAuthEnabled() {
        // Only the exact value "0" turns this off; null, empty or any other value keeps the
        // real-name blocking on.
        String authOpen = MmChnlManager.getValueForKey("auth");
        LogUtil.i(TAG, "auth = " + authOpen);
        if (TextUtils.equals(authOpen, "0")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取登陆开启状态
     */
    private int getLoginOpenState() {
        // Parsed like getIndulgeStatus: empty or non-numeric text gives -1, which onResume treats
        // the same as a positive value.
        String loginOpen = MmChnlManager.getCLogin();
        int sdkLogin;
        try {
            if (!TextUtils.isEmpty(loginOpen)) {
                sdkLogin = Integer.parseInt(loginOpen);
            } else {
                sdkLogin = -1;
            }
        } catch (Exception e) {
            sdkLogin = -1;
        }
        LogUtil.i(TAG, "loginOpen = " + sdkLogin);
        return sdkLogin;
    }

}
