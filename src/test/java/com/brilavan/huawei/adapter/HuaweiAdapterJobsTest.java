/*
 * Drives HuaweiAdapter through the calls the host SDK makes (applicationOnCreate, loadAdSource,
 * loadAD, openAD, closeAD, openSplash, onPause and onResume), with ads served from the stubbed
 * AdInventory, and checks the event strings that a Recorder callback appends to events. setUp
 * clears singleton state by reflection and points SDKManager and CoreManager at a fresh Activity,
 * so each job starts from an uninitialized SDK. A test must stock a slot with stock() before
 * loading it. Unstocked slots such as "none" and "vd" take the failure paths. Timed steps are
 * driven with idle, idleFor and idleUntil.
 */
package com.brilavan.huawei.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.idleFor;
import static testsupport.TestSupport.idleUntil;
import static testsupport.TestSupport.imageUrl;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.huawei.AdSdkInitializer;
import ads.huawei.ExSplashConnection;
import ads.huawei.HuaweiAdHandler;
import ads.huawei.HuaweiAdManager;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADDefine;
import com.brilavan.ad.common.ADError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.huawei.widget.HwNativeVideoAdActivity;
import com.brilavan.huawei.widget.NativePlaqueDialog;
import com.huawei.hms.ads.ExSplashService;
import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.openalliance.ad.views.PPSNativeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdInventory;

/** Ad jobs 1 to 11 of shared/PLAN.md, driven through HuaweiAdapter as the host SDK drives it. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiAdapterJobsTest {
    private Application app;
    private Activity activity;
    private ADContainer container;
    private HuaweiAdapter adapter;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // These static fields are cleared so that an initialized SDK, a bound splash connection or
        // a banner state left by one test cannot change the next. bannerState goes back to 0.
        ReflectionHelpers.setStaticField(HuaweiAdManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AdSdkInitializer.class, "instance", null);
        ReflectionHelpers.setStaticField(HiAd.class, "instance", null);
        ReflectionHelpers.setStaticField(ExSplashConnection.class, "instance", null);
        ReflectionHelpers.setStaticField(HuaweiAdHandler.class, "bannerState", 0);
        // After this only the slots that a test stocks return an ad.
        AdInventory.clear();
        // Ad test mode starts off. Only job9 and job11 turn it on.
        ConfigVigame.getInstance().setAdTest(false);

        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().setApplication(app);
        SDKManager.getInstance().setCurrentActivity(activity);
        CoreManager.getInstance().setActivity(activity);
        CoreManager.getInstance().setContext(activity);
        container = new ADContainer(activity);
        // The Recorder writes into this test instance's events list. Every assertion on events
        // reads what it recorded.
        ADManager.getInstance().addADParamCallback(new Recorder());

        adapter = new HuaweiAdapter();
        adapter.applicationOnCreate(app);
        // This first loadAdSource starts the SDK with app-1. job1 shows that later calls do not
        // replace it.
        adapter.loadAdSource(new ADSourceParam("app-1", "key-1"));
    }

    @Test
    public void job1_sdkStartsOnceAndResumeDismissesNativePlaque() {
        // The SDK is already initialized by loadAdSource in setUp. A second call with other ids
        // leaves the app id at "app-1", so the SDK starts only once.
        assertTrue(HiAd.getInstance(app).isInitialized());
        adapter.loadAdSource(new ADSourceParam("app-2", "key-2"));
        assertEquals("app-1", HuaweiAdManager.getInstance().getAppId());

        stock("np");
        ADParam p = new ADParam(1, "natPlaque", "np", "0");
        adapter.loadAD(p);
        idle();
        adapter.openAD(p, container);
        // The native plaque opens asynchronously, so the test waits for its show event before it
        // takes the latest dialog.
        idleUntil(() -> events.contains("1:show"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // A pause followed by a resume closes the open native plaque dialog, and success and
        // closed are each reported exactly once.
        adapter.onPause();
        adapter.onResume();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, Collections.frequency(events, "1:success"));
        assertEquals(1, Collections.frequency(events, "1:closed"));
    }

    @Test
    public void job2_launchSplashFastPathThenNormalSplashThenNoAd() {
        // A non-empty EMUI base version enables the launch-splash fast path. The bind intent below
        // resolves to a stub ExSplash service that records each enableUserInfo call.
        ShadowSystemProperties.override("persist.sys.hiview.base_version", "EMUI 10.1.0.123");
        final List<Boolean> userInfo = new ArrayList<>();
        Intent service = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE").setPackage("com.huawei.hwid");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName("com.huawei.hwid", "ExSplash"), new ExSplashService.Stub() {
                    @Override
                    public void enableUserInfo(boolean enable) {
                        userInfo.add(enable);
                    }
                });
        stock("sp");

        // The fast path binds the service and calls enableUserInfo(true) once. After the DISPLAYED
        // broadcast no in-app splash layout is added and no track event is sent, even after 1000
        // ms.
        adapter.openSplash("sp", "app-1", "p1", "p2");
        idle();
        assertEquals(Collections.singletonList(true), userInfo);
        app.sendBroadcast(new Intent("com.huawei.hms.ads.EXSPLASH_DISPLAYED"));
        idleFor(1000);
        assertNull(activity.findViewById(R.id.huawei_splash_layout));
        assertTrue(events.isEmpty());

        // This second call takes the normal splash path. The layout is still absent at 399 ms and
        // present at 400 ms, so it appears after a 400 ms delay.
        adapter.openSplash("sp", "app-1", "p1", "p2");
        idleFor(399);
        assertNull(activity.findViewById(R.id.huawei_splash_layout));
        idleFor(1);
        // The splash layout is placed in SDKManager's "splash" layer and holds the PPS splash
        // view.
        ViewGroup splashLayer = SDKManager.getInstance().getLayout("splash");
        ViewGroup splash = activity.findViewById(R.id.huawei_splash_layout);
        assertSame(splashLayer, splash.getParent());
        assertNotNull(splash.findViewById(R.id.pps_splash_view));
        idle();
        // Loading and showing are reported only as splash track events for the slot, not as
        // per-param results.
        assertEquals(Arrays.asList("track:LOADSUCC:sp", "track:SHOW:sp"), events);
        // After 2500 ms more, the layout holds just one ImageView but is still attached. After a
        // further 3000 ms it has been removed from its parent.
        idleFor(2500);
        assertEquals(1, splash.getChildCount());
        assertTrue(splash.getChildAt(0) instanceof ImageView);
        assertSame(splashLayer, splash.getParent());
        idleFor(3000);
        assertNull(splash.getParent());

        // An empty version turns the fast path off. The unstocked slot "none" yields a LOADFAIL
        // track after 3500 ms, and no layout is left behind.
        ShadowSystemProperties.override("persist.sys.hiview.base_version", "");
        events.clear();
        adapter.openSplash("none", "app-1", "p1", "p2");
        idleFor(3500);
        assertEquals(Collections.singletonList("track:LOADFAIL:none"), events);
        assertNull(activity.findViewById(R.id.huawei_splash_layout));
    }

    @Test
    public void job3_splashForParamSucceedsAfterDismissalAndFailsWithoutAd() {
        // For a splash opened through openAD the ad tag is visible. The splash is removed 2500 ms
        // after it shows, and the param gets loaded, success and closed.
        stock("sp");
        ADParam p = new ADParam(3, "splash", "sp", "0");
        adapter.loadAD(p);
        adapter.openAD(p, container);
        idle();
        View splash = activity.findViewById(R.id.huawei_splash_layout);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_tag).getVisibility());
        idleFor(2500);
        assertNull(splash.getParent());
        assertEquals(Arrays.asList("3:loaded", "3:success", "3:closed"), events);

        // With no ad, the open fails with code -11 and then reports closed. events.subList(3, ...)
        // skips the three events of the first splash.
        ADParam none = new ADParam(30, "splash", "none", "0");
        adapter.openAD(none, container);
        idleFor(3500);
        assertEquals(Arrays.asList("30:fail:-11", "30:closed"), events.subList(3, events.size()));
        assertNull(activity.findViewById(R.id.huawei_splash_layout));

        // This activity resolves bg_splash_vigame as a drawable, so the splash layout takes that
        // bitmap as its background.
        Activity game = Robolectric.buildActivity(SplashBackgroundGame.class).setup().get();
        SDKManager.getInstance().setCurrentActivity(game);
        adapter.openAD(new ADParam(31, "splash", "sp", "0"), container);
        idle();
        assertTrue(game.findViewById(R.id.huawei_splash_layout).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void job4_bannerShownInContainerThenClosed() {
        stock("bn");
        ADParam p = new ADParam(4, "banner", "bn", "0");
        adapter.loadAD(p);
        adapter.openAD(p, container);
        // The banner view has no id, so it is found by a depth-first search of the decor view. It
        // is already shown right after openAD, before any idle.
        PPSBannerView banner = find(activity.getWindow().getDecorView(), PPSBannerView.class);
        assertTrue(banner.isShown());
        idle();
        // closeAD detaches the banner at once, and closed is the last of the four events.
        adapter.closeAD(p);
        assertNull(banner.getParent());
        assertEquals(Arrays.asList("4:loaded", "4:show", "4:success", "4:closed"), events);
    }

    @Test
    public void job5_plaqueLoadedThenShownAndUnloadedPlaqueVideoFails() {
        stock("pq");
        ADParam p = new ADParam(5, "plaque", "pq", "0");
        adapter.loadAD(p);
        // Loading alone reports only loaded. show, success and closed follow the open.
        idle();
        assertEquals(Collections.singletonList("5:loaded"), events);
        adapter.openAD(p, container);
        idle();
        assertEquals(Arrays.asList("5:loaded", "5:show", "5:success", "5:closed"), events);

        // A plaqueVideo param on the same slot that was never loaded fails at once with code -10,
        // without any idle.
        adapter.openAD(new ADParam(50, "plaqueVideo", "pq", "0"), container);
        assertEquals("50:fail:-10", events.get(events.size() - 1));
    }

    @Test
    public void job6_rewardedVideoRewardsAndRestoresVolume() {
        // Opening an unstocked, unloaded video fails at once with -10. The list is then cleared
        // for the real run.
        adapter.openAD(new ADParam(60, "video", "vd", "0"), container);
        assertEquals(Collections.singletonList("60:fail:-10"), events);
        events.clear();

        stock("vd");
        // Music volume is set to 5 before the ad and changed to 1 while it plays. After it closes
        // the volume reads 5 again, so it is restored to its level before the ad.
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ADParam p = new ADParam(6, "video", "vd", "0");
        adapter.loadAD(p);
        idle();
        adapter.openAD(p, container);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        idle();
        assertEquals(Arrays.asList("6:loaded", "6:show", "6:success", "6:closed"), events);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void job7_nativeBannerShowsAdThenLeavesScreenOnClose() {
        stock("nb");
        ADParam p = new ADParam(7, "natBanner", "nb", "0");
        adapter.loadAD(p);
        idle();
        adapter.openAD(p, container);
        // Success comes only after the native images load, so the test waits for it before
        // checking the bound title, description and image.
        idleUntil(() -> events.contains("7:success"));
        TextView title = activity.findViewById(R.id.label_app_name);
        TextView desc = activity.findViewById(R.id.app_tv_desc);
        ImageView image = activity.findViewById(R.id.resource_icon);
        assertTrue(title.isShown());
        assertEquals("Title nb", title.getText().toString());
        assertEquals("Desc nb", desc.getText().toString());
        assertNotNull(image.getDrawable());

        // closeAD removes the native banner views from the activity straight away.
        adapter.closeAD(p);
        assertNull(activity.findViewById(R.id.label_app_name));
        assertEquals(Arrays.asList("7:loaded", "7:show", "7:success", "7:closed"), events);

        // The same param is loaded again and shown in a new activity with its own container. Seven
        // events mean three more after the first four, and the ad shows in the new screen.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().setCurrentActivity(next);
        adapter.loadAD(p);
        idle();
        adapter.openAD(p, new ADContainer(next));
        idleUntil(() -> events.size() == 7);
        assertTrue(((View) next.findViewById(R.id.label_app_name)).isShown());
    }

    @Test
    public void job8_nativePlaqueDialogClosedByItsButton() {
        stock("np");
        ADParam p = new ADParam(8, "natPlaque", "np", "0");
        adapter.loadAD(p);
        idle();
        adapter.openAD(p, container);
        idleUntil(() -> events.contains("8:show"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NativePlaqueDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Title np", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Positive heights show that the dialog's title and picture were laid out, not only filled
        // in.
        assertTrue(dialog.findViewById(R.id.tv_title).getHeight() > 0);
        assertTrue(dialog.findViewById(R.id.img_pic).getHeight() > 0);

        // The dialog's own close button ends the ad, reporting success and closed after show.
        dialog.findViewById(R.id.btn_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("8:loaded", "8:show", "8:success", "8:closed"), events);
    }

    @Test
    public void job9_nativeVideoActivityPlaysAdThenReportsOnLeave() {
        // Test mode is on here. openAD then starts HwNativeVideoAdActivity, which the test builds
        // from the started intent.
        ConfigVigame.getInstance().setAdTest(true);
        stock("nv");
        ADParam p = new ADParam(9, "natVideo", "nv", "0");
        adapter.loadAD(p);
        adapter.openAD(p, container);
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HwNativeVideoAdActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<HwNativeVideoAdActivity> video =
                Robolectric.buildActivity(HwNativeVideoAdActivity.class, started).setup();
        PPSNativeView adView = video.get().findViewById(R.id.native_ad_container);
        assertEquals("Title nv", adView.getNativeAd().getTitle());
        ImageView icon = video.get().findViewById(R.id.pps_icon);
        // The icon loads asynchronously, so the test waits for its drawable before leaving.
        idleUntil(() -> icon.getDrawable() != null);
        // Leaving the video activity through pause, stop and destroy produces show, success and
        // closed as the last three events.
        video.pause().stop().destroy();
        int n = events.size();
        assertEquals(Arrays.asList("9:show", "9:success", "9:closed"), events.subList(n - 3, n));
    }

    @Test
    public void job10_nativeMsgDataToHostViewWrappedThenClosed() {
        stock("ms");
        ADParam p = new ADParam(10, "msg", "ms", "0");
        adapter.loadAD(p);
        idle();
        // A msg ad reports loaded and then native, and exposes its fields through the param's
        // NativeAdData rather than showing a view.
        assertEquals(Arrays.asList("10:loaded", "10:native"), events);
        NativeAdData data = p.getNativeData();
        assertEquals("Title ms", data.getTittle());
        assertEquals("Desc ms", data.getDesc());
        assertEquals(1, data.getImageList().size());

        LinearLayout hostView = new LinearLayout(activity);
        TextView hostTitle = new TextView(activity);
        hostTitle.setText(data.getTittle());
        hostView.addView(hostTitle);
        container.addADView(hostView, "msg");
        // registerAd wraps the host view's content in a PPSNativeView. The host view ends with one
        // child, the wrapper, holding the same native ad, and the title sits three parents below
        // the host view.
        data.registerAd(hostView, Collections.<View>singletonList(hostTitle), null);
        PPSNativeView wrapper = (PPSNativeView) hostView.getChildAt(0);
        assertEquals(1, hostView.getChildCount());
        assertSame(data.getData(), wrapper.getNativeAd());
        assertSame(hostView, hostTitle.getParent().getParent().getParent());

        // closeAD takes the host view out of the container, and closed is the third event.
        adapter.closeAD(p);
        assertNull(hostView.getParent());
        assertEquals("10:closed", events.get(2));
    }

    @Test
    public void job11_adTestModeLoadsAtOnceAndOpenShowsDirectly() {
        ConfigVigame.getInstance().setAdTest(true);
        stock("pq");
        ADParam p = new ADParam(11, "plaque", "pq", "0");
        adapter.loadAD(p);
        // In test mode loadAD reports loaded synchronously, with no idle needed.
        assertEquals(Collections.singletonList("11:loaded"), events);
        adapter.openAD(p, container);
        idle();
        int n = events.size();
        assertEquals(Arrays.asList("11:show", "11:success", "11:closed"), events.subList(n - 3, n));

        // A plaqueVideo param loaded and opened in test mode also shows and closes directly.
        ADParam video = new ADParam(12, "plaqueVideo", "pq", "0");
        adapter.loadAD(video);
        adapter.openAD(video, container);
        idle();
        n = events.size();
        assertEquals(Arrays.asList("12:show", "12:success", "12:closed"), events.subList(n - 3, n));
    }

    /** A game that ships bg_splash_vigame both as a layout and as the splash background drawable. */
    public static class SplashBackgroundGame extends Activity {
        /**
         * Built on the first getResources call and then reused, so every caller gets the same
         * overriding Resources.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        // bg_splash_vigame resolves to R.drawable.icon when asked for as a
                        // drawable and to the hw_native_video layout for any other type. Every
                        // other name keeps the normal lookup.
                        if (name.equals("bg_splash_vigame")) {
                            return type.equals("drawable") ? R.drawable.icon : R.layout.hw_native_video;
                        }
                        return super.getIdentifier(name, type, pkg);
                    }
                };
            }
            return resources;
        }
    }

    /**
     * Stocks a slot with text derived from its name, for example "Title nb" for slot nb. It gets a
     * 16x16 icon and one 64x36 image whose URLs come from imageUrl.
     */
    private static void stock(String slot) {
        AdInventory.Ad ad = new AdInventory.Ad();
        ad.title = "Title " + slot;
        ad.description = "Desc " + slot;
        ad.label = "Label " + slot;
        ad.cta = "Open";
        ad.iconUrl = imageUrl(16, 16);
        ad.iconWidth = 16;
        ad.iconHeight = 16;
        ad.imageUrls.add(imageUrl(64, 36));
        ad.imageWidth = 64;
        ad.imageHeight = 36;
        AdInventory.put(slot, ad);
    }

    /**
     * Searches depth-first in preorder, checking the root before its children, and returns the
     * first view of the class or null.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private class Recorder implements ADManager.ADParamCallback {
        @Override
        public void onStatusChanged(ADParam param, int status) {
            // The status is used as an index from 0 to 3 into these names. Status 3 for param 8
            // records "8:closed", and status 2 records "loadFail:" with the load error's code, or
            // nothing after the colon if there is none.
            String[] names = {"none", "loaded", "loadFail:" + errorCode(param.getLoadError()), "closed"};
            events.add(param.getId() + ":" + names[status]);
        }

        @Override
        public void onClicked(ADParam param) {
            events.add(param.getId() + ":click");
        }

        @Override
        public void onOpenResult(ADParam param, ADDefine.ADResult result, ADError error) {
            // A FAIL result records its error's code, so an error object is needed then, for
            // example "50:fail:-10". Any other result records its lowercased name, such as
            // "success".
            String name = result == ADDefine.ADResult.FAIL ? "fail:" + error.getCode() : result.name().toLowerCase();
            events.add(param.getId() + ":" + name);
        }

        @Override
        public void onNativeLoaded(ADParam param) {
            events.add(param.getId() + ":native");
        }

        @Override
        public void onSplashTrack(String platform, ADParam.EVENTStatus status, String id) {
            events.add("track:" + status + ":" + id);
        }

        private String errorCode(ADError error) {
            return error == null ? "" : error.getCode();
        }
    }
}
