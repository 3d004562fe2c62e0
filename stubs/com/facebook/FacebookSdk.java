// Stand-in for Facebook's SDK, whose work is done by Facebook's servers, which can't be reached here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
