// Stand-in for the Facebook SDK: sign-in and analytics are not rebuilt, so start-up does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * This does nothing here; the SDK itself initializes on this call.
     */
    public static void sdkInitialize(Context context) {
    }
}
