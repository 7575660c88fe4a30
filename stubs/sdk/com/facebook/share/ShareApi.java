// Stand-in for the Facebook SDK's direct share (see com.facebook.FacebookSdk): the photos are
// encoded and kept in memory on this device as the signed-in user's posts, and the result comes
// on the main thread; with no token it fails.
package com.facebook.share;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareApi {
    static final List<byte[]> posts = new ArrayList<>();

    public static void share(final SharePhotoContent content, final FacebookCallback<Sharer.Result> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AccessToken.getCurrentAccessToken() == null) {
                    callback.onError(new FacebookException("Not logged in"));
                    return;
                }
                if (content.getPhotos().isEmpty()) {
                    callback.onError(new FacebookException("No photo to share"));
                    return;
                }
                for (SharePhoto photo : content.getPhotos()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    photo.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
                    posts.add(out.toByteArray());
                }
                callback.onSuccess(new Sharer.Result(String.valueOf(posts.size())));
            }
        });
    }
}
