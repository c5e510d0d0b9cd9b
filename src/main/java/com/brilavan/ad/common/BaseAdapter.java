package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;

/**
 * Base of the ad adapters that the host's ad manager drives. It records the Application; the life
 * cycle calls do nothing here.
 */
public abstract class BaseAdapter {
    private Application application;

    public abstract String getName();

    public abstract boolean init(Activity activity);

    public abstract void checkAD(ADParam adParam);

    public abstract void loadAD(ADParam adParam);

    public abstract void openAD(ADParam adParam, ADContainer adContainer);

    public abstract void closeAD(ADParam adParam);

    public abstract void loadAdSource(ADSourceParam param);

    public void applicationOnCreate(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
