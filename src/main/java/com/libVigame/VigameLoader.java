package com.libVigame;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * The host's loader: the game activity and the screen orientation that the protocol screens read.
 * The host sets both.
 */
public class VigameLoader {
    public static Activity mActivity;
    public static int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
}
