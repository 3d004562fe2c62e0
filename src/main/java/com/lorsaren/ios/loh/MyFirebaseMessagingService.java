/*
 * Receives Firebase Cloud Messaging token refreshes and only logs each new token under the
 * MyFirebaseTest tag.
 */
package com.lorsaren.ios.loh;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    String TAG = "MyFirebaseTest";

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "MyFirebaseTest Refreshed token: " + s);
    }
}
