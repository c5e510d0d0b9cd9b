/*
 * Covers HuaweiAgent's branches by making HmsState stubs return failure codes for the environment
 * check, silent and explicit sign-in, player info, the player signature and player age.
 * MmChnlManager values "more", "auth" and "indulge" switch force login, real-name auth and the
 * indulge check. Each test reads the outcome from results, restored, pages started for result and
 * the latest alert dialog. Several steps sleep 2100 ms, because a pay repeated within 2 s is
 * dropped.
 */
package com.brilavan.pay.huawei.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.idleFor;
import static testsupport.TestSupport.idleUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.social.SocialManagerNative;
import com.resources.strings.IndulgeStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import stubs.HmsState;

@RunWith(RobolectricTestRunner.class)
public class HuaweiAgentBranchesTest extends AgentHarness {

    @Test
    public void payNotInitedFailsWithMinus2AndUnknownFeeItemIsIgnored() {
        // A pay before init fails at once with result -2.
        agent.pay(activity, params(1, 600, "coin_60"));
        assertEquals(-2, results.get(0).getPayResult());

        agent.init(activity);
        // After init, price 3000 paired with code coin_60 adds no result, starts no login and
        // opens no page, so that fee item is ignored.
        agent.pay(activity, params(1, 3000, "coin_60"));
        idle();
        assertEquals(1, results.size());
        assertFalse(SocialManagerNative.hasLoginStatus());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void envFailure60050FailsAndOpensResolutionRepeatWithin2sDropped() throws Exception {
        // Environment code 60050 fails the pay with result 1 and reason "60050" and opens the
        // resolution page with request code 4001. The second pay, made within 2 s, adds no result.
        HmsState.envFailureCode = 60050;
        agent.init(activity);
        agent.pay(activity, params(1, 600, "coin_60"));
        agent.pay(activity, params(2, 3000, "coin_300"));
        idle();
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getPayResult());
        assertEquals("60050", results.get(0).getReasonCode());
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4001, page.requestCode);
        assertEquals(HmsState.ACTION_RESOLUTION, page.intent.getAction());

        // After the 2 s guard a new pay is handled again, and its result is for pay id 2.
        Thread.sleep(2100);
        agent.pay(activity, params(2, 3000, "coin_300"));
        idle();
        assertEquals(2, results.get(1).getPayId());
    }

    @Test
    public void silentSignInFailureWithoutForceLoginFailsPendingPay() throws Exception {
        // A silent sign-in failure without force login fails the pending pay with reason "2001",
        // sets login status 1 and opens no sign-in page.
        HmsState.silentSignInFailureCode = 2001;
        agent.init(activity);
        agent.pay(activity, params(1, 600, "coin_60"));
        idle();
        assertEquals(1, results.get(0).getPayResult());
        assertEquals("2001", results.get(0).getReasonCode());
        assertEquals(1, SocialManagerNative.getLastLoginStatus());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Once sign-in works, a game login after the guard verifies without opening any page.
        HmsState.silentSignInFailureCode = 0;
        Thread.sleep(2100);
        agent.startGameLogin(activity);
        idleUntil(() -> agent.signVerified);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void silentSignInFailureWithForceLoginOpensSignInPageAndHandlesItsResult() {
        // With "more" set to 1, a failed silent sign-in opens the sign-in page with request code
        // 8888.
        MmChnlManager.setValue("more", "1");
        HmsState.silentSignInFailureCode = 2001;
        agent.init(activity);
        agent.pay(activity, params(1, 600, "coin_60"));
        idle();
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8888, page.requestCode);
        assertEquals(HmsState.ACTION_SIGN_IN, page.intent.getAction());

        // The page result is fed back with different sign-in outcomes. 7021 shows a dialog titled
        // 通知, a cancel shows the re-login message, and success verifies the login without giving
        // the pending pay a result.
        HmsState.signInFailureCode = 7021;
        agent.onActivityResult(activity, 8888, Activity.RESULT_OK, page.intent);
        assertEquals("通知", title(dialog()));
        HmsState.signInFailureCode = HmsState.SIGN_IN_CANCELLED;
        agent.onActivityResult(activity, 8888, Activity.RESULT_OK, page.intent);
        assertEquals("登录失败，请重新登录", String.valueOf(shadowOf(dialog()).getMessage()));

        HmsState.signInFailureCode = 0;
        agent.onActivityResult(activity, 8888, Activity.RESULT_OK, page.intent);
        idleUntil(() -> agent.signVerified);
        assertTrue(results.isEmpty());
    }

    @Test
    public void playerInfo7021ShowsExitDialogWithRealNameAuthElseFailsPendingPay() {
        // Player-info code 7021 shows the 通知 exit dialog while real-name auth is on by default,
        // and the pay gets no result.
        HmsState.playerInfoFailureCode = 7021;
        agent.init(activity);
        payAndLogin(agent, params(1, 600, "coin_60"));
        assertEquals("通知", title(dialog()));
        assertTrue(results.isEmpty());

        // With "auth" set to 0, a new agent fails the pending pay with reason "7021" instead.
        MmChnlManager.setValue("auth", "0");
        HuaweiAgent noAuth = new HuaweiAgent();
        noAuth.init(activity);
        payAndLogin(noAuth, params(1, 600, "coin_60"));
        assertEquals("7021", results.get(0).getReasonCode());
    }

    @Test
    public void failedVerificationWithForceLoginShowsLoginDialogThatLogsInAgain() {
        // With force login, a failed signature check shows the verification-failed login dialog
        // and leaves signVerified false. Its negative button logs in again, and with a good
        // signature that now verifies.
        MmChnlManager.setValue("more", "1");
        HmsState.badPlayerSign = true;
        agent.init(activity);
        agent.pay(activity, params(1, 600, "coin_60"));
        idleUntil(() -> dialog() != null);
        assertEquals("登录校验失败，请重新登录", String.valueOf(shadowOf(dialog()).getMessage()));
        assertFalse(agent.signVerified);

        HmsState.badPlayerSign = false;
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> agent.signVerified);
    }

    @Test
    public void minorGetsIndulgeDialogNowOutsidePlayTimeAndAt21Inside() {
        // With "indulge" on and a minor player, Wednesday 10:00 is outside play time, so the
        // indulge dialog appears right after login.
        MmChnlManager.setValue("indulge", "1");
        HmsState.playerMinor = true;
        agent.init(activity);
        setLocalTime(Calendar.WEDNESDAY, 10, 0);
        payAndLogin(agent, params(1, 600, "coin_60"));
        AlertDialog now = dialog();
        assertEquals(IndulgeStrings.indulge_title, title(now));

        // Friday 20:30 is inside play time. The dialog is unchanged after 29 minutes (20:59), and
        // a new indulge dialog is up after 31 minutes (21:01), so it fires at 21:00.
        setLocalTime(Calendar.FRIDAY, 20, 30);
        HuaweiAgent inPlayTime = new HuaweiAgent();
        inPlayTime.init(activity);
        payAndLogin(inPlayTime, params(1, 600, "coin_60"));
        idleFor(29 * 60_000);
        assertSame(now, dialog());
        idleFor(2 * 60_000);
        assertNotSame(now, dialog());
        assertEquals(IndulgeStrings.indulge_title, title(dialog()));
    }

    @Test
    public void restoreGivesSavedPendingPayAndUnknownProductFails() throws Exception {
        agent.init(activity);
        PayParams p = params(1, 600, "coin_60");
        p.setUserdata("order-7");
        // The pay's developerPayload links the saved pending pay to an owned purchase. gift_9 gets
        // a payload with no saved pay.
        Intent page = payToPurchasePage(p);
        String payload = page.getStringExtra("developerPayload");
        HmsState.addOwnedPurchase("coin_60", payload);
        HmsState.addOwnedPurchase("gift_9", "no-saved-pay");

        // A restarted agent restores after login. coin_60 succeeds with result 0 and the saved
        // userdata "order-7", and gift_9 fails with result 1. Both purchases are consumed, and the
        // saved "payparams_" preferences for the payload are emptied.
        HuaweiAgent restarted = new HuaweiAgent();
        restarted.init(activity);
        payAndLogin(restarted, params(2, 3000, "coin_300"));
        assertEquals(0, restored.get(0).getPayResult());
        assertEquals("order-7", restored.get(0).getUserdata());
        assertEquals(1, restored.get(1).getPayResult());
        assertEquals("gift_9", restored.get(1).getPayCode());
        assertTrue(HmsState.ownedPurchases().isEmpty());
        assertTrue(activity.getSharedPreferences("payparams_" + payload, 0).getAll().isEmpty());
    }
}
