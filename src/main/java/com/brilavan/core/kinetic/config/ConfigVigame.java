package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * The game's settings that the ad side reads: ad test mode and black-first splash (both off
 * unless set), the screen orientation, and the default splash view.
 */
public class ConfigVigame {
    private static ConfigVigame instance = null;

    private boolean adTest = false;
    private boolean blackFirst = false;

    public static synchronized ConfigVigame getInstance() {
        if (instance == null) {
            instance = new ConfigVigame();
        }
        return instance;
    }

    public boolean isAdTest() {
        return adTest;
    }

    public void setAdTest(boolean adTest) {
        this.adTest = adTest;
    }

    public boolean isBlackFirst() {
        return blackFirst;
    }

    /**
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT, from the
     * configuration of CoreManager's activity, or of the system when no activity is set.
     */
    public int getScreenOrientation() {
        Activity activity = CoreManager.getInstance().getActivity();
        Resources resources = activity != null ? activity.getResources() : Resources.getSystem();
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * The default splash view: the application's icon centred on white. The flag does not change
     * this view.
     */
    public View createSplashView(Activity activity, boolean flag) {
        ImageView view = new ImageView(activity);
        view.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }
}
