package com.ge.amazwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the system does: resolves the manifest's MAIN/LAUNCHER activity, launches it,
 * follows what it starts, and prints the activity showing and its visible texts.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(intent);
        System.out.println("Showing: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        Ui.texts(activity).forEach(text -> System.out.println("  " + text));
    }

    /** Launches the intent's activity and follows the activities it starts while it finishes. */
    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return activity.isFinishing() && next != null ? launch(next) : activity;
    }
}
