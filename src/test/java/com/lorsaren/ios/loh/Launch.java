/*
 * Resolves the launcher activity from the package manager's launch intent, as Android's home
 * screen would. It then runs that activity through Robolectric's full create, start and resume
 * setup. FacebookTest uses launch as its fixture.
 */
package com.lorsaren.ios.loh;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app the way Android does, from its launcher intent, with the app's log on the
 * console: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorsaren.ios.loh");
        // Loads the class named in the intent's component instead of naming AppActivity, so a
        // different launcher declared in the manifest is followed.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        // Set before launch so lines logged during onCreate already reach the console.
        ShadowLog.stream = System.out;
        launch();
    }
}
