package com.brilavan.pay.manager;

/**
 * The host's pay manager: hands each pay result and each restored (re-delivered) item from the
 * pay agent to the game through the {@link PayResultCallback} the game registered.
 */
public class PayManagerImpl {

    /**
     * The game's side: one call per pay result, one per item restored at login.
     */
    public interface PayResultCallback {
        void onPayFinish(PayParams payParams);

        void onGotInventoryFinish(PayParams payParams);
    }

    private static final PayManagerImpl INSTANCE = new PayManagerImpl();

    private PayResultCallback payResultCallback;

    private PayManagerImpl() {
    }

    public static PayManagerImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the game's callback; null removes it.
     */
    public void setPayResultCallback(PayResultCallback callback) {
        this.payResultCallback = callback;
    }

    public void onPayFinish(PayParams payParams) {
        if (payResultCallback != null) {
            payResultCallback.onPayFinish(payParams);
        }
    }

    public void onGotInventoryFinish(PayParams payParams) {
        if (payResultCallback != null) {
            payResultCallback.onGotInventoryFinish(payParams);
        }
    }
}
