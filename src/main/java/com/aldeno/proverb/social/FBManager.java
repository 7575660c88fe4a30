/*
 * Posts a bitmap with a caption to Facebook as a single photo through the Graph share API. It is a
 * process-wide singleton, and initialize must run first because it creates the callback and login
 * managers that sharing uses. When no access token exists, sharing starts a publish-permission
 * login, and the host activity must forward its activity results to onActivityResult so the login
 * callback fires and posting resumes. Every outcome is reported back through the stored activity's
 * onPostSuccess or onPostError.
 */
package com.aldeno.proverb.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.aldeno.proverb.ProverbsMainActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.Arrays;
import java.util.List;

public class FBManager {
    /**
     * Created lazily by getInstance; the constructor refuses a second instance once this is set.
     */
    private static FBManager _instance;
    private LoginManager _loginManager;
    private CallbackManager _callbackManager;
    /**
     * Activity from the latest share call. All share and login callbacks report to it.
     */
    private ProverbsMainActivity _activity;

    private List<String> _permissionNeeds;

    public FBManager () {
        if (_instance != null)
            throw new Error("FBManager is singletone, use FBManager.getInstance()");
    }

    public static FBManager getInstance() {
        if (_instance == null)
            _instance = new FBManager();
        return _instance;
    }

    /**
     * Must be called before shareBitmapWithText or onActivityResult, which dereference the
     * managers created here.
     */
    public void initialize(Context ctx) {
        FacebookSdk.sdkInitialize(ctx);

        _callbackManager = CallbackManager.Factory.create();
        _permissionNeeds = Arrays.asList("publish_actions");
        _loginManager = LoginManager.getInstance();
    }

    /**
     * Only checks that some current token exists. It does not check whether the publish permission
     * was granted.
     */
    public boolean isLoggedIn () {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * Returns true only when posting started at once. False means a login screen was launched, and
     * the result will arrive later through the activity callbacks.
     */
    public boolean shareBitmapWithText(ProverbsMainActivity activity, final Bitmap bitmap, final String caption) {
        boolean isShared = false;
        _activity = activity;
        if (isLoggedIn()) {
            sharePhotoToFacebook(bitmap, caption);
            isShared = true;
        } else {
            // Publish permission is requested here. The callback is registered with the same
            // CallbackManager that onActivityResult feeds, which is how a successful login leads
            // back to posting the captured bitmap and caption.
            _loginManager.logInWithPublishPermissions(
                    _activity,
                    _permissionNeeds);
            _loginManager.registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    sharePhotoToFacebook(bitmap, caption);
                }

                @Override
                public void onCancel() {
                    _activity.onPostError();
                }

                @Override
                public void onError(FacebookException exception) {
                    _activity.onPostError();
                }
            });
        }
        return isShared;
    }

    /**
     * The host activity must call this from its own onActivityResult. Otherwise the login callback
     * above never runs.
     */
    public void onActivityResult (int requestCode, int responseCode, Intent data) {
        _callbackManager.onActivityResult(requestCode, responseCode, data);
    }

    /**
     * Builds content holding one photo and posts it directly with ShareApi, without a share
     * dialog. Success and failure go to _activity.
     */
    private void sharePhotoToFacebook(Bitmap bitmap, String caption){

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .setCaption(caption)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(final Sharer.Result result) {
                _activity.onPostSuccess();
            }

            @Override
            public void onCancel() {
                _activity.onPostError();
            }

            @Override
            public void onError(FacebookException error) {
                _activity.onPostError();
            }
        });
    }
}
