/*
 * Takes the ad SDK's load result for one ADParam and turns the first ad returned for the param's
 * code into a NativeAdData. That data goes into the handler's loadedAds. The render type is picked
 * from the param type and the image count, and a ViewRegisterListener lets the caller's later view
 * registration reach NativeAdHandler.registerView. The param is then marked loaded, given the data
 * for message ads, or opened at once on the test path; a missing result or an ad without images
 * marks it load-failed.
 */
package ads.huawei;

import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class NativeAdLoadListener implements NativeAdListener {
	final NativeAdHandler handler;
	final ADParam param;
	final ADContainer container;

	NativeAdLoadListener(NativeAdHandler handler, ADParam param, ADContainer container) {
		this.handler = handler;
		this.param = param;
		this.container = container;
	}

	@Override
	public void onAdsLoaded(Map<String, List<INativeAd>> adsMap)
	{
		// Built before the result checks, on the current activity, and discarded on any failure.
		NativeAdData adData = new NativeAdData(SDKManager.getInstance().getCurrentActivity(),param);
		if (!adsMap.containsKey(param.getCode())) {
			LogUtil.i("ad-huawei","openAD type " + param.getType() + ",openType=" + param.getOpenType() + " onAdsLoaded failed ");
			param.setStatusLoadFail("", "native ad failed to load");
			return;
		}
		List<INativeAd> list = adsMap.get(param.getCode());
		if (list == null || list.isEmpty()) {
			LogUtil.i("ad-huawei","openAD type " + param.getType() + ",openType=" + param.getOpenType() + " onAdsLoaded failed ");
			param.setStatusLoadFail("", "native ad failed to load");
			return;
		}

		// Only the first ad is used, even though up to four were requested.
		INativeAd data = list.get(0);
		data.setAutoDownloadApp(true);

		adData.setData(data);
		adData.setTittle(data.getTitle());
		adData.setDesc(data.getDescription());
		adData.setButtonText(data.getCta());
		// The icon URL is copied only when an icon exists; title, description and call-to-action
		// are copied unguarded.
		if(data.getIcon()!=null) {
			adData.setIconBitmapUrl(data.getIcon().getUrl());
		}
		List<ImageInfo> imageInfos = data.getImageInfos();
		if(imageInfos!=null && imageInfos.size()>0) {
			LogUtil.d("ad-huawei", param.getType() + " onAdsLoaded success");
			// natVideo wins whatever the image count and gets a new NativeVideoView built on the
			// application. Otherwise three images give GroupImgs and one gives SignleImg.
			if (TextUtils.equals(param.getType(),"natVideo")) {
				NativeVideoView videoView = new NativeVideoView(SDKManager.getInstance().getApplication());
				adData.setMediaView(videoView);
				adData.setRenderType("video");
			} else if (data.getImageInfos().size() > 1) {
				adData.setRenderType("GroupImgs");
			} else if (data.getImageInfos().size() == 1) {
				adData.setRenderType("SignleImg");
			}
			ArrayList<String> imgList = new ArrayList<>();
			for (ImageInfo imgInfo : imageInfos) {
				// Blank URLs are dropped. If every URL is blank, no image list is set but the ad
				// still counts as loaded.
				if (!TextUtils.isEmpty(imgInfo.getUrl())) {
					imgList.add(imgInfo.getUrl());
				}
			}
			if(imgList.size()>0) {
				adData.setImageList(imgList);
			}
			adData.setRegisterListener(new ViewRegisterListener(this,adData));
			handler.loadedAds.put(param.getId(),adData);
			// With a container and isAdTest holding, the ad is marked loaded and opened straight
			// away. A type outside the three listed is only marked loaded.
			if(container!=null && AdTestUtil.isAdTest()){
				param.setStatusLoadSuccess();
				switch (param.getType()){
					case  "natBanner":
						handler.openBanner(param,container);
						break;
					case  "natPlaque":
						handler.openPlaque(param,container);
						break;
					case "natVideo":
						handler.openNativeVideo(param,container);
						break;
					default:
				}

			}else{
				// Message ads receive the data object itself, since the caller renders them and
				// registers its views. Other types are only marked loaded.
				if (TextUtils.equals(param.getType(),"msg")) {
					LogUtil.i("ad-huawei", "setNativeDataLoadSuccess type " + param.getType() + ",openType=" + param.getOpenType());
					param.setNativeDataLoadSuccess(adData);
				}else {
					LogUtil.i("ad-huawei", "setStatusLoadSuccess type " + param.getType() + ",openType=" + param.getOpenType());
					param.setStatusLoadSuccess();
				}
			}
			return;
		}
		// Reached when the ad has null or empty image info.
		LogUtil.i("ad-huawei","openAD type " + param.getType() + ",openType=" + param.getOpenType() + " onAdsLoaded failed ");
		param.setStatusLoadFail("", "native ad failed to load");
		
	}

	@Override
	public void onAdFailed(int errorCode)
	{
		LogUtil.e("ad-huawei", param.getType() + " fail to load ad, errorCode is:" + errorCode);
		// The SDK's numeric error code is passed on as text.
		param.setStatusLoadFail(errorCode+"","native ad failed to load");
	}

}
