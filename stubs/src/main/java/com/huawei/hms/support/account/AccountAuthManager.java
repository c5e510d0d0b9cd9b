// Stand-in for the HMS account SDK (com.huawei.hms.support.account): entry point of sign-in.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import stubs.HmsState;

public final class AccountAuthManager {
    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    /**
     * Parses the sign-in page's intent back to its account (a task complete at once). Fails with
     * HmsState.signInFailureCode when set, or with SIGN_IN_CANCELLED when the intent holds no account.
     */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        int code = HmsState.signInFailureCode;
        if (code != 0) {
            return Task.forException(new ApiException(new Status(code, "sign in failed: " + code)));
        }
        String json = data == null ? null : data.getStringExtra("authAccount");
        if (json != null) {
            try {
                return Task.forResult(AuthAccount.fromJson(json));
            } catch (JSONException e) {
                // falls through to the cancelled result
            }
        }
        return Task.forException(new ApiException(new Status(HmsState.SIGN_IN_CANCELLED, "no account in the sign-in result")));
    }
}
