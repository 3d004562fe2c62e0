/*
 * Starts MyFirebaseMessagingService under Robolectric with a NEW_TOKEN intent carrying the token
 * t-123. It checks that the first line the service logs under MyFirebaseTest reports that token as
 * refreshed.
 */
package com.lorsaren.ios.loh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Test
    public void newTokenIsLogged() {
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-123");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        assertEquals("MyFirebaseTest Refreshed token: t-123", ShadowLog.getLogsForTag("MyFirebaseTest").get(0).msg);
    }
}
