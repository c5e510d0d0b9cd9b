// Stand-in for the game engine's social bridge (com.brilavan.social): keeps the last login status.
package com.brilavan.social;

public final class SocialManagerNative {
    private static volatile boolean told;
    private static volatile int lastType;
    private static volatile int lastStatus;

    private SocialManagerNative() {
    }

    public static void nativeOnLoginStatusChanged(int type, int status) {
        lastType = type;
        lastStatus = status;
        told = true;
    }

    /** Whether a login status was told since the last clear(). */
    public static boolean hasLoginStatus() {
        return told;
    }

    /** First argument of the last call. */
    public static int getLastLoginType() {
        return lastType;
    }

    /** Second argument of the last call. */
    public static int getLastLoginStatus() {
        return lastStatus;
    }

    public static void clear() {
        told = false;
        lastType = 0;
        lastStatus = 0;
    }
}
