// Stand-in for the Facebook SDK entry point (no Facebook service here): LoginManager refuses to
// sign in before sdkInitialize.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
