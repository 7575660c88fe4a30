// Stand-in for the VK SDK's list of photos (see com.vk.sdk.VKSdk).
package com.vk.sdk.api.model;

import java.util.ArrayList;
import java.util.Arrays;

public class VKPhotoArray extends ArrayList<VKApiPhoto> {
    public VKPhotoArray(VKApiPhoto... photos) {
        super(Arrays.asList(photos));
    }
}
