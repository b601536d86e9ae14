/*
 * Drives the install screen on current Android versions, with the external storage documents
 * provider registered so that the app's folder-picker flow writes into the emulated external
 * storage. Each test seeds a model and can place a downloaded face through open. It then clicks
 * install and answers the access dialog and the picker through grant, using a chosen tree id.
 * Assertions read the written files back from disk and check button state and the latest toast.
 * LegacyStorageTest reuses SKINS, storage and write, so those must stay static and
 * package-visible.
 */
package com.ge.amazwatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The install screen on Android 11 and later, through the storage documents provider. */
@RunWith(RobolectricTestRunner.class)
public class DownTest {
    /**
     * Path relative to the external storage root where installed faces are expected. The gtr2 test
     * checks the subfolders 64 and 209 under it, and the gts tests check files directly inside it.
     */
    static final String SKINS = "Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/";

    @Before
    public void registerStorageProvider() {
        // Runs before each test so that calls on this provider's authority reach a real provider
        // instance, which the tree URIs built in grant point at.
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
    }

    static File storage(String path) {
        // Resolves against the emulated storage root, so the tests and the app look at the same
        // files.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static void write(File file, byte[] bytes) throws IOException {
        // Files.write does not create missing directories and would throw, so the parent chain is
        // made first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** Writes the downloaded face where DetailActivity leaves it and opens the install screen. */
    static DownActivity open(String model, String filename, byte[] face) throws IOException {
        // Resets the database and preferences before building the activity, so the screen sees
        // only this model.
        Ui.fresh(model);
        if (face != null) {
            // A gtr3 face gets .zip and every other model gets .bin. For example, gts with gts_3
            // gives WatchFace/gts/gts_3/gts_3.bin inside the app's external files directory.
            String ext = model.equals("gtr3") ? ".zip" : ".bin";
            // A plain Activity is built only to reach the application context's external files
            // directory.
            File app = Robolectric.buildActivity(Activity.class).get().getApplicationContext().getExternalFilesDir(null);
            write(new File(app, "WatchFace/" + model + "/" + filename + "/" + filename + ext), face);
        }
        // The filename extra is the only intent input the screen gets. setup takes the activity
        // through create, start and resume.
        DownActivity down = Robolectric.buildActivity(DownActivity.class, new Intent().putExtra("filename", filename)).setup().get();
        Ui.idle();
        return down;
    }

    /** Continues in the access dialog and answers the picker with the tree, as the system does. */
    static void grant(DownActivity down, String treeDocumentId) {
        // Clicks the newest alert's positive button. The preceding install click must have shown
        // the access dialog, otherwise this gets no dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // Takes the started-for-result intent so the same intent can be answered below, and the
        // assertion confirms it is the tree picker.
        Intent picker = shadowOf(down).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // For example, primary:Download gives a tree URI for the Download folder of primary
        // storage under the provider's authority.
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, treeDocumentId);
        // The persistable flag lets the activity keep its permission on the tree, as a real picker
        // result would allow.
        shadowOf(down).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree).addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        Ui.idle();
    }

    @Test
    public void gtr2InstallsIntoBothFoldersAfterAccessToAndroidData() throws IOException {
        // Creates the companion app's skins folder up front, as if that app were installed.
        storage(SKINS).mkdirs();
        DownActivity down = open("gtr2", "gtr2_5", new byte[]{9, 8, 7});
        down.findViewById(R.id.btnInstall).performClick();
        // A grant on Download instead of Android/data must be refused with a toast, and nothing
        // may be written.
        grant(down, "primary:Download");
        assertEquals("Access was not given to the Android/data folder. Please select that folder.", ShadowToast.getTextOfLatestToast());
        assertFalse(storage(SKINS + "64").exists());

        // A second attempt, this time with the right folder, goes through the dialog and the
        // picker again.
        down.findViewById(R.id.btnInstall).performClick();
        grant(down, "primary:Android/data");
        // The same name is used for the folder and for the .bin file inside it.
        String bin = "d7ed4896529a1c1fb9acc8e4f4c0f5c4";
        // For gtr2 the same bytes land in both the 64 and the 209 subfolders.
        assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(storage(SKINS + "64/" + bin + "/" + bin + ".bin").toPath()));
        assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(storage(SKINS + "209/" + bin + "/" + bin + ".bin").toPath()));
        // After a successful install the install button is disabled and the Amazfit button is
        // shown.
        assertFalse(down.findViewById(R.id.btnInstall).isEnabled());
        assertEquals(View.VISIBLE, down.findViewById(R.id.btnAmazfit).getVisibility());
        assertEquals("Watch face installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheAppCopyItCopiesFromDownloadWatchFace() throws IOException {
        storage(SKINS).mkdirs();
        // With no copy in the app's own files, the source is
        // Download/WatchFace/<model>/<name>/<name>.bin, and reading it needs a grant on that
        // folder.
        write(storage("Download/WatchFace/gts/gts_3/gts_3.bin"), new byte[]{4, 5});
        DownActivity down = open("gts", "gts_3", null);
        down.findViewById(R.id.btnInstall).performClick();
        grant(down, "primary:Android/data");
        // The second grant answers the second picker, which asks for the folder holding the
        // downloaded face.
        grant(down, "primary:Download/WatchFace");
        String bin = "11a401b6f49d34cc6d5990eb2b6838dd";
        // For gts the face goes directly under SKINS, with no model-numbered subfolder as in gtr2.
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(storage(SKINS + bin + "/" + bin + ".bin").toPath()));
    }

    @Test
    public void aFaceMissingFromDownloadWatchFaceLeavesTheInstalledOneAlone() throws IOException {
        String bin = "11a401b6f49d34cc6d5990eb2b6838dd";
        // An already installed face with known bytes, so any overwrite would show.
        write(storage(SKINS + bin + "/" + bin + ".bin"), new byte[]{6, 6, 6});
        DownActivity down = open("gts", "gts_3", null);
        down.findViewById(R.id.btnInstall).performClick();
        grant(down, "primary:Android/data");
        grant(down, "primary:Download/WatchFace");
        assertEquals("Cannot read the downloaded watch face.", ShadowToast.getTextOfLatestToast());
        // The failed read leaves the installed bytes unchanged.
        assertArrayEquals(new byte[]{6, 6, 6}, Files.readAllBytes(storage(SKINS + bin + "/" + bin + ".bin").toPath()));
    }

    @Test
    public void vergeShowsOnlyTheInstructionsAndUpLeaves() throws IOException {
        DownActivity down = open("verge", "verge_3", new byte[]{1});
        assertTrue(((TextView) down.findViewById(R.id.txthelp)).getText().toString().startsWith("1. Download the watch face file."));
        // For verge only the help text shows, and there is no install button.
        assertEquals(View.GONE, down.findViewById(R.id.btnInstall).getVisibility());
        // The home item stands for the action bar's Up arrow, which finishes the screen.
        down.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(down.isFinishing());
    }
}
