/*
 * Gives the pay agent tests their shared set-up. Before each test it resets the HmsState stubs,
 * builds a fresh Activity for CoreManager, routes PayManagerImpl callbacks into results (finished
 * pays) and restored (inventory restores), and starts a local LoginVerifyServer whose URL reaches
 * HuaweiAgent through a system property before the agent is created. tearDown stops the server,
 * clears the property and puts back the default time zone that setLocalTime may have changed. The
 * helpers drive a pay up to a verified login or to the purchase page, read the latest alert dialog
 * and shift the local clock.
 */
package com.brilavan.pay.huawei.agents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.idleUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubs.HmsState;
import stubs.LoginVerifyServer;

/** Set-up shared by the pay agent tests: the host's side, the game's pay callback and the verification server. */
abstract class AgentHarness {
    final List<PayParams> results = new ArrayList<>();
    final List<PayParams> restored = new ArrayList<>();
    Activity activity;
    HuaweiAgent agent;
    private LoginVerifyServer server;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        HmsState.reset();
        // Saved so that tearDown can undo any zone change made by setLocalTime.
        zone = TimeZone.getDefault();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.getInstance().setActivity(activity);
        CoreManager.getInstance().setContext(activity);
        PayManagerImpl.getInstance().setPayResultCallback(new PayManagerImpl.PayResultCallback() {
            @Override
            public void onPayFinish(PayParams payParams) {
                results.add(payParams);
            }

            @Override
            public void onGotInventoryFinish(PayParams payParams) {
                restored.add(payParams);
            }
        });
        server = new LoginVerifyServer();
        // start() returns the URL to use. It is set before the agent below is created.
        System.setProperty(HuaweiAgent.LOGIN_VERIFY_URL_PROPERTY, server.start());
        agent = new HuaweiAgent();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HuaweiAgent.LOGIN_VERIFY_URL_PROPERTY);
        TimeZone.setDefault(zone);
    }

    static PayParams params(int id, int price, String code) {
        PayParams p = new PayParams();
        p.setPayId(id);
        p.setPayPrice(price);
        p.setPayCode(code);
        return p;
    }

    /** A pay that starts the login; runs until the login is verified and the player info handled. */
    void payAndLogin(HuaweiAgent a, PayParams p) {
        a.pay(activity, p);
        // signVerified turns true once the server accepts the login. The extra idle lets the
        // player-info step that follows run.
        idleUntil(() -> a.signVerified);
        idle();
    }

    /** A pay that starts the login; past the 2 s guard the pay resumes and opens the purchase page. */
    Intent payToPurchasePage(PayParams p) throws InterruptedException {
        agent.pay(activity, p);
        // A real sleep, not a looper idle, so that wall-clock time passes the 2 s guard. Then the
        // test waits until the purchase page is started.
        Thread.sleep(2100);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        // The purchase page is started for result with request code 4002.
        assertEquals(4002, page.requestCode);
        assertEquals(HmsState.ACTION_PURCHASE, page.intent.getAction());
        return page.intent;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog d) {
        return String.valueOf(shadowOf(d).getTitle());
    }

    /** Makes the local time now the given day of the week and time of day. */
    static void setLocalTime(int dayOfWeek, int hour, int minute) {
        // Moves a UTC calendar to the wanted weekday and time within the current week, then sets a
        // default zone whose offset is that target minus now. For example, if now is Monday 08:00
        // UTC and the target is Wednesday 10:00, the offset is +50 hours, so the local clock reads
        // Wednesday 10:00.
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(now);
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "test"));
    }
}
