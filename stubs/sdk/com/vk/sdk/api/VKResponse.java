// Stand-in for the VK SDK's response (see com.vk.sdk.VKSdk).
package com.vk.sdk.api;

public class VKResponse {
    public final Object parsedModel;

    VKResponse(Object parsedModel) {
        this.parsedModel = parsedModel;
    }
}
