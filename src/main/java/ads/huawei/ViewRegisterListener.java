/*
 * Forwards a NativeAdData's view-registration callback to NativeAdHandler.registerView. It
 * supplies the handler and ADParam held by the load listener that created it, together with the ad
 * data it was built for.
 */
package ads.huawei;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;

import java.util.List;

class ViewRegisterListener implements NativeData.RegisterListener {
	 final NativeAdLoadListener loadListener;
	 final NativeAdData nativeData;
	ViewRegisterListener(NativeAdLoadListener loadListener, NativeAdData nativeData){
		this.loadListener = loadListener;
		this.nativeData = nativeData;
	}
	@Override
	public void registerAd(ViewGroup adView, List<View> clickableViews, FrameLayout.LayoutParams layoutParams) {
		loadListener.handler.registerView(adView,clickableViews,loadListener.param,nativeData);
	}
}
