/*
 * Carries one pay request and its outcome between the game, the pay agents and the pay manager,
 * and flattens it to a String map for saving. The int fields are always written as decimal strings
 * and the string fields only when non-null. The map constructor reads every key back, so a round
 * trip returns equal field values. No field is validated or range-checked, and any int is kept as
 * given.
 */
package com.brilavan.pay.manager;

import java.util.HashMap;

/**
 * One pay request and its result. payResult: 0 success, 1 failure, -2 agent not inited.
 * The HashMap form ({@link #PayParams2HashMap} and {@link #PayParams(HashMap)}) is how a pending
 * pay is saved and restored; it keeps every field (a null string field is left out of the map and
 * comes back null).
 */
public class PayParams {
    private static final String KEY_PAY_ID = "payId";
    private static final String KEY_PAY_PRICE = "payPrice";
    private static final String KEY_PAY_CODE = "payCode";
    private static final String KEY_PAY_DESC = "payDesc";
    private static final String KEY_PAY_RESULT = "payResult";
    private static final String KEY_REASON = "reason";
    private static final String KEY_REASON_CODE = "reasonCode";
    private static final String KEY_TRADE_ID = "tradeId";
    private static final String KEY_USERDATA = "userdata";

    private int payId;
    private int payPrice;
    private String payCode;
    private String payDesc;
    private int payResult;
    private String reason;
    private String reasonCode;
    private String tradeId;
    private String userdata;

    public PayParams() {
    }

    /**
     * Rebuilds the params from the map that {@link #PayParams2HashMap} made; a missing number is 0.
     */
    public PayParams(HashMap<String, String> data) {
        // Example: a map holding only payId "3" and payPrice "600" gives payId 3, payPrice 600,
        // payResult 0 and null strings. A key holding non-numeric text makes Integer.parseInt
        // throw NumberFormatException out of this constructor.
        payId = toInt(data.get(KEY_PAY_ID));
        payPrice = toInt(data.get(KEY_PAY_PRICE));
        payCode = data.get(KEY_PAY_CODE);
        payDesc = data.get(KEY_PAY_DESC);
        payResult = toInt(data.get(KEY_PAY_RESULT));
        reason = data.get(KEY_REASON);
        reasonCode = data.get(KEY_REASON_CODE);
        tradeId = data.get(KEY_TRADE_ID);
        userdata = data.get(KEY_USERDATA);
    }

    /**
     * Reads the fields of the argument directly, so a null argument throws NullPointerException.
     */
    public static HashMap<String, String> PayParams2HashMap(PayParams payParams) {
        HashMap<String, String> data = new HashMap<>();
        // The three numbers are written even when 0, so these keys are always present; a default
        // PayParams gives payId "0", payPrice "0", payResult "0" and no other keys.
        data.put(KEY_PAY_ID, String.valueOf(payParams.payId));
        data.put(KEY_PAY_PRICE, String.valueOf(payParams.payPrice));
        data.put(KEY_PAY_RESULT, String.valueOf(payParams.payResult));
        putIfSet(data, KEY_PAY_CODE, payParams.payCode);
        putIfSet(data, KEY_PAY_DESC, payParams.payDesc);
        putIfSet(data, KEY_REASON, payParams.reason);
        putIfSet(data, KEY_REASON_CODE, payParams.reasonCode);
        putIfSet(data, KEY_TRADE_ID, payParams.tradeId);
        putIfSet(data, KEY_USERDATA, payParams.userdata);
        return data;
    }

    private static void putIfSet(HashMap<String, String> data, String key, String value) {
        if (value != null) {
            data.put(key, value);
        }
    }

    /**
     * A missing key becomes 0 rather than failing, so a map without a number still loads.
     */
    private static int toInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    /**
     * Leaves out payDesc, tradeId and userdata, so log lines built from this never show them.
     */
    @Override
    public String toString() {
        return "PayParams{payId=" + payId + ", payPrice=" + payPrice + ", payCode=" + payCode
                + ", payResult=" + payResult + ", reason=" + reason + ", reasonCode=" + reasonCode + "}";
    }
}
