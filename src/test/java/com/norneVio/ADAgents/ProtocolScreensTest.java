/*
 * Robolectric tests of the protocol dialog and the agreement page. Both take their orientation
 * from VigameLoader.mScreenOrientation. Pressing agree stores the choice through SettingsUtil,
 * runs the callbacks registered with HuaweiInitUtil and finishes only the dialog. The dialog's
 * link span starts HuaweiOtherProtocolActivity, which shows a bundled HTML asset in a WebView and
 * closes on its back button.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.libVigame.VigameLoader;
import com.norneVio.HuaweiUtils.HuaweiInitUtil;
import com.norneVio.HuaweiUtils.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolScreensTest {

    @Before
    public void setUp() {
        // The tests still expect SettingsUtil to report no agreement after this call, until the
        // positive button is pressed.
        HuaweiInitUtil.agreed();
        // A live activity that agreeing must leave open; the first test checks it is not
        // finishing.
        VigameLoader.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Landscape, so both screens are expected to request landscape orientation.
        VigameLoader.mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * setup() runs the lifecycle through resume, so the views are inflated before the tests look
     * them up.
     */
    private static HuaweiProtocolDialogActivity dialog() {
        return Robolectric.buildActivity(HuaweiProtocolDialogActivity.class).setup().get();
    }

    @Test
    public void dialogShowsAppNameAndAgreeSavesRunsCallbacksFinishes() {
        List<String> calls = new ArrayList<>();
        // Registered before the dialog is built; the assertion after the click expects it to run
        // exactly once.
        HuaweiInitUtil.addAgreeCallBack(() -> calls.add("agreed"));
        HuaweiProtocolDialogActivity activity = dialog();

        assertEquals(activity.getString(R.string.procotol_title),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_msg)).getText().toString()
                .contains(activity.getString(R.string.app_name)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(SettingsUtil.getInstance(activity).isAgreeProtocol());

        activity.findViewById(R.id.btn_positive).performClick();

        assertTrue(SettingsUtil.getInstance(activity).isAgreeProtocol());
        assertEquals(List.of("agreed"), calls);
        assertTrue(activity.isFinishing());
        assertFalse(VigameLoader.mActivity.isFinishing());
    }

    @Test
    public void linkOpensAgreementPageAndBackKeyIsConsumed() {
        HuaweiProtocolDialogActivity activity = dialog();
        TextView bottom = activity.findViewById(R.id.tv_msg2);
        Spanned text = (Spanned) bottom.getText();
        // Only the bottom text carries a link, so exactly one clickable span is expected, covering
        // the bracketed agreement title.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);

        assertEquals(1, spans.length);
        assertEquals("《用户隐私协议》", text.subSequence(text.getSpanStart(spans[0]),
                text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(bottom);
        // The shadow records the intent instead of launching it, so its target class can be
        // checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HuaweiOtherProtocolActivity.class.getName(), started.getComponent().getClassName());

        // Back is consumed and the dialog stays open, so the user can only leave by agreeing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreementPageLoadsHtmlAndButtonFinishes() {
        HuaweiOtherProtocolActivity page =
                Robolectric.buildActivity(HuaweiOtherProtocolActivity.class).setup().get();

        // The WebView reuses the id tv_msg; its shadow keeps the last URL loaded.
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((WebView) page.findViewById(R.id.tv_msg)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        page.findViewById(R.id.btn_title_back).performClick();
        assertTrue(page.isFinishing());
    }
}
