// Stand-in for the Facebook SDK (sign-in and posting service, not rebuilt): login is the stand-in
// FacebookActivity started for a result through LoginManager; the token is kept in the app's
// preferences as the SDK keeps it.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class FacebookSdk {
    private static SharedPreferences prefs;

    public static void sdkInitialize(Context ctx) {
        prefs = ctx.getSharedPreferences("facebook_sdk", Context.MODE_PRIVATE);
        String token = prefs.getString("access_token", null);
        AccessToken.current = token == null ? null : new AccessToken(token);
    }

    static SharedPreferences getPreferences() {
        return prefs;
    }
}
