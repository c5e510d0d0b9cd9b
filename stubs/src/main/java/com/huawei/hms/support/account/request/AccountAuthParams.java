// Stand-in for the HMS account SDK (com.huawei.hms.support.account.request): sign-in parameters.
package com.huawei.hms.support.account.request;

/** The stand-in does not model scopes: every sign-in gives the same stand-in account. */
public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();

    AccountAuthParams() {
    }
}
