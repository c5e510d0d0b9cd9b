/*
 * Runs the host side of the plug-in in one Robolectric process and prints each event it sees. It
 * first registers the game activity and application with the shared singletons and fills
 * AdInventory with one ad per slot. It then adds an ADManager callback that prints every status,
 * click, open result and native load, and records "type RESULT" strings. After that it drives, in
 * order, the launch splash, the load/open/close of six ad types, one cancelled purchase against a
 * local login-verify server, a config lookup from in-memory JSON, and the protocol dialog's agree
 * button.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.ConfigBuilder;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADDefine;
import com.brilavan.ad.common.ADError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.huawei.adapter.HuaweiAdapter;
import com.brilavan.pay.huawei.agents.HuaweiAgent;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.huawei.openalliance.ad.R;
import com.libVigame.VigameLoader;
import com.norneVio.ADAgents.HuaweiProtocolDialogActivity;
import com.norneVio.HuaweiUtils.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idleFor;
import static testsupport.TestSupport.idleUntil;
import static testsupport.TestSupport.imageUrl;

import stubs.AdInventory;
import stubs.LoginVerifyServer;

/**
 * The host's part, as the SDK and the game that load this plug-in would do it, run under
 * Robolectric: prints one line a result. Run with `mvn -B test -Pexample`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * Filled by onOpenResult with strings such as "natBanner SUCCESS"; the natBanner step below
     * waits on that entry, and a set makes repeated results collapse into one entry.
     */
    private final java.util.Set<String> results = new java.util.HashSet<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.getInstance().setActivity(game);
        CoreManager.getInstance().setContext(app);
        SDKManager.getInstance().setApplication(app);
        SDKManager.getInstance().setCurrentActivity(game);
        VigameLoader.mActivity = game;
        // The same app id "10086" is passed to the ad source and to openSplash, and placed in the
        // config JSON below.
        Utils.set_appid("10086");

        // One 640x360 image URL is shared by every ad, and imageWidth/imageHeight repeat those two
        // numbers.
        String image = imageUrl(640, 360);
        // Inventory keys are slot + "-slot", e.g. "banner-slot". Each ADParam below gets code type
        // + "-slot", so each type finds its own ad here; "splash-slot" serves openSplash.
        for (String slot : new String[]{"splash", "banner", "plaque", "video", "natBanner", "natPlaque", "msg"}) {
            AdInventory.Ad ad = new AdInventory.Ad();
            ad.title = slot + " title";
            ad.description = slot + " description";
            ad.cta = "open";
            ad.iconUrl = image;
            ad.imageUrls = Arrays.asList(image);
            ad.imageWidth = 640;
            ad.imageHeight = 360;
            AdInventory.put(slot + "-slot", ad);
        }
        // ADManager walks its callback list at notify time, so only events reported after this
        // registration reach it; it is added before any adapter call.
        ADManager.getInstance().addADParamCallback(new ADManager.ADParamCallback() {
            @Override
            public void onStatusChanged(ADParam param, int statusCode) {
                print(param.getType() + " status " + statusCode);
            }

            @Override
            public void onClicked(ADParam param) {
                print(param.getType() + " clicked");
            }

            @Override
            public void onOpenResult(ADParam param, ADDefine.ADResult result, ADError adError) {
                results.add(param.getType() + " " + result);
                print(param.getType() + " open result " + result + (adError == null ? "" : " " + adError));
            }

            @Override
            public void onNativeLoaded(ADParam param) {
                // Only reached through setNativeDataLoadSuccess, which stores the data before
                // notifying, so getNativeData() is not null here.
                print(param.getType() + " native data: " + param.getNativeData().getTittle() + " / "
                        + param.getNativeData().getDesc() + " / " + param.getNativeData().getImageList());
            }

            @Override
            public void onSplashTrack(String platform, ADParam.EVENTStatus status, String id) {
                // The launch splash has no ADParam, so only the platform, event and id arrive.
                print("launch splash " + status + " " + id);
            }
        });

        HuaweiAdapter adapter = new HuaweiAdapter();
        adapter.applicationOnCreate(app);
        adapter.loadAdSource(new ADSourceParam("10086", "key"));
        // The slot code "splash-slot" matches the inventory key filled above.
        adapter.openSplash("splash-slot", "10086", "", "");
        idleFor(100);
        // getLayout creates the "splash" layer on first use if nothing made it, so this prints 0
        // rather than failing when no view was added. The second print comes 6000 ms later.
        print("splash layer holds " + SDKManager.getInstance().getLayout("splash").getChildCount() + " view(s)");
        idleFor(6000);
        print("after the splash the layer holds " + SDKManager.getInstance().getLayout("splash").getChildCount() + " view(s)");

        ADContainer container = new ADContainer(game);
        // Ids run from 1 to 6 in loop order, e.g. banner 1 and msg 6.
        int id = 1;
        for (String type : new String[]{"banner", "plaque", "video", "natBanner", "natPlaque", "msg"}) {
            ADParam param = new ADParam(id++, type, type + "-slot", "");
            adapter.loadAD(param);
            // Waits only for the status to leave None, so a failed load (LoadFail) still goes on
            // to openAD.
            idleUntil(() -> param.getStatus() != ADParam.ADItemStaus_None);
            adapter.openAD(param, container);
            idleFor(100);
            if (type.equals("msg")) {
                LinearLayout own = new LinearLayout(game);
                TextView title = new TextView(game);
                title.setText(param.getNativeData().getTittle());
                own.addView(title);
                // own has no layout params, so ADContainer places it at the bottom at full width.
                container.addADView(own, "msg");
                // The title is the only clickable view; with null layout params the register
                // listener picks its own placement.
                param.getNativeData().registerAd(own, Arrays.asList(title), null);
                // Prints the class of own's first child after registration. That is the TextView
                // unless the register listener rearranged own's children.
                print("msg: host view now wraps " + own.getChildAt(0).getClass().getSimpleName());
            }
            // Each opened ad gets five seconds of idle time before it is closed.
            idleFor(5000);
            if (type.equals("natBanner")) {
                // natBanner must additionally report an open SUCCESS before the loop goes on.
                idleUntil(() -> results.contains("natBanner SUCCESS"));
            }
            if (type.equals("natPlaque")) {
                // Takes the most recently shown dialog as the natPlaque's and presses its close
                // button before closeAD runs.
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                dialog.findViewById(R.id.btn_close).performClick();
                idleFor(100);
            }
            // closeAD is called for every type, including natPlaque after its dialog was already
            // closed by button.
            adapter.closeAD(param);
            idleFor(100);
        }

        LoginVerifyServer server = new LoginVerifyServer();
        // The URL that server.start() returns is handed to the agent through a system property, so
        // it must be set before the agent is created and used.
        System.setProperty(HuaweiAgent.LOGIN_VERIFY_URL_PROPERTY, server.start());
        PayManagerImpl.getInstance().setPayResultCallback(new PayManagerImpl.PayResultCallback() {
            @Override
            public void onPayFinish(PayParams payParams) {
                print("pay result " + payParams.getPayResult() + " for " + payParams.getPayCode()
                        + " reason " + payParams.getReason() + " code " + payParams.getReasonCode());
            }

            @Override
            public void onGotInventoryFinish(PayParams payParams) {
                print("restored " + payParams.getPayCode());
            }
        });
        HuaweiAgent agent = new HuaweiAgent();
        print("pay agent inited: " + agent.init(app));
        agent.onResume(game);
        // Idles the looper for 4.5 seconds of wall-clock time after onResume before the purchase
        // starts.
        long loginEnd = System.currentTimeMillis() + 4500;
        idleUntil(() -> System.currentTimeMillis() > loginEnd);
        PayParams pay = new PayParams();
        pay.setPayId(1);
        pay.setPayPrice(600);
        pay.setPayCode("coin_60");
        agent.pay(game, pay);
        ShadowActivity shadowGame = shadowOf(game);
        // Waits until the agent starts an activity for a result from the game activity.
        idleUntil(() -> shadowGame.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowGame.getNextStartedActivityForResult();
        print("purchase page started, request " + page.requestCode);
        // Feeds back RESULT_CANCELED with the started page's own request code and intent, as a
        // user backing out would; onPayFinish prints the outcome.
        agent.onActivityResult(game, page.requestCode, Activity.RESULT_CANCELED, page.intent);
        idleFor(100);
        server.stop();

        String json = "{\"client\":{\"app_id\":\"10086\"}}";
        String appId = new ConfigBuilder().setInputStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)))
                .build(app).getString("client/app_id");
        print("config client/app_id = " + appId);

        HuaweiProtocolDialogActivity dialog = Robolectric.buildActivity(HuaweiProtocolDialogActivity.class).setup().get();
        print("protocol dialog: " + dialog.protocolContentTv.getText());
        ((Button) dialog.findViewById(R.id.btn_positive)).performClick();
        // Reports the stored agreement flag and whether the positive button finished the dialog
        // activity.
        print("agreed: " + SettingsUtil.getInstance(app).isAgreeProtocol() + ", dialog finished: " + dialog.isFinishing());
    }
}
