package com.ge.amazwatch;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;

// Wraps calls to API 26+ classes used when creating the notification channel.
public final class NotificationHelper {

    // Suppress default constructor for noninstantiability.
    private NotificationHelper() {
    }

    /**
     * Callers invoke this only on API 26 or higher, where NotificationChannel exists.
     */
    @SuppressLint("InlinedApi")
    static NotificationChannel newNotificationChannel(
            String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * getSystemService(Class) needs API 23; the only caller is under the API 26 check.
     */
    static Object getSystemService(MainActivity activity, Class<?> serviceClass) {
        return activity.getSystemService(serviceClass);
    }
}
