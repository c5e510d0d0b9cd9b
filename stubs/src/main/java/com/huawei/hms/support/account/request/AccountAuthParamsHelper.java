// Stand-in for the HMS account SDK (com.huawei.hms.support.account.request): builds sign-in parameters.
package com.huawei.hms.support.account.request;

/** Scopes are not modelled: the setters only chain and createParams gives fresh parameters. */
public class AccountAuthParamsHelper {

    public AccountAuthParamsHelper(AccountAuthParams params) {
    }

    public AccountAuthParamsHelper setProfile() {
        return this;
    }

    public AccountAuthParamsHelper setAccessToken() {
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
