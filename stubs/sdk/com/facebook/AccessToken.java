// Stand-in for the Facebook SDK's access token (see FacebookSdk).
package com.facebook;

public class AccessToken {
    static AccessToken current;

    private final String _token;

    /**
     * Takes only the token, unlike the SDK constructor, which also needs app and user ids.
     */
    public AccessToken(String token) {
        _token = token;
    }

    public String getToken() {
        return _token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
        FacebookSdk.getPreferences().edit()
                .putString("access_token", token == null ? null : token.getToken()).apply();
    }
}
