/*
 * Robolectric tests of NativeAdHandler and NativeAdLoadListener covering which loads fail, which
 * render type and media view a loaded ad gets, how registerAd rebuilds a host's children, and the
 * size of the native plaque dialog. Ads come from AdInventory through the ad helper. Loaded ads
 * are read back from handler.loadedAds by ADParam id, and RuleEvents records each param's event
 * lines.
 */
package ads.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.idle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.AdInventory;
import testsupport.TestSupport;
import ui.layout.widget.ContainerLayout;

@RunWith(RobolectricTestRunner.class)
public class NativeAdRulesTest {
    private Activity activity;
    private NativeAdHandler handler;
    private RuleEvents events;

    @Before
    public void setUp() {
        AdInventory.clear();
        ConfigVigame.getInstance().setAdTest(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().setApplication(activity.getApplication());
        SDKManager.getInstance().setCurrentActivity(activity);
        CoreManager.getInstance().setActivity(activity);
        handler = new NativeAdHandler();
        events = RuleEvents.listen();
    }

    @Test
    public void loadFailsWithoutAdForCodeOrWithoutImages() {
        ADParam param = new ADParam(1, "natBanner", "nb", "");
        // Fed straight to the listener, an empty map and a map whose list for the code is empty
        // each produce status2. A real load of an ad with no images does the same, and nothing is
        // kept under id 1.
        NativeAdLoadListener listener = new NativeAdLoadListener(handler, param, null);
        listener.onAdsLoaded(new HashMap<>());
        listener.onAdsLoaded(Map.<String, List<INativeAd>>of("nb", List.of()));
        AdInventory.put("nb", ad(0));
        handler.loadNativeAd(param, null);
        idle();
        assertEquals(List.of("status2", "status2", "status2"), events.of(param));
        assertNull(handler.loadedAds.get(1));
    }

    @Test
    public void renderTypeFollowsPlacementAndImagesAndMsgGetsItsData() {
        AdInventory.put("one", ad(1));
        AdInventory.put("two", ad(2));
        ADParam video = new ADParam(2, "natVideo", "two", "");
        ADParam group = new ADParam(3, "natBanner", "two", "");
        ADParam single = new ADParam(4, "natPlaque", "one", "");
        ADParam msg = new ADParam(5, "msg", "one", "");
        // All four loads are queued before a single idle, and each result is kept under its own
        // param id.
        for (ADParam param : List.of(video, group, single, msg)) {
            handler.loadNativeAd(param, null);
        }
        idle();
        // natVideo gets render type "video" with a NativeVideoView as its media view; natBanner
        // with two images gets "GroupImgs"; natPlaque with one image gets "SignleImg", spelled as
        // the code returns it.
        assertEquals("video", handler.loadedAds.get(2).getRenderType());
        assertTrue(handler.loadedAds.get(2).getMediaView() instanceof NativeVideoView);
        assertEquals("GroupImgs", handler.loadedAds.get(3).getRenderType());
        assertEquals("SignleImg", handler.loadedAds.get(4).getRenderType());
        // Only msg also raises a "native" event and puts the loaded data on the param; the plaque
        // param is left without native data.
        assertEquals(List.of("status1"), events.of(single));
        assertNull(single.getNativeData());
        assertEquals(List.of("status1", "native"), events.of(msg));
        assertSame(handler.loadedAds.get(5), msg.getNativeData());
    }

    @Test
    public void registerWrapsChildrenInLayoutOfHostKind() {
        AdInventory.put("ms", ad(1));
        ADParam msg = new ADParam(6, "msg", "ms", "");
        handler.loadNativeAd(msg, null);
        idle();
        NativeAdData data = msg.getNativeData();
        // The last host is a bare ViewGroup subclass and is expected to get a FrameLayout wrapper;
        // each of the other three is expected to get a wrapper of its own class.
        ViewGroup[] hosts = {new LinearLayout(activity), new RelativeLayout(activity), new ContainerLayout(activity),
                new ViewGroup(activity) {
                    @Override
                    protected void onLayout(boolean changed, int l, int t, int r, int b) {
                    }
                }};
        Class<?>[] kinds = {LinearLayout.class, RelativeLayout.class, ContainerLayout.class, FrameLayout.class};
        for (int i = 0; i < hosts.length; i++) {
            View first = new TextView(activity);
            View second = new View(activity);
            hosts[i].addView(first);
            hosts[i].addView(second);
            // The same data is registered into each host in turn. Afterwards the host has a single
            // PPSNativeView bound to the ad, holding the wrapper, which holds the host's former
            // children in their original order.
            data.registerAd(hosts[i], null, null);
            assertEquals(1, hosts[i].getChildCount());
            PPSNativeView nativeView = (PPSNativeView) hosts[i].getChildAt(0);
            assertSame(data.getData(), nativeView.getNativeAd());
            ViewGroup wrapper = (ViewGroup) nativeView.getChildAt(0);
            assertEquals(kinds[i], wrapper.getClass());
            assertEquals(2, wrapper.getChildCount());
            assertSame(first, wrapper.getChildAt(0));
            assertSame(second, wrapper.getChildAt(1));
        }
    }

    @Test
    public void videoRegistersWithItsVideoViewOnly() {
        AdInventory.put("nv", ad(1));
        ADParam video = new ADParam(7, "natVideo", "nv", "");
        ADParam wrong = new ADParam(8, "natVideo", "nv", "");
        handler.loadNativeAd(video, null);
        handler.loadNativeAd(wrong, null);
        idle();
        NativeAdData wrongData = handler.loadedAds.get(8);
        // Swapping the media view for a plain View makes registerAd fail with -10 after the load's
        // status1.
        wrongData.setMediaView(new View(activity));
        wrongData.registerAd(new FrameLayout(activity), null, null);
        assertEquals(List.of("status1", "FAIL -10"), events.of(wrong));

        NativeAdData data = handler.loadedAds.get(7);
        FrameLayout host = new FrameLayout(activity);
        List<View> clickable = List.of(new View(activity));
        // A valid video registration binds the ad to its NativeVideoView and passes the clickable
        // list to the PPSNativeView as the same object.
        data.registerAd(host, clickable, null);
        assertSame(data.getData(), ((NativeVideoView) data.getMediaView()).getNativeAd());
        assertSame(clickable, ((PPSNativeView) host.getChildAt(0)).getClickableViews());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void plaqueSizeFollowsImageAspectAndOrientation() {
        // Portrait case: the width is 720, and the image height is 720 * 720 / 1280 = 405 from the
        // 1280 by 720 image, plus 230.
        AdInventory.put("np", ad(1));
        assertEquals(List.of(720, 405 + 230), plaqueSize(9));
        // The activity is rebuilt so it picks up "+land". In landscape the height is 720, the
        // image height is 720 - 230 = 490, and the width is 490 * 1280 / 720 = 871 under integer
        // division.
        RuntimeEnvironment.setQualifiers("+land");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(List.of((720 - 230) * 1280 / 720, 720), plaqueSize(10));
    }

    private List<Integer> plaqueSize(int id) {
        ADParam param = new ADParam(id, "natPlaque", "np", "");
        // Loads, runs the looper, then opens the plaque into a new container on the current
        // activity.
        handler.loadPlaque(param);
        idle();
        handler.openPlaque(param, new ADContainer(activity));
        // The sized content is the parent of the image view in the latest dialog, and its layout
        // params carry the size.
        View content = (View) ShadowDialog.getLatestDialog().findViewById(R.id.img_pic).getParent();
        return List.of(content.getLayoutParams().width, content.getLayoutParams().height);
    }

    /**
     * Builds an ad with a title, the given number of 4 by 4 image URLs and a reported 1280 by 720
     * image size, whose aspect the plaque sizes above follow.
     */
    private static AdInventory.Ad ad(int images) {
        AdInventory.Ad ad = new AdInventory.Ad();
        ad.title = "title";
        for (int i = 0; i < images; i++) {
            ad.imageUrls.add(TestSupport.imageUrl(4, 4));
        }
        ad.imageWidth = 1280;
        ad.imageHeight = 720;
        return ad;
    }
}
