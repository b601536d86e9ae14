/*
 * Tests two MainActivity behaviours. The rate menu item, after a confirming dialog, opens a market
 * link, or the store's https page when nothing handles that link. Back needs a second press within
 * two seconds to finish. Both tests start from Ui.fresh and Ui.main and read Robolectric's record
 * of started activities and toasts.
 */
package com.ge.amazwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuBackTest {

    @Test
    public void rateOpensTheStoreOrElseTheStorePage() {
        Ui.fresh("gts");
        MainActivity main = Ui.main();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // Activity checking is off at this point, so Robolectric records the market intent as
        // started even with no handler installed.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.ge.amazwatch"), store.getData());

        // No store app: only a browser answers https links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Registers a browser activity whose only filter is VIEW on https.
        ComponentName browser = new ComponentName("browser", "browser.Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, https);
        // With checking on, only the https page resolves, so the market intent has no handler and
        // the page URL is started instead.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.ge.amazwatch"),
                shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        Ui.fresh("gts");
        MainActivity main = Ui.main();
        // The first press only shows the toast.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting 2100 ms lets the two-second window pass, so the next press only arms it again
        // instead of exiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        // An immediate third press falls inside the new window and finishes the activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
