// Stand-in for the Facebook SDK's login (see com.facebook.FacebookSdk).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static LoginManager _instance;

    public static LoginManager getInstance() {
        if (_instance == null)
            _instance = new LoginManager();
        return _instance;
    }

    /**
     * Starts the login screen directly and never checks the permissions, unlike the SDK, which
     * throws a FacebookException when a read permission is passed here.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions)),
                LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                    return;
                }
                String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
                if (resultCode != Activity.RESULT_OK || token == null) {
                    callback.onError(new FacebookException("Login failed"));
                    return;
                }
                AccessToken.setCurrentAccessToken(new AccessToken(token));
                callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
            }
        });
    }
}
