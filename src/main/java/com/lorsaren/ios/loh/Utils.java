/*
 * Joins eight Build constants and turns them into a name-based (version 3, MD5) UUID string, so
 * two devices of the same model and build share one id.
 */
package com.lorsaren.ios.loh;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Utils {
    /**
     * An id derived from the device's build fields: it needs no permission and is the same on every
     * call on one device.
     */
    public static String getUniquePsuedoID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
