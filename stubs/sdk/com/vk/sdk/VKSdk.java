// Stand-in for the VK SDK (sign-in and posting service, not rebuilt): login is the stand-in
// VKServiceActivity started for a result, read back in onActivityResult; the token is kept in
// the app's preferences as the SDK keeps it.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.List;

public class VKSdk {
    public static final int LOGIN_REQUEST_CODE = 0x564b;

    static final List<VKAccessTokenTracker> trackers = new ArrayList<>();
    private static SharedPreferences prefs;

    public static void initialize(Context ctx) {
        prefs = ctx.getSharedPreferences("vk_sdk", Context.MODE_PRIVATE);
        String token = prefs.getString("access_token", null);
        setToken(token == null ? null : new VKAccessToken(token, prefs.getString("user_id", null)));
    }

    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent(activity, VKServiceActivity.class)
                .putExtra(VKServiceActivity.EXTRA_SCOPE, scope), LOGIN_REQUEST_CODE);
    }

    /**
     * Returns false for a request code that is not VK's login.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
                                           VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE)
            return false;
        String token = data == null ? null : data.getStringExtra(VKServiceActivity.EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new VKError(VKError.VK_CANCELED));
            return true;
        }
        VKAccessToken newToken = new VKAccessToken(token, data.getStringExtra(VKServiceActivity.EXTRA_USER_ID));
        prefs.edit().putString("access_token", newToken.accessToken).putString("user_id", newToken.userId).apply();
        setToken(newToken);
        callback.onResult(newToken);
        return true;
    }

    private static void setToken(VKAccessToken token) {
        VKAccessToken old = VKAccessToken.current;
        VKAccessToken.current = token;
        for (VKAccessTokenTracker tracker : trackers)
            tracker.onVKAccessTokenChanged(old, token);
    }
}
