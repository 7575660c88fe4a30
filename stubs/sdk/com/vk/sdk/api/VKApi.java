// Stand-in for the VK SDK's API methods (see com.vk.sdk.VKSdk): uploaded photos and wall posts
// are kept in memory on this device.
package com.vk.sdk.api;

import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.model.VKWallPostResult;
import com.vk.sdk.api.photo.VKUploadImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Photo and post ids here are positions in these in-memory lists, counted from 1, unlike VK, whose
 * servers assign them.
 */
public class VKApi {
    static final List<byte[]> photos = new ArrayList<>();
    static final List<VKParameters> posts = new ArrayList<>();

    public static VKRequest uploadWallPhotoRequest(final VKUploadImage image, final long userId, final int groupId) {
        return new VKRequest(new Callable<Object>() {
            @Override
            public Object call() {
                photos.add(image.getImageData());
                return new VKPhotoArray(new VKApiPhoto(photos.size(), groupId != 0 ? -groupId : userId));
            }
        });
    }

    public static Wall wall() {
        return new Wall();
    }

    public static class Wall {
        public VKRequest post(final VKParameters parameters) {
            return new VKRequest(new Callable<Object>() {
                @Override
                public Object call() {
                    if (!parameters.containsKey("message") && !parameters.containsKey("attachments"))
                        throw new IllegalArgumentException("empty post");
                    posts.add(parameters);
                    return new VKWallPostResult(posts.size());
                }
            });
        }
    }
}
