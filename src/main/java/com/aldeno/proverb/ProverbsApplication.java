/*
 * Sets up VK access-token tracking and the Facebook SDK when the application process starts, so
 * both share managers are ready before any screen uses them.
 */
package com.aldeno.proverb;

import android.app.Application;

import com.aldeno.proverb.social.FBManager;
import com.aldeno.proverb.social.VkManager;

public class ProverbsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        VkManager.getInstance().initializeSdk(getApplicationContext());
        FBManager.getInstance().initialize(getApplicationContext());
    }
}
