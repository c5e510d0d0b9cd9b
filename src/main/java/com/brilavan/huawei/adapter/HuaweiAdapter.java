/*
 * Forwards the generic ad calls (check, load, open, close, source loading) and the app and
 * activity lifecycle hooks to the HuaweiAdManager singleton, and keeps no state of its own. Each
 * lifecycle hook that forwards calls the superclass first and then the manager.
 */
package com.brilavan.huawei.adapter;

import android.app.Activity;
import android.app.Application;

import ads.huawei.HuaweiAdManager;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.BaseAdapter;

public class HuaweiAdapter extends BaseAdapter {
    @Override
    public String getName() {
        return "huawei";
    }

    @Override
    public boolean init(Activity activity) {
        // Reports success without using the activity. Manager handler setup happens in
        // applicationOnCreate instead.
        return true;
    }

    @Override
    public void checkAD(ADParam adParam) {
        HuaweiAdManager.getInstance().prepare(adParam);
    }


    @Override
    public void loadAD(ADParam adParam) {
        HuaweiAdManager.getInstance().loadAd(adParam);
    }

    @Override
    public void openAD(ADParam adParam, ADContainer adContainer) {
        HuaweiAdManager.getInstance().openAd(adParam, adContainer);
    }

    @Override
    public void closeAD(ADParam adParam) {
        HuaweiAdManager.getInstance().closeAd(adParam);
    }

    @Override
    public void applicationOnCreate(Application application) {
        super.applicationOnCreate(application);
        // Sets up the manager's handlers at application creation rather than in init.
        HuaweiAdManager.getInstance().initHandlers();
    }

    @Override
    public void onResume() {
        super.onResume();
        HuaweiAdManager.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        HuaweiAdManager.getInstance().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadAdSource(ADSourceParam param) {
        HuaweiAdManager.getInstance().initFromSource(param);
    }

    public void openSplash(String key, String name, String param1, String param2) {
        // param1 is never used. The literal "appkey" takes its place as the third argument, while
        // key, name and param2 are passed through unchanged.
        HuaweiAdManager.getInstance().initWithAppKey(key, name, "appkey", param2);
    }

}
