// Stand-in for the VK SDK's image to upload (see com.vk.sdk.VKSdk).
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class VKUploadImage {
    private final Bitmap _bitmap;
    private final VKImageParameters _parameters;

    public VKUploadImage(Bitmap bitmap, VKImageParameters parameters) {
        _bitmap = bitmap;
        _parameters = parameters;
    }

    public byte[] getImageData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        _bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (_parameters.quality * 100), out);
        return out.toByteArray();
    }
}
