// Stand-in for the VK SDK's login screen (see VKSdk): it signs in the device's one local user
// and hands the token back to the activity that started it.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class VKServiceActivity extends Activity {
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, UUID.randomUUID().toString())
                .putExtra(EXTRA_USER_ID, "1"));
        finish();
    }
}
