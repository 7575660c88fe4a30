// Stand-in for the VK SDK's request (see com.vk.sdk.VKSdk): it runs its method on this device,
// as the signed-in user, and answers on the main thread; with no token it fails.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import java.util.concurrent.Callable;

public class VKRequest {
    public int attempts = 1;

    private final Callable<Object> _method;
    private Class<?> _modelClass;

    VKRequest(Callable<Object> method) {
        _method = method;
    }

    public void setModelClass(Class<?> modelClass) {
        _modelClass = modelClass;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (VKAccessToken.currentToken() == null) {
                    listener.onError(new VKError(VKError.VK_API_ERROR));
                    return;
                }
                for (int i = 0; i < Math.max(attempts, 1); i++) {
                    try {
                        Object model = _method.call();
                        listener.onComplete(new VKResponse(_modelClass == null ? model : _modelClass.cast(model)));
                        return;
                    } catch (Exception ignored) {
                    }
                }
                listener.onError(new VKError(VKError.VK_API_ERROR));
            }
        });
    }

    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {}

        public void onError(VKError error) {}
    }
}
