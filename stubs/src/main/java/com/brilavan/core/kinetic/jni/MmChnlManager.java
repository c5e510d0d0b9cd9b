// Stand-in for the game engine's channel values (com.brilavan.core.kinetic.jni): values by key,
// "" unless a test or the example set one.
package com.brilavan.core.kinetic.jni;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MmChnlManager {
    /** Key of the value that getCLogin() answers. */
    public static final String KEY_CLOGIN = "clogin";

    private static final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());

    private MmChnlManager() {
    }

    public static String nativeGetValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public static String getValueForKey(String key) {
        return nativeGetValue(key);
    }

    public static String getCLogin() {
        return nativeGetValue(KEY_CLOGIN);
    }

    /** Sets a channel value; null removes it. */
    public static void setValue(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static void clear() {
        values.clear();
    }
}
