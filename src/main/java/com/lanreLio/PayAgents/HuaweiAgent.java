/*
 * Connects a game to HMS sign-in, in-app purchase, update checks and real-name checks through the
 * BasePayAgent hooks. init() loads fee data, starts the HMS client and schedules a login; the
 * login path runs silent sign-in, then interactive sign-in, then a server check of the player
 * signature, and only that check sets isLogined. pay() checks the IAP environment, forces a login
 * first if needed, and launches the purchase page. The page's result comes back through
 * onActivityResult, where it is verified and consumed. Each pending order is saved in its own
 * SharedPreferences file keyed by its developer payload, so getPurchases can match and consume
 * orders left over from an earlier session.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.dmservice.Base64;
import com.google.extra.platform.Utils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.game.ShowFloatWindowResult;
import com.huawei.hms.support.hianalytics.HiAnalyticsUtils;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.libSocial.SocialManagerNative;
import com.libVigame.MmChnlManager;
import com.libVigame.VigameLoader;
import com.libVigame.base.HttpUtil;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiAgent extends BasePayAgent
{
	public static final String TAG = "Pay-HuaweiAgent";

	public static final String PAYFILE = "feedata_huawei.xml";

	public static final int PAYTYPE = 113; // 计费类型
	public static final int PAYATTR = 3; // 计费属性


	public static final int GRAVITY_TOP = 0; // 对齐 顶

	public static final int DEFAULT_VALUE = -1;

	/**
	 * 登录请求码，保证不与其他请求码重复即可
	 */
	public static final int REQ_SIGN_IN = 8888;
	/**
	 * Request codes passed to startResolutionForResult; onActivityResult parses only
	 * REQ_CODE_GO_PAY results, and REQ_CODE_NOT_LOGIN and REQ_CODE_PAY_AGREEMENT results are taken
	 * no further.
	 */
	public final int REQ_CODE_NOT_LOGIN = 4001;// 未登陆
	public final int REQ_CODE_GO_PAY = 4002;//
	public final int REQ_CODE_PAY_AGREEMENT = 60055;//拉起支付协议

	public String COMPANY = "Example Company";
	public String APP_ID = "YOUR_APP_ID";
	public String MerchantId = "YOUR_MERCHANT_ID";

	/**
	 * Base64 X.509 RSA key filled from the fee data's app key in init; while it is empty,
	 * verifyPurchaseSignature returns false, so every purchase is treated as failed and every
	 * owned purchase is skipped.
	 */
	public String PAY_RSA_PUBLIC = "";

	/**
	 * Set to true only in checkLogin's post-execute branch, and set back to false when a forced
	 * login dialog is shown.
	 */
	public boolean isLogined = false;
	public HuaweiApiClient apiClient;
	/**
	 * Set when onResume shows the float window, so that onPause hides it only after it was shown.
	 */
	public boolean isShowingFloatWindow;
	public AlertDialog loginDialog;
	public AlertDialog infoDialog;
	/**
	 * One-shot action run after a successful checkLogin, then cleared; pay() uses it to retry a
	 * purchase once login completes.
	 */
	public OnLoginCallback mOnLoginCallback;
	/**
	 * Token of the latest purchase parsed in onActivityResult, passed on to consumePurchase.
	 */
	public String purchaseToken = "";
	/**
	 * Bound to the looper of the thread that builds the agent; socialLoginSuccess posts its native
	 * callback through it.
	 */
	public Handler mHandler = new Handler(Looper.myLooper());

	@Override
	public String getFeeInfoFileName()
	{
		return PAYFILE;
	}

	@Override
	public int getPayType()
	{
		return PAYTYPE;
	}

	@Override
	public int getPayAttribute()
	{
		return PAYATTR;
	}

	@Override
	public String getMarketPackage()
	{
		return "com.huawei.gamebox";
	}

	@Override
	public boolean init(final Activity activity)
	{
		// Returns before any SDK setup if the fee data can't be loaded, because mFeeInfo is read
		// below and in every pay path.
		if (!initFeeInfo(activity))
			return false;

		HiAnalyticsUtils.getInstance().enableLog();
		initLoginDialog(activity);
		initInfoDialog(activity);

		// Captured before connecting so onConnected can measure how long connecting took and delay
		// the login accordingly.
		final long initTime = System.currentTimeMillis();

		HuaweiMobileServicesUtil.setApplication(activity.getApplication());

		// 全局初始化
		JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
		appsClient.init();

		Log.i(TAG, "初始化成功 | init success");

		// 检查游戏更新
		checkUpdate(activity);

		// 登录
		apiClient = new HuaweiApiClient.Builder(activity)
				.addApi(HuaweiGame.GAME_API)
				.addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks()
				{
					@Override
					public void onConnected()
					{
						long now = System.currentTimeMillis();

						long delayLoginTime = 0;
						// Reads the login delay in milliseconds from the app's meta-data; the
						// value must parse as an int, and an empty string falls back to 6500 ms.
						String time = VigameLoader.getMateDate(activity, "HWDelayLoginTime");
						if (time.length() > 0)
						{
							delayLoginTime = Integer.parseInt(time);
						}
						else
						{
							//默认初始化后6.5秒登录
							delayLoginTime = (long) (6.5 * 1000);
						}

						// Holds the login back until delayLoginTime has passed since init.
						// Example: with the 6500 ms default and a connection after 2000 ms, login
						// runs 4500 ms later. If more time has passed, or the clock went backwards
						// so the difference is negative, login runs at once.
						if (now - initTime <= delayLoginTime && now - initTime >= 0)
						{
							long delay = delayLoginTime - (now - initTime);
							new Handler().postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									huaweiLogin(activity);
								}
							}, delay);
						}
						else
						{
							huaweiLogin(activity);
						}
					}

					@Override
					public void onConnectionSuspended(int i)
					{

					}
				})
				.addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener()
				{
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult)
					{

					}
				})
				.build();
		apiClient.connect(activity);

		// Registers a second-pay handler with PayManager; it ignores fee items that are not
		// configured and re-enters pay() with a fresh PayParams copy whose pay times is 2.
		PayManager.getInstance().setSecondPay(2);
		PayManager.getInstance().setPaySecondCallback(new PayManager.PaySecondCallback()
		{
			@Override
			public void onPay(PayParams payParams)
			{
				if (mFeeInfo.getFeeItem(payParams.getPayId(), payParams.getPayPrice()) == null)
					return;

				PayParams pay = new PayParams();
				pay.setContext(payParams.getContext());
				pay.setPayId(payParams.getPayId());
				pay.setPayPrice(payParams.getPayPrice());
				pay.setPayDesc(payParams.getPayDesc());
				pay.setPayTimes(2);

				pay.setUserdata(payParams.getUserdata());
				pay.setPayAgent(HuaweiAgent.this);


				HuaweiAgent.this.pay(activity, pay);
			}
		});

		// These values come from the fee data loaded above; MerchantId is read from the
		// "merchantId" entry and the RSA key from the app key.
		COMPANY = mFeeInfo.getCompany();
		APP_ID = mFeeInfo.getAppId();
		MerchantId = mFeeInfo.getValue("merchantId");
		PAY_RSA_PUBLIC = mFeeInfo.getAppKey();

		onInitFinish();

		return true;
	}

	@Override
	public void pay(final Activity activity, PayParams payParams)
	{
		// Before init finishes, pay() fails at once with result -2 and goes no further.
		if (!isInited())
		{
			payParams.setPayResult(-2);
			onPayFinish(payParams);
			return;
		}

		final long nowTime = System.currentTimeMillis();
		// Drops any call that comes within 2000 ms of the last accepted one, without calling
		// onPayFinish. Example: with time at 10000, a call at 11500 is ignored and a call at 12100
		// goes ahead.
		if (nowTime - time < 2000)
		{
			return;
		}
		time = nowTime;

		isBillingSupportedAndPay(activity, payParams);
	}

	private void huaweiPay(final Activity activity, PayParams payParams)
	{
		getBuyIntent(activity, payParams);
	}

	@Override
	public void onPause(final Activity activity) {
		// Runs on the UI thread; if the client has disconnected it reconnects instead of hiding
		// the window.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null == apiClient) {
					return;
				}

				if (apiClient.isConnected()) {
					BuoyClient b = Games.getBuoyClient(activity);
					if (b != null && isShowingFloatWindow) {
						isShowingFloatWindow = false;
						Log.d(TAG, "onPause ------- hideFloatWindow -------");
						b.hideFloatWindow();
					}
				} else {
					apiClient.connect(activity);
				}
			}
		});
	}

	/**
	 * Shows the float window on every resume, whether or not login has finished, and records that
	 * it is showing.
	 */
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);

		BuoyClient b = Games.getBuoyClient(activity);
		if (b != null) {
			Log.d(TAG, "onResume ------- showFloatWindow -------");
			isShowingFloatWindow = true;
			b.showFloatWindow();
		}
	}

	/**
	 * Asks the game API to show the float window only after checkLogin has set isLogined, and
	 * reconnects the client instead when it is not connected.
	 */
	private void showFloatWindow(final Activity activity) {
		if (!isLogined)return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null == apiClient) {
					return;
				}

				if (apiClient.isConnected()) {
					HuaweiGame.HuaweiGameApi.showFloatWindow(apiClient, activity).setResultCallback(
							new ResultCallback<ShowFloatWindowResult>() {
								@Override
								public void onResult(ShowFloatWindowResult showFloatWindowResult) {
									Status status = showFloatWindowResult.getStatus();
									int rst = status.getStatusCode();
								}
							});
				} else {
					apiClient.connect(activity);
				}
			}
		});
	}

	private void huaweiLogin(Activity activity)
	{
		Log.i(TAG, "game login: begin");
		silentSignInNewWay(activity);
	}

	/**
	 * Starts with silent sign-in, which needs no UI; on failure it falls back to the interactive
	 * sign-in activity.
	 */
	private void silentSignInNewWay(final Activity activity) {
		HuaweiIdAuthParams authParams =
				new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().
						createParams();

		HuaweiIdAuthService service = HuaweiIdAuthManager.getService(activity, authParams);

		Task<AuthHuaweiId> task = service.silentSignIn();
		task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
			@Override
			public void onSuccess(AuthHuaweiId authHuaweiId) {
				socialLoginSuccess();
				// Every successful sign-in also looks up owned purchases, so orders that were paid
				// but not consumed are delivered and consumed.
				getPurchases(activity);//补单消耗

				Log.i(TAG, "silent sign in success, user info: " + authHuaweiId.toString());

				currentPlayerInfoAndCheckLogin(activity, authHuaweiId);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof ApiException) {
					Log.e(TAG, "silent sign in fail, status: " + ((ApiException) e).getStatusCode());
				}
				signInNewWay(activity);
			}
		});
	}

	/**
	 * Tells the native social layer that the user is logged in (uid -1, status 1), posted through
	 * mHandler so it runs on that handler's thread; any throwable from the native call is only
	 * printed.
	 */
	private void socialLoginSuccess() {
		Log.i(TAG, "socialLoginSuccess   ---------------- ");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String threadName = Thread.currentThread().getName();
					int uid = -1;
					int status = 1;
					SocialManagerNative.nativeOnLoginStatusChanged(uid, status);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Interactive sign-in; its result arrives in onActivityResult under REQ_SIGN_IN and is handled
	 * by handleSignInResult.
	 */
	private void signInNewWay(final Activity activity) {
		HuaweiIdAuthParams authParams =
				new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken().setAccessToken()
						.createParams();
		HuaweiIdAuthService mAuthManager = HuaweiIdAuthManager.getService(activity, authParams);
		activity.startActivityForResult(mAuthManager.getSignInIntent(), REQ_SIGN_IN);
	}

	/**
	 * Forced login is on only when the channel value "audit" equals "1"; a missing value counts as
	 * off.
	 */
	private boolean isNeedShowLoginDialog() {
		String audit = MmChnlManager.nativeGetValue("audit");

		boolean b_ret;

		if ((audit != null) && (audit.equals("1"))) {
			b_ret = true;
		} else {
			b_ret = false;
		}
		Log.i(TAG,"isNeedShowLoginDialog   b_ret = "+b_ret);
		return b_ret;
	}

	/**
	 * Handles the interactive sign-in result. On success it runs the same steps as silent sign-in.
	 * On failure, or if the result JSON can't be built, it shows the non-cancelable login dialog
	 * when forced login is on; otherwise it still reports a login to the native layer.
	 */
	private void handleSignInResult(final Activity activity, Intent data) {
		if (null == data) {
			Log.e(TAG, "signIn inetnt is null");
			return;
		}
		try {
			Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
			if (authHuaweiIdTask.isSuccessful()) {
				AuthHuaweiId signInResult = authHuaweiIdTask.getResult();
				Log.i(TAG, "idToken:" + (TextUtils.isEmpty(signInResult.getIdToken()) ? "empty" : "***"));
				Log.e(TAG, "signIn success.");
				Log.e(TAG, "signIn result: " + signInResult.toJson());
				getPurchases(activity);//补单消耗
				socialLoginSuccess();
				currentPlayerInfoAndCheckLogin(activity, signInResult);
			} else {
				Log.e(TAG, "sign in failed : " +((ApiException)authHuaweiIdTask.getException()).getStatusCode());
				if (isNeedShowLoginDialog()) {
					isLogined = false;
					loginDialog.show();
				}else{
					socialLoginSuccess();
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Failed to convert json from signInResult.");
			if (isNeedShowLoginDialog()) {
				isLogined = false;
				loginDialog.show();
			}else{
				socialLoginSuccess();
			}
		}
	}

	public long time = 0;

	/**
	 * Builds the real-name notice dialog, which getCertificateInfo303 shows to unverified users
	 * when HMS is older than 3.0.3; its button only dismisses it.
	 */
	private void initInfoDialog(final Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("为确保游戏服务正常，请到“华为帐号-个人信息-实名认证”页面进行实名认证。");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				paramDialogInterface.dismiss();
			}
		});

		infoDialog = builder.create();
		infoDialog.setCancelable(false);
	}

	/**
	 * Builds the non-cancelable login dialog; its button starts the whole login path again through
	 * huaweiLogin.
	 */
	private void initLoginDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("尚未登陆，请登录");

		builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				huaweiLogin(activity);
				paramDialogInterface.dismiss();
			}
		});

		loginDialog = builder.create();
		loginDialog.setCancelable(false);
	}

	/**
	 * Fetches the current player and passes it to checkLogin for server-side signature checking;
	 * if this fails, it only logs, and isLogined stays false.
	 */
	private void currentPlayerInfoAndCheckLogin(final Activity activity, final AuthHuaweiId authHuaweiId) {
		PlayersClient mPlayersClient = Games.getPlayersClient(activity);
		Task<Player> task = mPlayersClient.getCurrentPlayer();
		task.addOnSuccessListener(new OnSuccessListener<Player>() {
			@Override
			public void onSuccess(Player player) {
				Log.i(TAG, "getPlayerInfo Success, player info: " + player.toString());
				checkLogin(player, activity);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof ApiException) {
					Log.e(TAG, "getPlayerInfo failed, status: " + ((ApiException) e).getStatusCode());
				}
			}
		});
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(activity, requestCode, resultCode, data);

		// Sign-in results and purchase results share this method and are told apart only by
		// request code.
		if (requestCode == REQ_SIGN_IN)
		{
			handleSignInResult(activity, data);
		}

		if (requestCode == REQ_CODE_NOT_LOGIN)
		{

		}
		else if (requestCode == REQ_CODE_GO_PAY)
		{
			if (data == null)
			{
				Log.i(TAG, "data is null");
				return;
			}
			// mPayParams holds the order that getBuyIntent launched; without it there is nothing
			// to report to, so the method returns without calling onPayFinish.
			if (mPayParams == null)
			{
				Log.i(TAG, "mPayParams is null");
				return;
			}

			IapClient mClient = Iap.getIapClient(activity);
			PurchaseResultInfo buyResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);
			Log.i(TAG, "支付结果: " + buyResultInfo.getReturnCode());
			String developerPayload = null;
			// Success needs both return code 0 and a valid RSA signature over the purchase data;
			// anything else goes to the failure branch and is reported at once.
			if (buyResultInfo.getReturnCode() == 0
					&& verifyPurchaseSignature(buyResultInfo.getInAppPurchaseData(), buyResultInfo.getInAppDataSignature()))
			{
				String inAppPurchaseData = buyResultInfo.getInAppPurchaseData();
				Log.i(TAG, "buyResultInfo.getInAppPurchaseData(): " + inAppPurchaseData);
				try
				{
					JSONObject jsonObject = new JSONObject(inAppPurchaseData);
					// The token is needed to consume the purchase, and the developer payload names
					// the saved pay-params file that consumePurchase removes.
					purchaseToken = jsonObject.getString("purchaseToken");
					developerPayload = jsonObject.getString("developerPayload");
					Log.i(TAG, "purchaseToken: " + purchaseToken);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// Marked successful now, but onPayFinish is called only from consumePurchase's
				// success listener, after the item has been consumed.
				mPayParams.setPayResult(0);
				mPayParams.setReason("支付成功");
				mPayParams.setReasonCode(buyResultInfo.getReturnCode() + "");
				consumePurchase(purchaseToken, developerPayload, activity, mPayParams, true);
			}
			else
			{
				Log.i(TAG, "game pay: onResult: pay fail=" + buyResultInfo.getReturnCode());

				mPayParams.setPayResult(1);
				mPayParams.setReason("支付失败");
				mPayParams.setReasonCode(buyResultInfo.getReturnCode() + "");
				onPayFinish(mPayParams);
				
				// Cleared so a later result can't be reported against this order twice.
				mPayParams = null;
			}
		}
	}


	/**
	 * The single purchase in flight. It is set in getBuyIntent and cleared after the order is
	 * reported or its consumption fails.
	 */
	public PayParams mPayParams = null;
	private void getBuyIntent(final Activity activity, final PayParams payParams) {
		// Unique-enough developer payload made of a millisecond timestamp joined to a random
		// double below 1000, e.g. "123456" + "42.5" gives "12345642.5"; it also names the
		// SharedPreferences file for this order.
		final String payload = System.currentTimeMillis() + "" + Math.random() * 1000;
		// 获取内购页面需要参数列表
		PurchaseIntentReq req = new PurchaseIntentReq();
		req.setProductId(payParams.getPayCode());
		req.setPriceType(0);
		req.setDeveloperPayload(payload);
		// 获取IAP Kit客户端
		IapClient mClient = Iap.getIapClient(activity);
		Task<PurchaseIntentResult> task = mClient.createPurchaseIntent(req);
		task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {

			@Override
			public void onSuccess(PurchaseIntentResult result) {
				if (null != result) {
					Status status = result.getStatus();
					Log.i(TAG, "getBuyIntent" + status.getStatusCode() + " " + status.getStatusMessage());
					try {

						// The order is saved in memory and on disk before the purchase page opens,
						// so that onActivityResult or a later getPurchases can find it.
						mPayParams = payParams;
						setPayParamsPref(payload, mPayParams);

						status.startResolutionForResult(activity, REQ_CODE_GO_PAY);
					} catch (IntentSender.SendIntentException exp) {
						// If the purchase page can't be launched, the saved file is removed and a
						// failure is reported, so nothing stays pending.
						removePayParamsPref(payload);

						exp.printStackTrace();
						payParams.setPayResult(1);
						payParams.setReason("支付失败");
						payParams.setReasonCode("");
						onPayFinish(payParams);
						mPayParams = null;
					}
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					Status status = apiException.getStatus();
					// The failure is reported before any resolution starts, so the login or
					// agreement page that follows doesn't retry this purchase.
					payParams.setPayResult(1);
					payParams.setReason("支付失败");
					payParams.setReasonCode(status.getStatusCode() + "");
					onPayFinish(payParams);
					if (status.getStatusCode() == 60050) {
						// 未登录，引导用户登录
						Log.i(TAG, "未登录");
						if (status.hasResolution()) {
							try {
								status.startResolutionForResult(activity, REQ_CODE_NOT_LOGIN);
							} catch (IntentSender.SendIntentException exp) {
							}
						}
					} else if (status.getStatusCode() == 60051) {
						// 已拥有该商品
						Log.i(TAG, "已拥有该商品");
					} else if (status.getStatusCode() == 60055) {
						Log.i(TAG, "拉起华为支付协议页面");
						if (status.hasResolution()) {
							try {
								status.startResolutionForResult(activity, REQ_CODE_PAY_AGREEMENT);
							} catch (IntentSender.SendIntentException exp) {
							}
						}
					} else {
						Log.i(TAG, "getBuyIntent错误码：" + status.getStatusCode());
					}
				}
			}
		});
	}

	/**
	 * Checks that the IAP environment is ready before paying; failures are reported through
	 * onPayFinish with the HMS status code as the reason code.
	 */
	private void isBillingSupportedAndPay(final Activity activity, final PayParams payParams) {
		IapClient mClient = Iap.getIapClient(activity);
		Task<IsEnvReadyResult> task = mClient.isEnvReady();
		task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
			@Override
			public void onSuccess(IsEnvReadyResult result) {
				if (null != result) {
					Log.i(TAG, "result: " + result.getReturnCode());

					// Pay ids or prices that are not in the fee data end the request silently,
					// with no onPayFinish.
					if (mFeeInfo.getFeeItem(payParams.getPayId(), payParams.getPayPrice()) == null)
						return;

					// If the user is not yet logged in, it sets a one-shot callback that calls
					// pay() again after checkLogin succeeds, starts login, and returns; the retry
					// goes through pay()'s 2000 ms throttle again.
					if (!isLogined) {
						setOnLoginCallback(new OnLoginCallback() {
							@Override
							public void onLoginSuccess() {
								pay(activity, payParams);
							}
						});
						huaweiLogin(activity);
						return;
					}

					huaweiPay(activity, payParams);
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					Status status = apiException.getStatus();
					Log.i(TAG, "isBillingSupported OnFailureListener，statusCode：" + status.getStatusCode());

					payParams.setPayResult(1);
					payParams.setReason("支付失败");
					payParams.setReasonCode(status.getStatusCode() + "");
					onPayFinish(payParams);

					if (status.getStatusCode() == 60050) {
						// 未登录，引导用户登录
						Log.i(TAG, "未登录");
						if (status.hasResolution()) {
							try {
								status.startResolutionForResult(activity, REQ_CODE_NOT_LOGIN);
							} catch (IntentSender.SendIntentException exp) {
							}
						}
					} else if (status.getStatusCode() == 60054) {// 不支持的服务地
						Log.i(TAG, "当前服务地不支持IAP");
					}
				}
			}
		});
	}

	/**
	 * Asks AppGallery's update service whether a newer build exists; only a result carrying
	 * ApkUpgradeInfo leads to a dialog, and the other callbacks just log.
	 */
	public void checkUpdate(final Activity activity) {
		Log.i(TAG, "检查游戏更新 | checkUpdate");
		AppUpdateClient client = JosApps.getAppUpdateClient(activity);
		client.checkAppUpdate(activity, new CheckUpdateCallBack() {
			@Override
			public void onUpdateInfo(Intent intent) {
				if (intent != null) {
					int status = intent.getIntExtra("status", -1);
					int rtnCode = intent.getIntExtra("failcause", -1);
					String rtnMessage = intent.getStringExtra("failreason");
					Serializable info = intent.getSerializableExtra("updatesdk_update_info");
					if(info instanceof ApkUpgradeInfo){
						Log.i(TAG, "checkupdate success");
						// Passes false, so the update dialog that checkUpdatePop shows can't be
						// cancelled.
						checkUpdatePop((ApkUpgradeInfo)info, activity, false);
					}
					Log.i(TAG, "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: "
							+ rtnMessage);
				}
			}

			@Override
			public void onMarketInstallInfo(Intent intent) {
				Log.i(TAG, "AppGallery is not installed");
			}

			@Override
			public void onMarketStoreError(int responseCode) {
				Log.i(TAG, "checkupdate failed, onMarketStoreError, status: " + responseCode);
			}

			@Override
			public void onUpdateStoreError(int responseCode) {
				Log.i(TAG, "checkupdate failed, onUpdateStoreError, status: " + responseCode);
			}
		});

	}

	public void checkUpdatePop(ApkUpgradeInfo info, Activity activity, boolean mCancelable) {
		AppUpdateClient client = JosApps.getAppUpdateClient(activity);
		client.showUpdateDialog(activity, info, mCancelable);
		Log.i(TAG, "checkUpdatePop success");
	}

	@Override
	public void onDestroy(final Activity activity)
	{
		// Disconnects the HMS client on the UI thread if one was created.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(null == apiClient) {
					return;
				}
				apiClient.disconnect();
			}
		});
	}

	/**
	 * Sends the player's signature data to the login-check server off the main thread, then
	 * decides login state on the main thread in onPostExecute. The signature is Base64-encoded in
	 * the query string, which is why only the part before '?' is logged.
	 */
	private void checkLogin(Player player, final Activity activity)
	{
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				String playerId = player.getPlayerId();
				String displayName = player.getOpenId();

				String url = "https://config.example/hwLoginAuth/v3?ts=" + player.getSignTs()
						+ "&playerId=" + playerId + "&playerSSign=" + Base64.encode(player.getPlayerSign().getBytes())
						+ "&playerLevel=" + player.getLevel() + "&appid=" + Utils.get_appid();

				String loginResult = HttpUtil.get(url);
				// 只打印地址，不打印签名参数
				Log.e(TAG, "url------" + url.substring(0, url.indexOf('?')));
				Log.e(TAG, "loginResult------" + loginResult);
				return loginResult;
			}

			@Override
			protected void onPostExecute(String loginResult) {
				super.onPostExecute(loginResult);

				JSONObject object = null;
				try {
					object = new JSONObject(loginResult);

					String extra = "";
					int rtnCode = object.optInt("rtnCode");
					extra = rtnCode == 0 ? "签名校验成功" : "签名校验失败";
					extra += isNeedShowLoginDialog() ? "强制登录开启" : "强制登录未开启";
					Log.e(TAG, extra);

					// The login is refused only when the server check fails and forced login is
					// on; with forced login off, a failed check still counts as logged in.
					if (object.optInt("rtnCode") != 0 && isNeedShowLoginDialog()) {
						Log.e(TAG, "sign in failed");
						isLogined = false;
						loginDialog.show();
					} else {
						isLogined = true;
						loginDialog.dismiss();
						if (mOnLoginCallback != null) {
							mOnLoginCallback.onLoginSuccess();
							// Cleared after one call, so a pending pay retry runs only once.
							mOnLoginCallback = null;
						}
						Log.e(TAG, "onPostExecute onSuccess" + isLogined);

						// HMS 3.0.3 or newer opens the certification page directly; older versions
						// only show the notice dialog.
						if (checkHMSVersion303(activity)) {
							Log.d(TAG, "HMS Version > = 3.0.3");
							getCertificateInfo303(true);
						}else {
							Log.d(TAG, "HMS Version < 3.0.3");
							getCertificateInfo303(false);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private boolean checkHMSVersion303(Context context) {
		Log.d(TAG, "------- check HMS version -------");
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (packageInfo == null) {
			Log.d(TAG, "have no HMS");
			return false;
		}else {
			Log.d(TAG, "HMS versionCode:" + packageInfo.versionCode);
			Log.d(TAG, "HMS versionName:" + packageInfo.versionName);

			return !compareVersions("3.0.3", packageInfo.versionName);
		}

	}

	/**
	 * Returns true when v1 is greater than v2, comparing the dot-separated parts left to right as
	 * ints; each part must parse as an integer. When v1 has more parts and the shared ones are
	 * equal, any nonzero extra part makes v1 greater; e.g. "3.0.3" against "3.0" is true. When v1
	 * has fewer parts, ties give false. An empty string on either side also gives false.
	 */
	private boolean compareVersions(String v1, String v2) {
		if (TextUtils.equals(v1,"") || TextUtils.equals(v2,"")) return false;
		String[] version1Array = v1.split("\\.");
		String[] version2Array = v2.split("\\.");
		boolean vsv = false;
		if (version1Array.length == version2Array.length) {
			for (int i = 0; i < version1Array.length; i++) {
				if (Integer.parseInt(version1Array[i]) > Integer.parseInt(version2Array[i])) {
					vsv = true;
					break;
				}else if (Integer.parseInt(version1Array[i]) < Integer.parseInt(version2Array[i])){
					vsv = false;
					break;
				}else if (Integer.parseInt(version1Array[i]) == Integer.parseInt(version2Array[i])){
					vsv = false;
				}
			}
		}else if (version1Array.length > version2Array.length) {
			for (int i = 0; i < version2Array.length; i++) {
				if (Integer.parseInt(version1Array[i]) > Integer.parseInt(version2Array[i])) {
					vsv = true;
					break;
				}else if (Integer.parseInt(version1Array[i]) < Integer.parseInt(version2Array[i])){
					vsv = false;
					break;
				}else if (Integer.parseInt(version1Array[i]) == Integer.parseInt(version2Array[i])){
					if (version2Array.length == 1)
						continue;
					if (i == version2Array.length - 1){
						for(int j = i; j < version1Array.length;j++) {
							if (Integer.parseInt(version1Array[j]) != 0) {
								vsv = true;
								break;
							}else if (j == version1Array.length - 1) {
								vsv = false;
								break;
							}
						}
						break;
					}
				}
			}
		}else if (version1Array.length < version2Array.length) {
			for (int i = 0; i < version1Array.length; i++) {
				if (Integer.parseInt(version1Array[i]) > Integer.parseInt(version2Array[i])) {
					vsv = true;
					break;
				}else if (Integer.parseInt(version1Array[i]) < Integer.parseInt(version2Array[i])){
					vsv = false;
					break;
				}else if (Integer.parseInt(version1Array[i]) == Integer.parseInt(version2Array[i])){
					if (version1Array.length == 1)
						continue;
					if (i == version1Array.length - 1) {
						vsv = false;
						break;
					}
				}
			}
		}
		return vsv;
	}

	/**
	 * Gets a connected client from ConnectClientSupport and, if the game API returns status 0 with
	 * an intent, opens the real-name certification page on mActivity; other outcomes are only
	 * logged.
	 */
	private void getCertificateIntent() {
		ConnectClientSupport.get().connect(mActivity, new ConnectClientSupport.IConnectCallBack() {
			@Override
			public void onResult(HuaweiApiClient client) {
				if (client != null) {
					HuaweiGame.HuaweiGameApi.getPlayerCertificationIntent(client).setResultCallback(new ResultCallback<CertificateIntentResult>() {
						@Override
						public void onResult(CertificateIntentResult result) {
							if (result == null || result.getStatus() == null) {
								Log.e(TAG, "拉起实名认证页面失败，CertificateIntentResult is null");
								return;
							}
							int rstCode = result.getStatus().getStatusCode();
							if (rstCode == 0) {
								Intent intent = result.getCertificationIntent();
								if (intent != null) {
									mActivity.startActivity(intent);
								}
							} else {
								Log.e(TAG, "拉起实名认证页面失败，rstCode：" + rstCode);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Queries real-name status after login. Only the unverified value -1 leads to an action: the
	 * certification page when isSDK3x is true, otherwise infoDialog. A missing result or a nonzero
	 * status is logged and left alone.
	 */
	private void getCertificateInfo303(final boolean isSDK3x) {
		ConnectClientSupport.get().connect(mActivity, new ConnectClientSupport.IConnectCallBack() {
			@Override
			public void onResult(final HuaweiApiClient client) {
				if (client != null) {
					HuaweiGame.HuaweiGameApi.getPlayerCertificationInfo(client).setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
						@Override
						public void onResult(PlayerCertificationInfo playerCertificationInfo) {
							if (playerCertificationInfo == null || playerCertificationInfo.getStatus() == null) {
								Log.d(TAG, "实名认证查询失败，暂不处理");
								return;
							}

							int rstCode = playerCertificationInfo.getStatus().getStatusCode();
							if (rstCode == 0) {
								int adault = playerCertificationInfo.hasAdault(); // 是否已实名
								if (adault == -1) { // -1为未实名化
									if (isSDK3x){
										Log.d(TAG, "用户未实名认证，拉起实名认证页面");
										getCertificateIntent();
									}else {
										Log.d(TAG, "用户未实名认证，弹出提示");
										infoDialog.show();
									}
								}

								if (adault == 0) { // 0为实名化但未成年，1为实名化且已成年
									Log.d(TAG, "用户已实名认证，未成年人用户");
								}

								if (adault == 1) { // 0为实名化但未成年，1为实名化且已成年
									Log.d(TAG, "用户已实名认证，成年人用户");
								}
							} else {
								Log.d(TAG, "实名认证查询失败，暂不处理");
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Consumes an owned purchase so it can be bought again. With isPay true, it reports mPayParams
	 * to the game and clears it; with isPay false, it hands payParams to PayManager as recovered
	 * inventory.
	 */
	private void consumePurchase(final String purchaseToken, final String developerPayload, final Activity activity, final PayParams payParams, final boolean isPay) {
		ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
		//传入获取到的购买凭证purchaseToken
		req.setPurchaseToken(purchaseToken);
		req.setDeveloperChallenge("success");
		IapClient mClient = Iap.getIapClient(activity);
		Task<ConsumeOwnedPurchaseResult> task = mClient.consumeOwnedPurchase(req);
		task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
			@Override
			public void onSuccess(ConsumeOwnedPurchaseResult result) {
				if (null != result) {
					Log.i(TAG, "consumePurchase code " + result.getReturnCode());
				}

				if (isPay) {
					// Reports the field mPayParams, not the payParams argument; for isPay calls,
					// onActivityResult passes that same object.
					onPayFinish(mPayParams);
				} else if(payParams != null){
					PayManager.getInstance().onGotInventoryFinish(payParams);
				}

				// The saved file is deleted only after a successful consumption; on failure it
				// stays on disk, so the order can still be matched by payload while the purchase
				// remains owned.
				removePayParamsPref(developerPayload);
				if (isPay) {
					mPayParams = null;
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					int returnCode = apiException.getStatusCode();
					Log.i(TAG, "consumePurchase错误码：" + returnCode);
				}

				if (isPay) {
					mPayParams = null;
				}
			}
		});
	}

	/**
	 * Recovers purchases that were paid but not consumed, for example after a crash before
	 * onActivityResult. Each owned purchase with a valid signature is matched to its saved
	 * PayParams by developer payload, or else to a fee item by product id, and then consumed.
	 */
	private void getPurchases(final Activity activity)
	{
		Log.i(TAG, "getPurchases start");
		OwnedPurchasesReq req = new OwnedPurchasesReq();
		req.setPriceType(0);
		IapClient mClient = Iap.getIapClient(activity);
		Task<OwnedPurchasesResult> task = mClient.obtainOwnedPurchases(req);
		task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>()
		{
			@Override
			public void onSuccess(OwnedPurchasesResult result) {

				if (null != result && null != result.getInAppPurchaseDataList()) {

					for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
						String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
						String inAppSignature = result.getInAppSignature().get(i);
						try {
							InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
							inAppPurchaseDataBean.getPurchaseState();
						} catch (JSONException e) {
						}
					}
				}

				if (null != result) {
					Log.i(TAG, "getPurchases getItemList:" + result.getItemList().toString());

					if (null != result.getInAppPurchaseDataList()) {
						Log.i(TAG, "getPurchases getInAppPurchaseDataList:" + result.getInAppPurchaseDataList().toString());

						for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
							String dataJson = result.getInAppPurchaseDataList().get(i);
							Log.i(TAG, "getPurchases dataJson:" + dataJson);
							String dataSignature = null;
							// Signatures are read by index only when the list is present and long
							// enough; a missing signature fails verification and the entry is
							// skipped.
							if (null != result.getInAppSignature() && i < result.getInAppSignature().size()) {
								dataSignature = result.getInAppSignature().get(i);
							}
							if (!verifyPurchaseSignature(dataJson, dataSignature)) {
								Log.i(TAG, "getPurchases signature verify failed");
								continue;
							}
							try {
								InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(dataJson);
								String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
								String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();

								// An unknown payload yields an empty preferences file, so
								// getPayParamsPref returns null and the product-id lookup below is
								// used instead.
								PayParams payParams = getPayParamsPref(developerPayload);
								if (payParams == null) {
									String payCode = inAppPurchaseDataBean.getProductId();
									payParams = null;
									// Rebuilds the order from the first fee item whose code equals
									// the purchase's product id; payCode is reused as the loop
									// variable.
									for (FeeInfo.FeeItem item : mFeeInfo.getFeeItemList()) {
										payCode = item.getCode();

										if (!TextUtils.equals(inAppPurchaseDataBean.getProductId(), payCode))
											continue;

										payParams = new PayParams();
										payParams.setPayId(item.getID());
										payParams.setPayCode(payCode);
										payParams.setPayPrice(item.getPrice());
										payParams.setPayDesc(item.getDesc());
										payParams.setPayResult(0);
										payParams.setReasonCode(result.getReturnCode() + "");
										break;
									}
									// A product not in the fee data is still consumed, but it is
									// reported to PayManager as a failed result that carries only
									// the product id.
									if (payParams == null) {
										payParams = new PayParams();
										payParams.setPayCode(inAppPurchaseDataBean.getProductId());
										payParams.setPayResult(1);
										payParams.setReason("支付失败");
										payParams.setReasonCode(result.getReturnCode() + "");
									}

									consumePurchase(purchaseToken, developerPayload, activity, payParams, false);
								} else {
									Log.i(TAG, "发放对应商品");

									payParams.setPayResult(0);
									payParams.setReasonCode(result.getReturnCode() + "");
									consumePurchase(purchaseToken, developerPayload, activity, payParams, false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}).addOnFailureListener(new OnFailureListener()
		{
			@Override
			public void onFailure(Exception e)
			{
				if (e instanceof IapApiException)
				{
					IapApiException apiException = (IapApiException)e;
					Status status = apiException.getStatus();
					int returnCode = apiException.getStatusCode();
				}
			}
		});
	}

	/**
	 * Builds a JSON string holding the order's userdata with the project and app ids; it returns
	 * null only if UTF-8 is unsupported.
	 */
	private String getExtReserved(PayParams payParams)
	{
		String userData = payParams.getUserdata();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userdata", userData);
		param.put("prjid", Utils.get_prjid());
		param.put("appid", Utils.get_appid());

		String extReserved = null;
		try
		{
			JSONObject json = new JSONObject(param);
			extReserved = new String(json.toString().getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return extReserved;
	}
	/**
	 * Base64-encodes a query string holding the app, project, order, price, IMEI, purchase token
	 * and product id, and sends it by GET on a new thread; the response is not read.
	 */
	private void reportSuccess(final String purchaseToken, final String productId, final PayParams payParams) {
		String appid = Utils.get_appid();
		String prjid = Utils.get_prjid();
		String orderId = payParams.getTradeId();
		String price = payParams.getPayPrice() + "";


		String content = "appid=" + appid + "&prjid=" + prjid + "&orderid="
				+ orderId + "&money=" + price + "&imei=" + Utils.get_imei() +
				"&paynote=" + "" + "&purchaseToken=" + purchaseToken + "&productId=" + productId;

		String value = Base64.encode(content.getBytes());
		final String url = "https://config.example/hwOrderVerify/v3?value="+value;
		new Thread(){
			@Override
			public void run()
			{
				String loginResult = HttpUtil.get(url);
			}
		}.start();
	}

	/**
	 * Checks a SHA256withRSA signature over the UTF-8 bytes of content, using the Base64 X.509 key
	 * in PAY_RSA_PUBLIC. Empty input, an empty key, or any decoding or crypto exception returns
	 * false rather than throwing.
	 */
	private boolean verifyPurchaseSignature(String content, String sign) {
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(PAY_RSA_PUBLIC)) {
			return false;
		}
		try {
			byte[] encodedKey = android.util.Base64.decode(PAY_RSA_PUBLIC, android.util.Base64.DEFAULT);
			PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
			Signature signature = Signature.getInstance("SHA256WithRSA");
			signature.initVerify(pubKey);
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(android.util.Base64.decode(sign, android.util.Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "verify purchase signature failed");
			return false;
		}
	}

	/**
	 * Each order lives in its own preferences file named "payparams_" plus its payload; a file
	 * with no entries means there is no saved order, and the method returns null.
	 */
	private PayParams getPayParamsPref(String payload) {
		SharedPreferences sp = mActivity.getSharedPreferences("payparams_" + payload, Context.MODE_PRIVATE);
		Map<String, String> items = (Map<String, String>) sp.getAll();
		HashMap<String,String> config = new HashMap<String,String>(items);

		if (config.size() > 0) {
			return new PayParams(config);
		}
		return null;
	}

	/**
	 * Writes every field of the order as a string and uses commit, so the data is on disk before
	 * the purchase page opens.
	 */
	private void setPayParamsPref(String payload, PayParams payParams) {
		SharedPreferences sp = mActivity.getSharedPreferences("payparams_" + payload, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Map<String, String> items = PayParams.PayParams2HashMap(payParams);
		for (Map.Entry<String, String> entry : items.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/**
	 * Clears the entries and then deletes the backing XML file under the app's shared_prefs
	 * directory, so per-order files don't pile up.
	 */
	private void removePayParamsPref(String payload) {
		SharedPreferences sp = mActivity.getSharedPreferences("payparams_" + payload, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		File file = new File("/data/data/"+mActivity.getPackageName().toString() + "/shared_prefs", "payparams_" + payload + ".xml");
		if (file.exists()) {
			file.delete();
		}
	}

	// 分转换为元的字符串
	private String getPrice(int code) {
		if (code > 0 && code < 10) {
			return "0.0" + code;
		}
		if (code >= 10 && code < 100) {
			return "0." + code;
		}
		if (code >= 100) {
			int dot0 = code % 10;
			int dot1 = code % 100 / 10;
			int dot2 = code / 100;
			return dot2 + "." + dot1 + dot0;
		}
		return "0";
	}

	/**
	 * Fetches the purchase record for price type 0 and only logs the lists and error codes;
	 * nothing is consumed or reported.
	 */
	private void getPurchaseHistory(final Activity activity) {
		OwnedPurchasesReq req = new OwnedPurchasesReq();
		req.setPriceType(0);
		IapClient mClient = Iap.getIapClient(activity);
		Task<OwnedPurchasesResult> task = mClient.obtainOwnedPurchaseRecord(req);
		task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
			@Override
			public void onSuccess(OwnedPurchasesResult result) {
				if (null != result) {
					Log.i(TAG, "getPurchaseHistory code " + result.getReturnCode());

					Log.i(TAG, "getPurchaseHistory list " + result.getItemList().toString());

					if (null != result.getInAppPurchaseDataList()) {
						Log.i(TAG, "getPurchaseHistory getInAppPurchaseDataList " + result.getInAppPurchaseDataList().toString());
					}
					if (null != result.getPlacedInappPurchaseDataList()) {
						Log.i(TAG, "getPurchaseHistory getPlacedInappPurchaseDataList " + result.getPlacedInappPurchaseDataList().toString());
					}

				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					Status status = apiException.getStatus();
					int returnCode = apiException.getStatusCode();
					Log.i(TAG, "getPurchaseHistory错误码：" + returnCode);
				}
			}
		});
	}

	/**
	 * Callback that checkLogin runs after a successful login; setOnLoginCallback replaces any
	 * earlier pending one.
	 */
	public interface OnLoginCallback
	{
		void onLoginSuccess();
	}

	private void setOnLoginCallback(OnLoginCallback callback)
	{
		mOnLoginCallback = callback;
	}

}
