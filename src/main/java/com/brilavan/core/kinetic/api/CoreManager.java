/*
 * Lazily created process-wide holder for the host's activity and context. Both stay null until the
 * host calls their setters, so anything reading them must run after that.
 */
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.content.Context;

/**
 * The game's activity and context, set by the host.
 */
public class CoreManager {
    private static CoreManager instance = null;

    private Activity activity;
    private Context context;

    /**
     * Synchronized so that two threads asking at the same time cannot each build an instance.
     */
    public static synchronized CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
