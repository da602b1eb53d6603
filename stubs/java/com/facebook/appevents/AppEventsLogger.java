// Stand-in for the Facebook SDK's analytics logger: it logs nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    /**
     * Logs nothing here, unlike the SDK, which records an app activation.
     */
    public static void activateApp(Context context) {
    }
}
