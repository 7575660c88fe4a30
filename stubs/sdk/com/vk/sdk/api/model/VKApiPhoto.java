// Stand-in for the VK SDK's photo model (see com.vk.sdk.VKSdk).
package com.vk.sdk.api.model;

public class VKApiPhoto {
    public final int id;
    public final long owner_id;

    public VKApiPhoto(int id, long ownerId) {
        this.id = id;
        this.owner_id = ownerId;
    }
}
