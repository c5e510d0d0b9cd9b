// Stand-in for the HMS account SDK (com.huawei.hms.support.account.result): a signed-in account.
package com.huawei.hms.support.account.result;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthAccount {
    private final String openId;
    private final String displayName;

    public AuthAccount(String openId, String displayName) {
        this.openId = openId;
        this.displayName = displayName;
    }

    /** Reads an account from its toJson() form. */
    public static AuthAccount fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new AuthAccount(object.getString("openId"), object.getString("displayName"));
    }

    /** Empty: the agent's sign-in parameters ask for no id token. */
    public String getIdToken() {
        return "";
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("openId", openId);
            object.put("displayName", displayName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    @Override
    public String toString() {
        return "AuthAccount" + toJson();
    }
}
