/*
 * Feeds MyFMService RemoteMessage objects built from raw bundles and inspects what the shadow
 * NotificationManager has posted. A notification payload must give one notification on the
 * watchface_news channel that opens MainActivity, and a data-only payload must give none. The last
 * test checks that MainActivity creates that channel and asks for POST_NOTIFICATIONS only from its
 * second launch on.
 */
package com.ge.amazwatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFMServiceTest {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aNotificationMessageIsPostedOnTheChannelAndOpensTheApp() {
        Bundle bundle = new Bundle();
        // gcm.n.e set to 1 makes RemoteMessage treat the bundle as a notification message with
        // body gcm.n.body. The next test leaves it out.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", "Ten new faces");
        Robolectric.buildService(MyFMService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("watchface_news", n.getChannelId());
        // The bundle carries no title, so the title shown comes from the service itself.
        assertEquals("New watch faces", shadowOf(n).getContentTitle());
        assertEquals("Ten new faces", shadowOf(n).getContentText());
        // The content intent targets MainActivity, so tapping the notification opens the app.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessagePostsNothing() {
        Bundle bundle = new Bundle();
        // Only a data key, so the message has no notification part.
        bundle.putString("news", "1");
        Robolectric.buildService(MyFMService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void mainActivityCreatesTheChannelAndAsksToNotifyFromTheSecondLaunch() {
        Ui.fresh("gts");
        MainActivity first = Ui.main();
        assertNotNull(notifications().getNotificationChannel("watchface_news"));
        // On the first launch no permission request is made.
        assertNull(shadowOf(first).getLastRequestedPermission());
        MainActivity second = Ui.main();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(second).getLastRequestedPermission().requestedPermissions);
    }
}
