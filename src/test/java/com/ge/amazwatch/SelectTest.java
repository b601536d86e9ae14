/*
 * Starts the app from the manifest's launcher intent through Start.launch, which follows an
 * activity that finishes and starts another. The first test checks that launching lands on
 * SelectActivity, that picking row 16 stores falcon and opens MainActivity titled for it, and that
 * the next launch goes straight to MainActivity. The second test checks that the change menu item
 * clears the stored watch choice and returns to selection.
 */
package com.ge.amazwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {

    private static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ge.amazwatch");
        return Start.launch(launcher);
    }

    @Test
    public void pickingAModelStoresItAndOpensItsList() throws Exception {
        Ui.db().setValue(null);
        Activity select = launch();
        assertTrue(select instanceof SelectActivity);
        RecyclerView models = select.findViewById(R.id.watchlist);
        // All 28 watch models are listed.
        assertEquals(28, models.getAdapter().getItemCount());
        // Scrolling first so position 16 has a bound holder to click.
        models.scrollToPosition(16);
        Ui.idle();
        models.findViewHolderForAdapterPosition(16).itemView.performClick();
        // The pick is stored as the model key, and the selection screen finishes.
        assertEquals("falcon", Ui.prefs().getString("model", ""));
        assertTrue(select.isFinishing());
        Activity main = Start.launch(shadowOf(select).getNextStartedActivity());
        assertEquals("Amazfit Falcon", ((MainActivity) main).getSupportActionBar().getTitle());

        // With a model now stored, the launcher intent ends on MainActivity.
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void changeInTheMenuClearsTheWatchAndShowsTheListAgain() throws Exception {
        Ui.fresh("gtr2");
        // Stored install target and watch name, all of which the change action must remove.
        Ui.prefs().edit().putBoolean("binset", true).putString("binname", "x").putString("watchname", "w").apply();
        MainActivity main = Ui.main();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.change));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // first is stored as false, and the three watch keys are gone.
        assertFalse(Ui.prefs().getBoolean("first", true));
        assertFalse(Ui.prefs().contains("binset") || Ui.prefs().contains("binname") || Ui.prefs().contains("watchname"));
        assertTrue(main.isFinishing());
        assertTrue(Start.launch(shadowOf(main).getNextStartedActivity()) instanceof SelectActivity);
    }
}
