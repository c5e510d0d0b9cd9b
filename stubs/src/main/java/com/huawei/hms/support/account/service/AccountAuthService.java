// Stand-in for the HMS account SDK (com.huawei.hms.support.account.service): sign-in service.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

import stubs.HmsState;

public class AccountAuthService {

    /** The stand-in account of HmsState.playerId, or a failure with HmsState.silentSignInFailureCode. */
    public Task<AuthAccount> silentSignIn() {
        int code = HmsState.silentSignInFailureCode;
        if (code != 0) {
            return Task.forException(new ApiException(new Status(code, "silent sign in failed: " + code)));
        }
        return Task.forResult(standInAccount());
    }

    /** The sign-in page (action HmsState.ACTION_SIGN_IN); its extra "authAccount" is the account it signs in. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(HmsState.ACTION_SIGN_IN);
        intent.putExtra("authAccount", standInAccount().toJson());
        return intent;
    }

    private static AuthAccount standInAccount() {
        return new AuthAccount(HmsState.openId(), "Player " + HmsState.playerId);
    }
}
