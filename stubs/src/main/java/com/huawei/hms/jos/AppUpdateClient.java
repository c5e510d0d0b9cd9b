// Stand-in for the HMS JOS SDK (com.huawei.hms.jos): the app update check of the app store.
package com.huawei.hms.jos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import stubs.HmsState;

public class AppUpdateClient {

    AppUpdateClient() {
    }

    /**
     * Answers later on the main looper with onUpdateInfo: "status" is UPDATE_STATUS_NONE, or
     * UPDATE_STATUS_AVAILABLE with "updatesdk_update_info" when HmsState.offeredUpdateVersion is set.
     */
    public void checkAppUpdate(final Context context, final CheckUpdateCallBack callBack) {
        final String version = HmsState.offeredUpdateVersion;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                if (version == null) {
                    intent.putExtra("status", HmsState.UPDATE_STATUS_NONE);
                } else {
                    intent.putExtra("status", HmsState.UPDATE_STATUS_AVAILABLE);
                    intent.putExtra("updatesdk_update_info", new ApkUpgradeInfo(context.getPackageName(), version));
                }
                callBack.onUpdateInfo(intent);
            }
        });
    }

    /** Shows a plain dialog for the update (not cancelable when forced) and records HmsState.updateDialogShown. */
    public void showUpdateDialog(Activity activity, ApkUpgradeInfo info, boolean isForce) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Update available");
        builder.setMessage(info.getPackageName() + " " + info.getVersionName());
        builder.setPositiveButton("Update", null);
        if (!isForce) {
            builder.setNegativeButton("Later", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(!isForce);
        dialog.show();
        HmsState.updateDialogShown = true;
    }
}
