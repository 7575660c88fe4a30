// Stand-in for the VK SDK's image format (see com.vk.sdk.VKSdk).
package com.vk.sdk.api.photo;

public class VKImageParameters {
    final float quality;

    private VKImageParameters(float quality) {
        this.quality = quality;
    }

    public static VKImageParameters jpgImage(float quality) {
        return new VKImageParameters(quality);
    }
}
