// Stand-in for the VK SDK's access token (see VKSdk).
package com.vk.sdk;

public class VKAccessToken {
    static VKAccessToken current;

    public final String accessToken;
    public final String userId;

    VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public static VKAccessToken currentToken() {
        return current;
    }
}
