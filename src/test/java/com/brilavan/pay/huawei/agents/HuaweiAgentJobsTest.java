/*
 * Robolectric tests of the Huawei pay agent driven through the shared HmsState: SDK start-up and
 * the offered update, login verification before a pay, cancelled, paid and already-owned
 * purchases, restoring a purchase found at login, and the floating buoy. Task listeners only run
 * once the main looper is idled, so each test calls idle() before asserting on what a listener
 * does.
 */
package com.brilavan.pay.huawei.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.idleUntil;

import android.app.Activity;
import android.content.Intent;

import com.brilavan.pay.manager.PayParams;
import com.brilavan.social.SocialManagerNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.HmsState;

@RunWith(RobolectricTestRunner.class)
public class HuaweiAgentJobsTest extends AgentHarness {

    @Test
    public void initStartsSdkShowsOfferedUpdateAndReadsFeeItems() {
        // Set before init so that the update check during init finds a version to offer.
        HmsState.offeredUpdateVersion = "2.0";
        assertTrue(agent.init(activity));
        assertTrue(HmsState.josInited);
        assertTrue(agent.isInited());
        // The fee table is looked up by pay id and price: id 2 at 3000 gives the coin_300 product.
        assertEquals("coin_300", agent.mFeeInfo.getFeeItem(2, 3000).getCode());
        // The dialog only appears after the posted task listeners run on the main looper.
        idle();
        assertTrue(dialog().isShowing());
        assertTrue(HmsState.updateDialogShown);
    }

    @Test
    public void loginVerifiedThenPendingPayResumes() throws Exception {
        agent.init(activity);
        Intent page = payToPurchasePage(params(1, 600, "coin_60"));
        assertEquals("coin_60", page.getStringExtra("productId"));
        // Login is reported to the social bridge with type -1 and status 1.
        assertEquals(-1, SocialManagerNative.getLastLoginType());
        assertEquals(1, SocialManagerNative.getLastLoginStatus());
        assertTrue(agent.signVerified);
        // The purchase page was started, but no pay result is reported until that page answers.
        assertTrue(results.isEmpty());
    }

    @Test
    public void payUnpaidFailsWithStoreCodePaidIsConsumedAndSucceeds() throws Exception {
        agent.init(activity);
        Intent page = payToPurchasePage(params(1, 600, "coin_60"));
        // Without nextPurchasePaid, IapClient parses the page as PURCHASE_CANCELLED, which
        // surfaces as result 1 with that code as the reason.
        agent.onActivityResult(activity, 4002, Activity.RESULT_CANCELED, page);
        assertEquals(1, results.get(0).getPayResult());
        assertEquals(String.valueOf(HmsState.PURCHASE_CANCELLED), results.get(0).getReasonCode());

        // Real time, not looper time, passes before the next pay.
        Thread.sleep(2100);
        HmsState.nextPurchasePaid = true;
        agent.pay(activity, params(2, 3000, "coin_300"));
        idle();
        page = shadowOf(activity).getNextStartedActivityForResult().intent;
        agent.onActivityResult(activity, 4002, Activity.RESULT_OK, page);
        // A paid page is not reported at once; the consume runs through posted listeners, so the
        // success only appears after idle().
        assertEquals(1, results.size());
        idle();
        assertEquals(0, results.get(1).getPayResult());
        assertEquals(2, results.get(1).getPayId());
        assertTrue(HmsState.ownedPurchases().isEmpty());

        Thread.sleep(2100);
        // An owned, unconsumed coin_60 makes createPurchaseIntent fail with 60051, which the agent
        // reports as the reason code.
        HmsState.addOwnedPurchase("coin_60", "not-consumed");
        agent.pay(activity, params(1, 600, "coin_60"));
        idle();
        assertEquals(1, results.get(2).getPayResult());
        assertEquals("60051", results.get(2).getReasonCode());
    }

    @Test
    public void ownedPurchaseFoundAtLoginIsConsumedAndRestored() {
        // Owned before init, so login finds it; restored gets the matching fee item's id 2 and
        // price 3000.
        HmsState.addOwnedPurchase("coin_300", "lost-payload");
        agent.init(activity);
        payAndLogin(agent, params(1, 600, "coin_60"));
        PayParams item = restored.get(0);
        assertEquals(2, item.getPayId());
        assertEquals(3000, item.getPayPrice());
        assertEquals(0, item.getPayResult());
        assertTrue(HmsState.ownedPurchases().isEmpty());
    }

    @Test
    public void buoyShownOnResumeHiddenOnPauseAndResumeLogsIn() {
        agent.init(activity);
        agent.onResume(activity);
        assertTrue(HmsState.floatWindowShown);
        agent.onPause(activity);
        assertFalse(HmsState.floatWindowShown);
        // Login may answer off the main thread, so this polls for up to five seconds.
        idleUntil(() -> agent.signVerified);
    }
}
