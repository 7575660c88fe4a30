// Stand-in for Fabric (the Twitter Kit's host, a sign-in and posting service not rebuilt): it
// keeps the kits the app starts.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric _instance;

    final Context context;
    final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        _instance = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        return _instance;
    }
}
