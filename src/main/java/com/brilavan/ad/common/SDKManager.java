package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Holds the application and the current activity that the host sets, and gives named layers laid
 * over that activity's content.
 */
public class SDKManager {
    private static SDKManager instance = null;

    private Application application;
    private Activity currentActivity;
    private final HashMap<String, FrameLayout> layouts = new HashMap<>();

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns the layer of that name over the current activity. It is created full size and added
     * to the activity's content on the first call for that activity; later calls return it.
     */
    public FrameLayout getLayout(String name) {
        FrameLayout layout = layouts.get(name);
        if (layout == null || layout.getContext() != currentActivity) {
            layout = new FrameLayout(currentActivity);
            ViewGroup content = currentActivity.findViewById(android.R.id.content);
            content.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            layouts.put(name, layout);
        }
        return layout;
    }
}
