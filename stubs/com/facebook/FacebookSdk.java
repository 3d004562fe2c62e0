// Stand-in for Facebook's SDK, whose work is done by Facebook's servers, which can't be reached here.
// Nothing here needs setting up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * Empty here, so no application id is read from the manifest, unlike the SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}
