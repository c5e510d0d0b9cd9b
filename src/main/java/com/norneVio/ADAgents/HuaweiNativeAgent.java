/*
 * Loads, lays out, shows and closes Huawei native ads of four kinds: message views, interstitial
 * dialogs, banners and a video activity, each tracked through an ADParam whose status and
 * statistics (ADManager.onADTJ) it updates. Message ads go from loadMsg, which inflates a
 * PPSNativeView and stores it in msgViewArray by ad id, to openMsg, which sizes it from the
 * "width", "x" and "y" values and adds it under the "msg" key, to closeMsg, which drops it.
 * Banners need loadBanner to create the container first; openBanner then loads into one reused
 * NativeBannerView, shows it through openNativeBanner only while canOpenbanner holds, and reposts
 * itself every 30 s on mOpenBannerHandler. onPause stops that reload and posts a delayed close of
 * every open ad, which onResume cancels before restarting the banner.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.View.NativeBannerView;
import com.norneVio.View.NativeDialogView;
import com.norneVio.View.NativeVideoAdActivity;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLog;

import java.util.List;
import java.util.Map;

public class HuaweiNativeAgent {

	public static final String TAG = "HuaweiNativeAgent";
	public static final String AGENTNAME = "HuaweiNative";

	/**
	 * Set by onPause and cleared by onResume, which reopens the banner only when this was set.
	 */
	public boolean isPaused;

	public NativeDialogView mNativeDialogView;// 原生插屏
	public NativeBannerView mBannerAdview;// 原生Banner
	public FrameLayout mBannerAdContainer = null;// 原生Banner容器
	/**
	 * Last param given to openBanner; onResume reopens with it and the pause runnable closes with
	 * it.
	 */
	public ADParam mBannerADParam;
	/**
	 * Set by openMsg and cleared by closeMsg, so the pause runnable closes only a message that is
	 * still open.
	 */
	public ADParam mMsgADParam;

	/** 是否可以开启banner标志 */
	public boolean canOpenbanner;
	public SparseArray<NativeDialogView> ndvSparseArray = new SparseArray<>();
	/**
	 * Message views built by loadMsg, keyed by ADParam id; openMsg reads them and closeMsg removes
	 * them, and a second load with the same id replaces the entry.
	 */
	public SparseArray<PPSNativeView> msgViewArray = new SparseArray<>();

	/**
	 * Created once by the first openBanner, so every reload uses that first call's activity and
	 * param.
	 */
	public Runnable mOpenBannerRunnable;
	/**
	 * The no-argument Handler runs its posts on the looper of the thread that builds this agent.
	 */
	public Handler mOpenBannerHandler = new Handler();

	/**
	 * Rounds half up, e.g. 30 dp at density 3.0 gives 90.5, cast to 90 px.
	 */
	private int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void loadMsg(final Activity activity, final ADParam adParam) {
		INativeAdLoader nativeAdLoader = new NativeAdLoader(activity, new String[]{ adParam.getCode() });
		nativeAdLoader.setListener(new NativeAdListener() {
			@Override
			public void onAdsLoaded(Map<String, List<INativeAd>> nativeAdMap) {
				// Results are keyed by ad code; only the first ad of the list is used.
				List<INativeAd> ads = nativeAdMap.get(adParam.getCode());
				// A null or empty list, or a null first ad, counts as a load failure.
				if (ads == null || ads.size() <= 0 || ads.get(0) == null) {
					adParam.setStatusLoadFail();
					ADManager.getInstance().onADTJ(adParam, 0, 0);
					VigameLog.i(TAG, "Msg ad data is null");
					return;
				}
				ADManager.getInstance().onADTJ(adParam, 0, 1);
				final INativeAd adData = ads.get(0);

				final PPSNativeView msgADContainer = (PPSNativeView) LayoutInflater.from(activity).inflate(R.layout.hw_native_msg, null, false);
				final AQuery aQuery = new AQuery(msgADContainer);
				//图标与标题
				if (adData.getIcon() != null && adData.getIcon().getUrl() != null) {
					((AQuery) aQuery.id(activity.getResources().getIdentifier(
							"img_icon", "id", activity.getPackageName())))
							.image((adData.getIcon().getUrl() != null ? adData.getIcon()
									.getUrl() : ""));
				} else if (!TextUtils.isEmpty(adData.getTitle())) {
					((AQuery) aQuery.id(activity.getResources().getIdentifier(
							"tv_tittle", "id", activity.getPackageName())))
							.text((adData.getTitle() != null ? adData.getTitle()
									: ""));
					// Reached only without an icon URL: the title is filled and the empty icon
					// hidden. When there is an icon, the title text is not set here.
					msgADContainer.findViewById(activity.getResources().getIdentifier("img_icon", "id", activity.getPackageName())).setVisibility(View.GONE);
				} else {
					// With neither icon nor title the whole title row is hidden; openMsg reads
					// this visibility to shrink the layout.
					msgADContainer.findViewById(activity.getResources().getIdentifier("ll_tittle", "id", activity.getPackageName())).setVisibility(View.GONE);
				}

				//描述
				if (!TextUtils.isEmpty(adData.getDescription())) {
					((AQuery) aQuery.id(activity.getResources().getIdentifier(
							"tv_desc", "id", activity.getPackageName())))
							.text(adData.getDescription() != null ? adData.getDescription()
									: "");
				} else {
					// openMsg sees this hidden description and computes des_reduce instead of
					// sizing it.
					msgADContainer.findViewById(activity.getResources().getIdentifier("tv_desc", "id", activity.getPackageName())).setVisibility(View.GONE);
				}

				//大图
				if (adData.getImageInfos() == null || adData.getImageInfos().isEmpty() || adData.getImageInfos().get(0) == null || ((ImageInfo) adData.getImageInfos().get(0)).getUrl() == null) {
					// Without a big image URL the view is never stored, so openMsg finds nothing
					// for this id, although a load success was already reported above.
					adParam.setStatusLoadFail();
					return;
				}
				// The bitmap arrives asynchronously, so the view is stored in msgViewArray below
				// before the status turns to success.
				new NormalLoadPictrue().getPicture(((ImageInfo) adData.getImageInfos().get(0)).getUrl(), new NormalLoadPictrue.PicLoadListener() {
					@Override
					public void onLoaded(Bitmap bitmap) {
						// Status becomes success only here, once the big image is in place.
						adParam.setStatusLoadSuccess();
						((AQuery) aQuery.id(activity.getResources().getIdentifier("img_big", "id", activity.getPackageName()))).image(bitmap);

						// 1. 向华为平台注册显示的view
						msgADContainer.register(adData);
						// 2. 注册DownoadButton
						final TextView actionTV = (TextView) msgADContainer.findViewById(activity.getResources().getIdentifier("tv_action", "id", activity.getPackageName()));
						actionTV.setText("点击下载");
						final AppDownloadButton downloadButton = (AppDownloadButton) msgADContainer.findViewById(activity.getResources()
								.getIdentifier("app_DownloadButton", "id", activity.getPackageName()));

						// Only when getADStatus is false is the download button registered and its
						// text mirrored; otherwise tv_action keeps the fixed label.
						if (!ADManager.getInstance().getADStatus()) {
							actionTV.setBackgroundResource(activity.getResources()
									.getIdentifier("native_msg_empty_button", "drawable",
											activity.getPackageName()));
							msgADContainer.register(downloadButton);

							// Copies the SDK button text into tv_action, falling back to the
							// default label when it is null or empty, and returns the text
							// unchanged to the SDK.
							downloadButton.setButtonTextWatcher(new AppDownloadButton.ButtonTextWatcher() {

								@Override
								public CharSequence beforeTextChanged(CharSequence text, AppStatus appStatus) {
									VigameLog.i(TAG, "button Test:" + text);
									actionTV.setText(text == null ? "点击下载"
											: text.length() == 0 ? "点击下载" : text);
									return text;
								}
							});
						}
						adData.setAutoDownloadApp(true);
					}

					@Override
					public void onFail() {
						// The stored view stays in msgViewArray even when the image fails.
						adParam.setStatusLoadFail();
					}
				});


				//关闭
				ImageView closeV = (ImageView) msgADContainer.findViewById(activity.getResources().getIdentifier("close", "id", activity.getPackageName()));
				closeV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Drops the stored view and closes the "msg" slot, so this ad must be
						// loaded again before it can reopen.
						closeMsg(adParam);
					}
				});

				// Replaces any earlier view stored under the same id.
				msgViewArray.put(adParam.getId(), msgADContainer);

				VigameLog.i(TAG, "Msg onADLoaded  success");

			}

			@Override
			public void onAdFailed(int errCode) {
				VigameLog.i(TAG, "Msg load failed,");
				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);
			}
		});

		nativeAdLoader.loadAds(4, false);
	}

	/**
	 * Lays out the stored view in pixels scaled from "width". Example with width 720: description
	 * 84 px tall, title top margin 522, middle block 426, button 360 x 132.
	 */
	public void openMsg(final Activity activity, final ADParam adParam) {
		mMsgADParam = adParam;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		// When "width" is empty, layoutParams stays MATCH_PARENT by WRAP_CONTENT and width stays
		// -1 for the formulas below; when set, the height is width + 3.
		int width = -1;
		String strWidth = adParam.getValue("width");
		if (strWidth.length() > 0) {
			// A non-numeric value makes Integer.parseInt throw NumberFormatException.
			width = Integer.parseInt(strWidth);
			layoutParams.width = Integer.parseInt(strWidth);
			layoutParams.height = Integer.parseInt(strWidth) + 3;
		}

		int x = -1;
		int y = -1;
		String strX = adParam.getValue("x");
		if (strX.length() > 0) {
			x = Integer.parseInt(strX);
		}

		String strY = adParam.getValue("y");
		if (strY.length() > 0) {
			//减去描述的高度及其下边距
			y = Integer.parseInt(strY) - (28 * width * 3 / 720 + 2 * width * 3 / 720);
		}
		layoutParams.setMargins(x, y, -1, -1);
		VigameLog.i(TAG, "x=" + x + "  y=" + y + " with=" + layoutParams.width + " height=" + layoutParams.height);

		// These dp heights only feed the log line below.
		int height_30dp = dip2px(activity, 30);
		int height_20dp = dip2px(activity, 20);
		int height_11dp = dip2px(activity, 11);
		int height_10dp = dip2px(activity, 10);
		// 底部按钮高度
		int height_tv46dp = 110 * width / 598;
		VigameLog.i(TAG, "width=" + width + "  height=-1 30dp=" + height_30dp + " 20dp=" + height_20dp + " 描述11dp=" + height_11dp + " 标题10dp=" + height_10dp + "  按钮高度:" + height_tv46dp);

		// Null when loadMsg never stored a view or closeMsg removed it; then nothing is added and
		// no open is reported.
		PPSNativeView msgADContainer = msgViewArray.get(adParam.getId());



		if (msgADContainer != null) {

			//根布局
			RelativeLayout rl_adContent = (RelativeLayout) msgADContainer.findViewById(activity.getResources().getIdentifier("rl_adContent", "id", activity.getPackageName()));
			RelativeLayout.LayoutParams rlLP = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_adContent.setLayoutParams(rlLP);

			//描述
			int des_reduce = 0;
			TextView desc = (TextView) msgADContainer.findViewById(activity.getResources().getIdentifier("tv_desc", "id", activity.getPackageName()));
			// A visible description is sized from width: 720 gives a height of 84 px, a bottom
			// margin of 6 and 33 px text.
			if (desc.getVisibility() == View.VISIBLE) {
				RelativeLayout.LayoutParams dLP = new RelativeLayout.LayoutParams(width, width * 28 * 3 / 720);
				dLP.leftMargin = dip2px(activity, 10);
				dLP.rightMargin = dip2px(activity, 10);
				dLP.bottomMargin = 2 * width * 3 / 720;
				desc.setLayoutParams(dLP);
				desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 33 / 720);
			} else {
				// A hidden description frees space given to the middle block: width 720 at density
				// 3 gives 90 - 30 = 60.
				des_reduce = 30 * width * 3 / 720 - dip2px(activity, 10);
			}

			//标题
			int title_reduce = 0;
			LinearLayout ll_title = (LinearLayout) msgADContainer.findViewById(activity.getResources().getIdentifier("ll_tittle", "id", activity.getPackageName()));
			if (ll_title.getVisibility() == View.VISIBLE) {
				RelativeLayout.LayoutParams tLP = new RelativeLayout.LayoutParams(width, width * 18 * 3 / 720);
				tLP.leftMargin = dip2px(activity, 10);
				tLP.rightMargin = dip2px(activity, 10);
				// Places the title below the description (84), the middle block (426) and a gap
				// (12) at width 720, i.e. 522.
				tLP.topMargin = width * 28 * 3 / 720 + width * 426 / 720 + width * 4 * 3 / 720;
				ll_title.setLayoutParams(tLP);
				TextView tv_tittle = (TextView) msgADContainer.findViewById(activity.getResources().getIdentifier("tv_tittle", "id", activity.getPackageName()));
				tv_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 720);
			} else {
				// A hidden title frees 66 * width / 720 minus 10 dp, e.g. 66 - 30 = 36 at width
				// 720 and density 3, added to the middle height.
				title_reduce = width * 22 * 3 / 720 - dip2px(activity, 10);
			}

			//底部按钮
			TextView action = (TextView) msgADContainer.findViewById(activity.getResources().getIdentifier("tv_action", "id", activity.getPackageName()));

			// Half the width and 110/598 of it tall: width 720 gives 360 x 132.
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width / 2, height_tv46dp);

			// 40 % of the button height in dp, truncated: 132.44 px at density 3 gives 44 dp, then
			// 176 / 10 = 17, applied as sp by setTextSize(float).
			int textSize = px2dip(activity, width * 110.0F / 598.0F) * 4 / 10;
			action.setTextSize(textSize);

			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// 水平居中
			layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Width 720 gives a 15 px gap above the button.
			layoutParams1.topMargin = 5 * width * 3 / 720;
			action.setLayoutParams(layoutParams1);

			// 中间部分
			RelativeLayout rl_middle = (RelativeLayout) msgADContainer
					.findViewById(activity.getResources().getIdentifier("rl_middle",
							"id", activity.getPackageName()));

			// Width 720 with both texts visible gives 426; each hidden text adds its reduction.
			RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(width, width * 426 / 720 + des_reduce + title_reduce);

			layoutParams4.leftMargin = dip2px(activity, 10);
			layoutParams4.rightMargin = dip2px(activity, 10);
			// A hidden description lifts the middle block by the same amount it grows: 90 - 60 =
			// 30 at width 720.
			layoutParams4.topMargin = 30 * width * 3 / 720 - des_reduce;

			rl_middle.setLayoutParams(layoutParams4);


			// Added under "msg", the key that closeMsg closes.
			ADManager.getInstance().addView("msg", msgADContainer, layoutParams);
			adParam.openSuccess();
			ADManager.getInstance().onADTJ(adParam, 1, 1);

			// Counts a click on ACTION_DOWN and returns false so the event is not consumed.
			msgADContainer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						adParam.onClicked();
						VigameLog.i(TAG, "Msg clicked");
						ADManager.getInstance().onADTJ(adParam, 2, 1);
					}
					return false;
				}
			});
		}
	}

	/**
	 * Null-safe, so the pause runnable may call it with no message open.
	 */
	public void closeMsg(ADParam adParam) {
		if (adParam != null) {
			msgViewArray.remove(adParam.getId());
			ADManager.getInstance().closeAd("msg");
			adParam.setStatusClosed();
			mMsgADParam = null;
		}
	}

	/**
	 * Loads and shows in one step; loadIntersitial only marks success. Each call builds a new
	 * dialog and replaces the field.
	 */
	public void openIntersitial(final Activity activity, final ADParam adParam) {
		VigameLog.d(TAG, "openIntersitial native Intersitial");
		String publisherId = HuaweiADManager.getInstance().getAppId();
		String code = adParam.getCode();
		VigameLog.i(TAG, "loadIntersitial: code = " + code);
		// Kept so the pause runnable and onDestroy can cancel it; cleared in onADClosed.
		mNativeDialogView = new NativeDialogView(activity, publisherId, code);
		mNativeDialogView.loadInProcess(new NativeDialogView.DialogADListener() {
			@Override
			public void onADPresent(NativeDialogView adView) {
				VigameLog.i(TAG, "NativeIntersitial:onADPresent  id = " + adParam.getId());
				ADManager.getInstance().onADTJ(adParam, 1, 1);
				adParam.openSuccess();

			}

			/**
			 * 广告加载成功回调 / callback for handling ad loading event.
			 */
			@Override
			public void onADLoaded(NativeDialogView adView) {
				VigameLog.i(TAG, "NativeIntersitial:onADLoaded  id = " + adParam.getId());
				adParam.setStatusLoadSuccess();
				ADManager.getInstance().onADTJ(adParam, 0, 1);
				//加载完成后直接调用，不用open
				adView.showAD(activity);
			}

			/**
			 * 广告加载失败回调 / callback for handling ad failing to load event.
			 */
			@Override
			public void onADError(NativeDialogView adView, int errorCode,
					String errorMsg) {
				VigameLog.i(TAG, String.format("NativeIntersitial onADError, error code: %d, error msg: %s", errorCode, errorMsg));
				ADManager.getInstance().onADTJ(adParam, 0, 0);
				adParam.setStatusLoadFail();
			}

			/**
			 * 关闭回调 / call back for handling ad closing event.
			 */
			@Override
			public void onADClosed(NativeDialogView adView) {
				VigameLog.i(TAG, "NativeIntersitial:onADClosed  id = " + adParam.getId());
				adParam.setStatusClosed();
				mNativeDialogView = null;
			}

			/**
			 * 广告点击回调 / callback for handling ad clicking event.
			 */
			@Override
			public void onADClicked(NativeDialogView adView) {
				VigameLog.i(TAG, "NativeIntersitial:onADClicked");
				ADManager.getInstance().onADTJ(adParam, 2, 1);
				adParam.onClicked();
			}
		});
	}

	/**
	 * Only logs; the dialog ends through its own onADClosed callback.
	 */
	public void closeIntersitial(final ADParam adParam) {
		VigameLog.d(TAG, "closeIntersitial");
	}

	/**
	 * 视频是直接打开activity，无需预加载
	 */
	public void loadVideo(ADParam adParam) {
		// Nothing is requested here; NativeVideoAdActivity loads the ad once openVideo starts it.
		adParam.setStatusLoadSuccess();
		VigameLog.i(TAG, "Load native video");
	}

	public void openVideo(Activity activity, ADParam adParam) {
		VigameLog.i(TAG, "Open native video  adParam.getId:" + adParam.getId() + " -- code:" + adParam.getCode());
		Intent intent = new Intent(activity, NativeVideoAdActivity.class);
		intent.putExtra("appid", HuaweiADManager.getInstance().getAppId());
		// A null or empty code is sent as "", any other is trimmed.
		String adCode = "";
		if (!TextUtils.isEmpty(adParam.getCode())) {
			adCode = adParam.getCode().trim();
		}
		intent.putExtra("code", adCode);
		intent.putExtra("adparam", adParam);
		activity.startActivity(intent);
	}

	public void closeVideo(ADParam adParam) {
		// Acts through the activity's static instance and does nothing when none is running.
		if (NativeVideoAdActivity.getInstant() != null) {
			NativeVideoAdActivity.getInstant().cancleAD();
		}
	}

	/**
	 * Posted 500 ms after onPause. It cancels the dialog and closes the banner and msg, and it is
	 * removed again in onResume and onDestroy.
	 */
	public Runnable closeNativeDialogRunnable = new Runnable() {
		@Override
		public void run() {
			if (mNativeDialogView != null) {
				mNativeDialogView.cancleAD();
			}
			// closeBanner 会清除可展示标志，这里保留原值
			boolean isCanShow = canOpenbanner;
			closeBanner(mBannerADParam);
			// Restores the flag that closeBanner cleared, so onResume can still reopen the banner.
			canOpenbanner = isCanShow;
			closeMsg(mMsgADParam);
		}
	};

	/**
	 * The container is made once and attached to the first activity's content view; later calls
	 * only mark success.
	 */
	public void loadBanner(final Activity activity, final ADParam adParam) {
		if (mBannerAdContainer == null) {
			mBannerAdContainer = new FrameLayout(activity);
			FrameLayout.LayoutParams containLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			activity.addContentView(mBannerAdContainer, containLp);
		}
		adParam.setStatusLoadSuccess();
		VigameLog.i(TAG, "Load native banner");
	}

	/**
	 * Each call starts a fresh request on the same banner view and resets the 30 s reload.
	 */
	public void openBanner(final Activity activity, final ADParam adParam) {
		canOpenbanner = true;
		mBannerADParam = adParam;
		VigameLog.i(TAG, "Open native banner");
		String publisherId = HuaweiADManager.getInstance().getAppId();
		String code = adParam.getCode();
		if (mBannerAdview == null) {
			// Built once with the first call's code, param and container; later calls reuse it.
			mBannerAdview = new NativeBannerView(activity, publisherId, code, adParam, mBannerAdContainer);
		}

		mBannerAdview.loadInProcess(new NativeBannerView.BannerADListener() {
			@Override
			public void onADPresent(NativeBannerView adView) {
				VigameLog.i(TAG, "NativeBanner:onADPresent");
				ADManager.getInstance().onADTJ(adParam, 1, 1);
				adParam.openSuccess();
			}

			@Override
			public void onADLoaded(NativeBannerView adView) {
				VigameLog.i(TAG, "NativeBanner:onADLoaded");
				ADManager.getInstance().onADTJ(adParam, 0, 1);
				// A param closed while the request ran is not shown, though the load was already
				// reported.
				if(adParam.getStatus() == ADParam.ADItemStaus_Closed) {
					return;
				}
				openNativeBanner(adParam);
			}

			@Override
			public void onADError(NativeBannerView adView,
					int errorCode, String errorMsg) {
				VigameLog.i(TAG, String.format("NativeBanner onADError, error code: %d, error msg: %s", errorCode, errorMsg));
				ADManager.getInstance().onADTJ(adParam, 0, 0);
				adParam.setStatusLoadFail();
				// A failed request counts as both a failed load and a failed open.
				adParam.openFail();
			}

			@Override
			public void onADClosed(NativeBannerView adView) {
				// Only logs; closeBanner does the removal.
				VigameLog.i(TAG, "NativeBanner:onADClosed");
			}

			@Override
			public void onADClicked(NativeBannerView adView) {
				ADManager.getInstance().onADTJ(adParam, 2, 1);
				adParam.onClicked();
			}
		});


		// 30秒后重新请求
		if (mOpenBannerRunnable == null) {
			mOpenBannerRunnable = new Runnable() {
				@Override
				public void run() {
					openBanner(activity, adParam);
				}
			};
		}
		// Posted on every call, after dropping any pending post, so one reload chain runs.
		// removeCallbacks in closeBanner and onPause drops it as well.
		mOpenBannerHandler.removeCallbacks(mOpenBannerRunnable);
		// The reload calls openBanner, which reposts this, so the chain repeats every 30 s until
		// closeBanner or onPause removes it.
		mOpenBannerHandler.postDelayed(mOpenBannerRunnable, 30000);

	}

	/**
	 * 需要删除时调用
	 */
	public void closeBanner(ADParam adParam) {
		// Cleared first so a load that finishes later is not shown by openNativeBanner.
		canOpenbanner = false;
		if (mBannerAdContainer != null) {
			mBannerAdContainer.removeAllViews();
		}
		if (mBannerAdview != null) {
			// The view itself is kept, so the next openBanner reuses it.
			mBannerAdview.cancleAD();
			mBannerAdview.destroyDrawingCache();
		}
		// 关闭时，不再定时重新请求
		mOpenBannerHandler.removeCallbacks(mOpenBannerRunnable);

		VigameLog.i(TAG, "closeBanner -----------");
	}

	/**
	 * 按参数 x、y 设置 Banner 容器的位置
	 */
	private void setBannerLayoutParam(ADParam adParam) {
		// The cast holds because loadBanner attached the container with FrameLayout.LayoutParams.
		FrameLayout.LayoutParams adParams = (FrameLayout.LayoutParams) mBannerAdContainer.getLayoutParams();

		int x = -1;
		int y = -1;

		String strX = adParam.getValue("x");
		if (strX.length() > 0) {
			x = Integer.parseInt(strX);
		}

		String strY = adParam.getValue("y");
		if (strY.length() > 0) {
			y = Integer.parseInt(strY);
		}

		adParams.setMargins(x, y, -1, -1);

		// Missing x centers horizontally; missing y then overwrites gravity with BOTTOM, so with
		// both missing the banner sits bottom-left.
		if (x == -1) {
			adParams.gravity = Gravity.CENTER_HORIZONTAL;
		}

		if (y == -1) {
			adParams.gravity = Gravity.BOTTOM;
		}

		VigameLog.d(TAG, " x==" + x + "  y==" + y);
		mBannerAdContainer.setLayoutParams(adParams);
	}

	/**
	 * Rounds half up, e.g. 132.44 px at density 3 gives 44 dp.
	 */
	private int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	private void openNativeBanner(final ADParam adParam) {
		// Shows only when loadBanner made the container, openBanner made the view and closeBanner
		// has not run since.
		if (mBannerAdContainer != null && mBannerAdview != null && canOpenbanner) {
			setBannerLayoutParam(adParam);
			// Adding a view that already has a parent throws IllegalStateException, so it is added
			// only once.
			if(mBannerAdview.getParent()==null) {
				mBannerAdContainer.addView(mBannerAdview);
			}
			mBannerAdview.showAD();
		} else {
			adParam.openFail();
			ADManager.getInstance().onADTJ(adParam, 0, 0);
		}
	}

	public void onPause(Activity activity) {
		isPaused = true;
		if (mOpenBannerHandler != null && mOpenBannerRunnable != null) {
			mOpenBannerHandler.removeCallbacks(mOpenBannerRunnable);
		}
		// The close runs only if the activity stays paused for 500 ms; onResume removes it before
		// then.
		mOpenBannerHandler.postDelayed(closeNativeDialogRunnable, 500);
	}

	/**
	 * Drops a close still pending from onPause. While a banner is open, restarts the 30 s reload,
	 * and after a pause also reopens the banner at once with the last param.
	 */
	public void onResume(Activity activity) {
		mOpenBannerHandler.removeCallbacks(closeNativeDialogRunnable);
		if (mOpenBannerHandler != null && mOpenBannerRunnable != null && canOpenbanner) {
			// When onResume reopens the banner below, openBanner removes and reposts this, so only
			// one reload stays pending.
			mOpenBannerHandler.postDelayed(mOpenBannerRunnable, 30000);
		}

		if (isPaused) {
			isPaused = false;
			if (mBannerADParam!= null && canOpenbanner) {
				openBanner(activity, mBannerADParam);
			}
		}

	}

	public void onDestroy(Activity activity) {

		// Both posts are dropped so neither touches views after the activity is gone.
		if (mOpenBannerHandler != null) {
			if (mOpenBannerRunnable != null) {
				mOpenBannerHandler.removeCallbacks(mOpenBannerRunnable);
			}
			mOpenBannerHandler.removeCallbacks(closeNativeDialogRunnable);
		}

		// The dialog is cancelled here, since the close posted by onPause no longer runs.
		if (mNativeDialogView != null) {
			mNativeDialogView.cancleAD();
		}

	}

	/**
	 * Only marks success; openIntersitial does the real request and shows the dialog.
	 */
	public void loadIntersitial(Activity activity, final ADParam adParam) {
		VigameLog.d(TAG, "loadIntersitial native Intersitial");
		adParam.setStatusLoadSuccess();
	}
}
