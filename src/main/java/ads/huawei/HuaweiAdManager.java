package ads.huawei;

import com.huawei.openalliance.ad.inter.HiAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

public class HuaweiAdManager {
	private String appId;
	private boolean initialized;
	private NativeAdHandler nativeHandler;
	private HuaweiAdHandler adHandler;

	private String logTag = "ad-huawei";

    /**
     * Created on the first call and shared afterwards.
     */
    public static HuaweiAdManager getInstance() {
		if(instance == null){
			instance = new HuaweiAdManager();
		}
		return instance;
    }

    private static HuaweiAdManager instance = null;

    public String getAppId() {
        return appId;
    }
    
    public void prepare(final ADParam param) {

    }
    
    public void openAd(final ADParam param, final ADContainer container) {
    	String type = param.getType();
		LogUtil.i(logTag, "openAD type " + type + ",openType=" + param.getOpenType());
    	// adHandler and nativeHandler stay null until initWithAppKey or initHandlers runs, and every
    	// case below that calls them depends on that. natSplash, yuans, msg and unknown types do
    	// nothing here.
    	switch(type){
	    	//开屏
			case "splash":
				adHandler.openSplash(param, container);
				break;
			//原生开屏
			case "natSplash":
				break;
			//横幅
			case "banner":
				adHandler.openBanner(param, true, container);
				break;
			//原生banner
			case "natBanner":
				if(AdTestUtil.isAdTest()) {
					nativeHandler.loadNativeAd(param, container);
				} else {
					nativeHandler.openBanner(param, container);
				}
				break;

			//小赚
			case "yuans":
				break;
			//原生插屏
			case "natPlaque":
				if(AdTestUtil.isAdTest()) {
					nativeHandler.loadNativeAd(param, container);
				} else {
					nativeHandler.openPlaque(param, container);
				}
				break;
			//插屏
			case "plaque":
			//视屏插屏
			case "plaqueVideo":
				if(AdTestUtil.isAdTest()) {
					adHandler.openPlaque(param, container);
				} else {
					adHandler.showPlaque(param, container);
				}
				break;

				//展示信息
			case "msg":
				break;
			//视频
			case "video":
				adHandler.showVideo(param, container);
				break;
			//原生视频
			case "natVideo":
				if(AdTestUtil.isAdTest()) {
					//请求
					nativeHandler.loadNativeVideo(param, container);
				} else {
					nativeHandler.openPlaque(param, container);
				}
				break;
			default:
				break;

		}
    }
    
    public void initFromSource(ADSourceParam param) {
		String appId = param.getAppId();
		initSdk(appId);
	}

	public void initSdk(String appId){
		// The flag is set before the SDK calls, so only the first appId is kept and initialization
		// never repeats, even if those calls fail.
		if(!initialized) {
			initialized = true;
			this.appId = appId;
			LogUtil.v("ad-huawei", "huawei sdk init");
			HiAd.getInstance(SDKManager.getInstance().getApplication()).initLog(false, 4);
			AdSdkInitializer.getInstance().init(SDKManager.getInstance().getApplication());
		}
	}
    
    public void initWithAppKey(final String appKey, final String appId, final String adKey, final String channel) {
		initSdk(appId);
		// Existing handlers are kept here; initHandlers, by contrast, always replaces both.
		if(adHandler == null){
			adHandler = new HuaweiAdHandler();
		}
		if(nativeHandler == null){
			nativeHandler = new NativeAdHandler();
		}
		// init receives appId as its second argument and the literal "appkey" as its third; adKey
		// and channel are not passed on.
		adHandler.init(appKey, appId, "appkey");
    }

    
    public void closeAd(final ADParam param) {
    	String type = param.getType();
		LogUtil.i(logTag, "Close type " + type + ",openType=" + param.getOpenType());
    	switch(type){
    	//横幅
		case "banner":
			adHandler.closeBanner(param);
			break;
		//原生banner
		case "natBanner":
			nativeHandler.closeBanner(param);
			break;
			//小赚
			case "yuans":
				//原生插屏
			case "natPlaque":
				break;

			//展示信息
			case "msg":
				nativeHandler.closeMsg(param);
				break;
			//视频
			case "video":
				break;
			//原生视频
			case "natVideo":
				nativeHandler.reset(param);
				break;
	    	//开屏
			case "splash":
			//原生开屏
			case "natSplash":
			//插屏
			case "plaque":
			//视屏插屏
			case "plaqueVideo":
			default:
				break;
	   
	    }
    }
    
    public void loadAd(final ADParam param) {
    	String type = param.getType();
    	switch(type){
			//展示信息
			case "msg":
				LogUtil.i(logTag, "loadAD type " + type + ",openType=" + param.getOpenType());
				nativeHandler.loadPlaque(param);
				return;
			//视频
			case "video":
				LogUtil.i(logTag, "loadAD type " + type + ",openType=" + param.getOpenType());
				adHandler.loadVideo(param);
				return;
			default:
				break;
    	}
		// msg and video were handled above and always request. In AdTestUtil.isAdTest mode every
		// other type is marked loaded without a request, because openAd then does the request
		// itself.
		if(AdTestUtil.isAdTest()) {
			param.setStatusLoadSuccess();
			return;
		}
		LogUtil.i(logTag, "loadAD type " + type + ",openType=" + param.getOpenType());
    	switch(type){
	    	//开屏
			case "splash":
				adHandler.markSplashLoaded(param);
				break;
			//原生开屏
			case "natSplash":
				nativeHandler.loadPlaque(param);
				break;
			//横幅
			case "banner":
				adHandler.markBannerLoaded(param);
				break;
			//原生banner
			case "natBanner":
				nativeHandler.loadBanner(param);
				break;
			//小赚
			case "yuans":
				break;
			//原生插屏
			case "natPlaque":
				//请求
				nativeHandler.loadPlaque(param);
				break;
			//插屏
			case "plaque":
			//视屏插屏
			case "plaqueVideo":
				// Preloads the interstitial with no container; outside test mode openAd later
				// shows it through showPlaque, matched by param id.
				adHandler.openPlaque(param, null);
				break;
			//原生视频
			case "natVideo":
				nativeHandler.loadNativeVideo(param, null);
				break;
			default:
				break;
    	}

    }

    public boolean initHandlers(){
    	adHandler = new HuaweiAdHandler();
    	nativeHandler = new NativeAdHandler();
		return true;
	}

	public void pause(){
		nativeHandler.release();
	}

	public void resume(){
		nativeHandler.closePlaque();
	}

}
