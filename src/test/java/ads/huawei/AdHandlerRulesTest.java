/*
 * Robolectric tests that drive HuaweiAdapter through openAD, loadAD, closeAD and openSplash
 * against ads placed in AdInventory, and check the ordered event lines that RuleEvents records for
 * each ADParam. Each test starts from a cleared inventory, test mode off, a fresh activity
 * registered with SDKManager and CoreManager, and an adapter that has run applicationOnCreate and
 * loadAdSource. The timed cases advance the looper with idle and idleFor and assert on what has
 * been emitted at each point.
 */
package ads.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.idleFor;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.huawei.adapter.HuaweiAdapter;
import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.openalliance.ad.views.PPSSplashView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.List;

import stubs.AdInventory;

@RunWith(RobolectricTestRunner.class)
public class AdHandlerRulesTest {
    private final HuaweiAdapter adapter = new HuaweiAdapter();
    private Activity activity;
    private ADContainer container;
    private RuleEvents events;

    @Before
    public void setUp() throws Exception {
        AdInventory.clear();
        ConfigVigame.getInstance().setAdTest(false);
        // bannerState is a private static of HuaweiAdHandler, so it outlives each test instance;
        // setting it to 0 keeps a banner opened by one test from affecting the next.
        Field bannerState = HuaweiAdHandler.class.getDeclaredField("bannerState");
        bannerState.setAccessible(true);
        bannerState.setInt(null, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().setApplication(activity.getApplication());
        SDKManager.getInstance().setCurrentActivity(activity);
        CoreManager.getInstance().setActivity(activity);
        container = new ADContainer(activity);
        // The adapter is set up only after the activity is registered, then given its source,
        // before any test calls openAD.
        adapter.applicationOnCreate(activity.getApplication());
        adapter.loadAdSource(new ADSourceParam("app", "key"));
        events = RuleEvents.listen();
    }

    @After
    public void tearDown() {
        // Undoes the system property override made by the fast-splash test, so later tests see the
        // default.
        ShadowSystemProperties.reset();
    }

    @Test
    public void bannerOpensOneViewAndLoadsAgainAfterCloseOrFailure() {
        AdInventory.put("bn", new AdInventory.Ad());
        ADParam banner = new ADParam(1, "banner", "bn", "");
        // Opening with a null container fails at once with -10 and raises nothing else.
        adapter.openAD(banner, null);
        assertEquals(List.of("FAIL -10"), events.of(banner));

        events.lines.clear();
        // Two opens made before the looper runs each answer SUCCESS, and the idle produces one
        // SHOW. An open while the banner is shown answers only SUCCESS, and the decor holds
        // exactly one PPSBannerView after all three opens.
        adapter.openAD(banner, container);
        adapter.openAD(banner, container);
        idle();
        adapter.openAD(banner, container);
        assertEquals(List.of("SUCCESS", "SHOW", "SUCCESS", "SUCCESS"), events.of(banner));
        assertEquals(1, count(activity.getWindow().getDecorView(), PPSBannerView.class));

        // Closing removes the banner view from the window and marks the param closed.
        adapter.closeAD(banner);
        assertEquals(0, count(activity.getWindow().getDecorView(), PPSBannerView.class));
        assertEquals(ADParam.ADItemStaus_Closed, banner.getStatus());

        ADParam miss = new ADParam(2, "banner", "none", "");
        // A code with no ad in the inventory fails with AdInventory.NO_FILL once the looper runs.
        adapter.openAD(miss, container);
        idle();
        assertEquals(List.of("FAIL " + AdInventory.NO_FILL), events.of(miss));

        events.lines.clear();
        // After a close, the same param can show again, giving SHOW then SUCCESS.
        adapter.openAD(banner, container);
        idle();
        assertEquals(List.of("SHOW", "SUCCESS"), events.of(banner));
    }

    @Test
    public void splashOpensOneAtATimeAndFailsWithoutAd() {
        AdInventory.put("sp", new AdInventory.Ad());
        ADParam first = new ADParam(3, "splash", "sp", "");
        ADParam second = new ADParam(4, "splash", "sp", "");
        ADParam miss = new ADParam(5, "splash", "none", "");
        adapter.openAD(first, container);
        idle();
        // A second splash opened while the first is still showing gets no event at all, even after
        // the first has finished with status3 within 3000 ms.
        adapter.openAD(second, container);
        idleFor(3000);
        assertEquals(List.of("SUCCESS", "status3"), events.of(first));
        assertEquals(List.of(), events.of(second));

        adapter.openAD(miss, container);
        idle();
        assertEquals("FAIL -11", events.of(miss).get(0));

        // Once the first splash is done, the same second param opens and completes normally.
        adapter.openAD(second, container);
        idleFor(3000);
        assertEquals(List.of("SUCCESS", "status3"), events.of(second));
    }

    @Test
    public void splashLoadThatNeverAnswersTimesOut() {
        AdInventory.put("sp", new AdInventory.Ad());
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setId(R.id.huawei_splash_layout);
        // This splash view's loadAd does nothing, so the load never answers. It sits in a layout
        // carrying the splash layout, splash view and click ids, which is added to the activity
        // before openAD.
        PPSSplashView silent = new PPSSplashView(activity) {
            @Override
            public void loadAd() {
            }
        };
        silent.setId(R.id.pps_splash_view);
        layout.addView(silent);
        FrameLayout click = new FrameLayout(activity);
        click.setId(R.id.click_view);
        layout.addView(click);
        activity.addContentView(layout, new ViewGroup.LayoutParams(-1, -1));
        ADParam splash = new ADParam(8, "splash", "sp", "");
        adapter.openAD(splash, container);
        // There is no event at 1900 ms and FAIL -15 at 2100 ms, so the load timeout falls between
        // the two.
        idleFor(1900);
        assertEquals(List.of(), events.of(splash));
        idleFor(200);
        assertEquals("FAIL -15", events.of(splash).get(0));
    }

    @Test
    public void fastSplashFallsBackToNormalSplashWithoutDisplayedBroadcast() {
        // Reports an EMUI 10.1 base version through the system properties; tearDown resets it.
        ShadowSystemProperties.override("persist.sys.hiview.base_version", "EMUI 10.1.0.150");
        AdInventory.put("sp", new AdInventory.Ad());
        adapter.openSplash("sp", "app", "", "");
        // Nothing has been added at 399 ms, and the splash layout is present at 400 ms, so the
        // normal splash is reached at 400 ms; a LOADSUCC track line for the code is recorded as
        // well.
        idleFor(399);
        assertNull(activity.findViewById(R.id.huawei_splash_layout));

        idleFor(1);
        assertNotNull(activity.findViewById(R.id.huawei_splash_layout));
        assertTrue(events.lines.contains("track LOADSUCC sp"));
    }

    @Test
    public void plaqueOpenFailsUntilLoaded() {
        AdInventory.put("pl", new AdInventory.Ad());
        ADParam plaque = new ADParam(6, "plaque", "pl", "");
        adapter.openAD(plaque, container);
        // No idle runs between loadAD and the second openAD, and both opens fail with -10.
        adapter.loadAD(plaque);
        adapter.openAD(plaque, container);
        assertEquals(List.of("FAIL -10", "FAIL -10"), events.of(plaque));
    }

    @Test
    public void videoWithoutAdOrRewardFailsAndRestoresVolume() {
        AdInventory.Ad ad = new AdInventory.Ad();
        ad.watchToEnd = false;
        AdInventory.put("vd", ad);
        ADParam video = new ADParam(7, "video", "vd", "");
        adapter.openAD(video, container);
        assertEquals(List.of("FAIL -10"), events.of(video));

        adapter.loadAD(video);
        idle();
        events.lines.clear();
        // The volume is 7 when openAD runs and is set to 2 afterwards. After SHOW, FAIL -17 and
        // status3 it reads 7 again, so the volume seen at open time is put back.
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        adapter.openAD(video, container);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        idle();
        assertEquals(List.of("SHOW", "FAIL -17", "status3"), events.of(video));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Counts the view itself and, depth first, every descendant that is an instance of kind.
     */
    private static int count(View view, Class<?> kind) {
        int n = kind.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += count(group.getChildAt(i), kind);
            }
        }
        return n;
    }
}
