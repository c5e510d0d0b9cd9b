package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.brilavan.core.common.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the channel pay agents that the pay manager drives: keeps the fee items read from the
 * agent's fee data asset and the inited state, and hands pay results to {@link PayManagerImpl}.
 */
public abstract class BasePayAgent {
    private static final String TAG = "BasePayAgent";

    /** The fee items, set by {@link #initFeeInfo(Context)}. */
    public FeeInfo mFeeInfo;

    private boolean inited = false;

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams payParams);

    /** The asset that holds the fee data. */
    public abstract String getFeeInfoFileName();

    public abstract String getMarketPackage();

    public abstract int getPayAttribute();

    public abstract int getPayType();

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    /**
     * Reads the {@code <item id price code desc/>} elements of the asset named by
     * {@link #getFeeInfoFileName()} into {@link #mFeeInfo}.
     *
     * @return false if the asset cannot be read or parsed
     */
    protected boolean initFeeInfo(Context context) {
        List<FeeInfo.FeeItem> items = new ArrayList<>();
        try (InputStream in = context.getAssets().open(getFeeInfoFileName())) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    items.add(new FeeInfo.FeeItem(
                            Integer.parseInt(parser.getAttributeValue(null, "id")),
                            Integer.parseInt(parser.getAttributeValue(null, "price")),
                            parser.getAttributeValue(null, "code"),
                            parser.getAttributeValue(null, "desc")));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "fee data " + getFeeInfoFileName() + " not read: " + e);
            return false;
        }
        mFeeInfo = new FeeInfo(items);
        return true;
    }

    /** Marks the agent inited. */
    protected void onInitFinish() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    /** Hands a pay result to the pay manager. */
    public void onPayFinish(PayParams payParams) {
        PayManagerImpl.getInstance().onPayFinish(payParams);
    }
}
