package com.norneVio.HuaweiUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's choice on the privacy protocol in SharedPreferences.
 */
public class SettingsUtil {
    private static final String PREFS_NAME = "huawei_settings";
    private static final String KEY_AGREE_PROTOCOL = "agree_protocol";

    private final SharedPreferences prefs;

    private SettingsUtil(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A reader/writer over the context's preferences (cheap; a new one per call). */
    public static SettingsUtil getInstance(Context context) {
        return new SettingsUtil(context);
    }

    /** Saves that the user agreed (written at once, before a caller may exit). */
    public void userAgree() {
        prefs.edit().putBoolean(KEY_AGREE_PROTOCOL, true).commit();
    }

    /** Saves that the user declined (written at once, before a caller may exit). */
    public void userDecline() {
        prefs.edit().putBoolean(KEY_AGREE_PROTOCOL, false).commit();
    }

    /** Whether the saved choice is "agreed"; false when none is saved. */
    public boolean isAgreeProtocol() {
        return prefs.getBoolean(KEY_AGREE_PROTOCOL, false);
    }
}
