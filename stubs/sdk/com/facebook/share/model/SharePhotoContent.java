// Stand-in for the Facebook SDK's photo post (see com.facebook.FacebookSdk).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent {
    private final List<SharePhoto> _photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        _photos = photos;
    }

    public List<SharePhoto> getPhotos() {
        return _photos;
    }

    public static class Builder {
        private final List<SharePhoto> _photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            // A null photo is added here, unlike the SDK builder, which skips it.
            _photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(_photos);
        }
    }
}
