// Stand-in control: the switches that tests and the example set on the Huawei HMS stand-ins
// (IAP, account, games, JOS update) and the game engine's side, and what those stand-ins record.
package stubs;

import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.social.SocialManagerNative;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmsState {
    /** Return code of a purchase page that was left without paying. */
    public static final int PURCHASE_CANCELLED = 60000;
    /** Return code of a sign-in page result that holds no account. */
    public static final int SIGN_IN_CANCELLED = 2012;
    /** "status" of the update check: the store has an update / has none. */
    public static final int UPDATE_STATUS_AVAILABLE = 7;
    public static final int UPDATE_STATUS_NONE = 3;

    /** Action of the purchase page (extras "productId", "developerPayload"). */
    public static final String ACTION_PURCHASE = "stubs.hms.action.PURCHASE";
    /** Action of the sign-in page (extra "authAccount", the account JSON). */
    public static final String ACTION_SIGN_IN = "stubs.hms.action.SIGN_IN";
    /** Action of the page that resolves a failed status (extra "statusCode"). */
    public static final String ACTION_RESOLUTION = "stubs.hms.action.RESOLUTION";

    private static final byte[] SIGN_KEY = "hms-stand-in-key".getBytes(StandardCharsets.UTF_8);

    // ---- switches (reset() restores these defaults) ----
    /** The next parsed purchase result is paid; used up by that one purchase. */
    public static volatile boolean nextPurchasePaid;
    /** isEnvReady fails with this status code (e.g. 60050); 0 = ready. */
    public static volatile int envFailureCode;
    /** Silent sign-in fails with this status code; 0 = signs in. */
    public static volatile int silentSignInFailureCode;
    /** The sign-in page's result parses to a failure with this status code; 0 = signs in. */
    public static volatile int signInFailureCode;
    /** Id of the stand-in player (account open id and player open id derive from it). */
    public static volatile String playerId;
    /** Level of the stand-in player. */
    public static volatile int playerLevel;
    /** The player is a minor (extra info says not adult). */
    public static volatile boolean playerMinor;
    /** getPlayerExtraInfo fails with this status code (e.g. 7021); 0 = answers. */
    public static volatile int playerInfoFailureCode;
    /** The player's signature is issued wrong, so the verification server rejects it. */
    public static volatile boolean badPlayerSign;
    /** Version name of the update the store offers; null = no update. */
    public static volatile String offeredUpdateVersion;

    // ---- recorded by the stand-ins ----
    public static volatile boolean josInited;
    public static volatile boolean floatWindowShown;
    public static volatile boolean updateDialogShown;

    /** purchaseToken -> purchase JSON of the purchases owned and not yet consumed. */
    private static final Map<String, String> ownedPurchases = new LinkedHashMap<>();

    static {
        reset();
    }

    private HmsState() {
    }

    /** Restores every switch and record, also the engine side's channel values and login status. */
    public static synchronized void reset() {
        nextPurchasePaid = false;
        envFailureCode = 0;
        silentSignInFailureCode = 0;
        signInFailureCode = 0;
        playerId = "stand-in-player";
        playerLevel = 1;
        playerMinor = false;
        playerInfoFailureCode = 0;
        badPlayerSign = false;
        offeredUpdateVersion = null;
        josInited = false;
        floatWindowShown = false;
        updateDialogShown = false;
        ownedPurchases.clear();
        MmChnlManager.clear();
        SocialManagerNative.clear();
    }

    /** Open id of the stand-in account and player. */
    public static String openId() {
        return "open-" + playerId;
    }

    /**
     * Adds an owned (paid, not consumed) purchase with a generated purchase token.
     *
     * @return the purchase JSON (productId, purchaseToken, developerPayload, purchaseState 0)
     */
    public static synchronized String addOwnedPurchase(String productId, String developerPayload) {
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("purchaseToken", token);
            json.put("developerPayload", developerPayload);
            json.put("purchaseState", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ownedPurchases.put(token, json.toString());
        return json.toString();
    }

    /** The JSON of each owned purchase, in the order added. */
    public static synchronized List<String> ownedPurchases() {
        return new ArrayList<>(ownedPurchases.values());
    }

    /** Consumes the owned purchase with that token; false when none has it. */
    public static synchronized boolean consumeOwnedPurchase(String purchaseToken) {
        return ownedPurchases.remove(purchaseToken) != null;
    }

    /** The signature that the games stand-in issues (and the verification server expects). */
    public static String playerSign(String playerId, String ts) {
        return sign(playerId + ":" + ts);
    }

    /** HMAC-SHA256 of the data with the stand-in key, lower-case hex. */
    public static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
            byte[] out = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
