/*
 * Posts a bitmap with text to the current user's VK wall. initializeSdk starts token tracking and
 * the SDK at application start, and initialize binds the host activity and builds the shared
 * listeners; both must run before sharing. Without a token, sharing launches the VK login. The
 * activity forwards results to onActivityResult, and on success the auth listener resumes with the
 * stored bitmap and text. Sharing is two requests: upload the photo to the wall server, then
 * create a wall post that attaches the returned photo.
 */
package com.aldeno.proverb.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.aldeno.proverb.ProverbsMainActivity;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.model.VKWallPostResult;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

public class VkManager {
    private static VkManager _instance;
    /**
     * Pending post data, kept so it survives the login round trip until uploadWallPhoto and
     * makePost use it.
     */
    private Bitmap _bitmap;
    private String _postText;

    private ProverbsMainActivity _activity;

    private VKCallback<VKAccessToken> _authListener;
    private VKRequest.VKRequestListener _afterUploadListener;
    private VKAccessTokenTracker _tokenTracker;

    public VkManager () {
        if (_instance != null)
            throw new Error("VkManager is singletone, use VkManager.getInstance()");
    }

    public static VkManager getInstance() {
        if (_instance == null)
            _instance = new VkManager();
        return _instance;
    }

    /**
     * Sets the activity used for login and result callbacks. It also creates the listeners,
     * without which uploads have no listener to report to.
     */
    public void initialize(ProverbsMainActivity activity) {
        this._activity = activity;
        initListeners();
    }

    public void initializeSdk(Context ctx) {
        _tokenTracker = new VKAccessTokenTracker() {
            @Override
            public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
            }
        };
        _tokenTracker.startTracking();
        VKSdk.initialize(ctx);
    }

    /**
     * Returns true when the upload started immediately. False means login was launched, and the
     * post continues from _authListener after onActivityResult.
     */
    public boolean shareBitmapWithText(final String text, final Bitmap bitmap) {
        boolean isShared = false;
        this._bitmap = bitmap;
        this._postText = text;
        // A user id of 0 means there is no current token; see getMyId.
        if (getMyId() == 0) {
            VKSdk.login(_activity, "wall", "photos");
        } else {
            uploadWallPhoto();
            isShared = true;
        }
        return isShared;
    }

    private void uploadWallPhoto() {
        // Uploads a JPEG at quality 0.9 to the user's own wall. The group id 0 selects no group.
        VKRequest uploadReq = VKApi.uploadWallPhotoRequest(
                new VKUploadImage(_bitmap, VKImageParameters.jpgImage(0.9f)), getMyId(), 0);
        // The request is retried up to three attempts before onError fires.
        uploadReq.attempts = 3 ;
        uploadReq.executeWithListener(_afterUploadListener);
    }

    /**
     * The host activity must forward its results here, so that _authListener receives the login
     * outcome.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return VKSdk.onActivityResult(requestCode, resultCode, data, _authListener);
    }

    public void initListeners () {
        _authListener = new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                uploadWallPhoto();
            }
            @Override
            public void onError(VKError error) {
                _activity.onPostError();
            }
        };

        _afterUploadListener = new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                // The upload returns a photo array, and only its first photo is attached to the
                // post.
                VKApiPhoto photoModel = ((VKPhotoArray) response.parsedModel).get(0);
                makePost(new VKAttachments(photoModel), _postText, getMyId());
            }
            @Override
            public void onError(VKError error) {
                _activity.onPostError();
            }
        };
    }

    private void makePost(VKAttachments att, String msg, int ownerId) {
        VKParameters parameters = new VKParameters();
        // owner_id set to the user's own id places the post on their own wall.
        parameters.put("owner_id", String.valueOf(ownerId));
        parameters.put("attachments", att);
        parameters.put("message", msg);

        VKRequest post = VKApi.wall().post(parameters);
        post.setModelClass(VKWallPostResult.class);

        post.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                _activity.onPostSuccess();
            }
            @Override
            public void onError(VKError error) {
                _activity.onPostError();
            }
        });
    }

    private int getMyId() {
        VKAccessToken vkAccessToken = VKAccessToken.currentToken();
        // The token stores the user id as a string. A missing token yields 0, which callers treat
        // as not logged in.
        return vkAccessToken != null ? Integer.parseInt(vkAccessToken.userId) : 0 ;
    }
}
