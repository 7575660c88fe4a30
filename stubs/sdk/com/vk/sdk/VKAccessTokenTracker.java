// Stand-in for the VK SDK's token tracker (see VKSdk): told of each change of the current token.
package com.vk.sdk;

public abstract class VKAccessTokenTracker {
    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        VKSdk.trackers.add(this);
    }
}
