// Stand-in for the Facebook SDK's photo to share (see com.facebook.FacebookSdk).
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    private final Bitmap _bitmap;
    /**
     * There is no caption getter, unlike the SDK's SharePhoto, which has getCaption.
     */
    final String caption;

    private SharePhoto(Builder builder) {
        _bitmap = builder._bitmap;
        caption = builder._caption;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public static class Builder {
        private Bitmap _bitmap;
        private String _caption;

        public Builder setBitmap(Bitmap bitmap) {
            _bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            _caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
