/*
 * Runs the install flows with Build.VERSION.SDK_INT forced to 29. At that level the app writes
 * straight into SKINS through File paths, with no access dialog or picker. installedFace lays down
 * the folder of a face installed by the companion app so that the install screen lists it.
 * download gives the path where a downloaded face sits in the app's external files directory. The
 * tests cover replacing a chosen installed face, remembering that choice in binname and binset,
 * refusing a missing download, and installing and deleting from MainActivity's downloads tab.
 */
package com.ge.amazwatch;

import static com.ge.amazwatch.DownTest.SKINS;
import static com.ge.amazwatch.DownTest.storage;
import static com.ge.amazwatch.DownTest.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Below Android 11 the app reaches the companion app's folder through File paths. */
@RunWith(RobolectricTestRunner.class)
public class LegacyStorageTest {

    @Before
    public void android10() {
        // Makes every version check in the app see Android 10 for the test that follows.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
    }

    @After
    public void back() {
        // Sets the field back to 35 after each test, so later code in the same run does not stay
        // on the legacy path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    private static File download(String model, String id) {
        // For example, gtr47 with id 5 gives WatchFace/gtr47/gtr47_5/gtr47_5.bin. The extension is
        // always .bin here.
        String name = model + "_" + id;
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "WatchFace/" + model + "/" + name + "/" + name + ".bin");
    }

    /** A face that the companion app has installed, as getwfList looks for it. */
    private static File installedFace() throws IOException {
        // The face folder is named abc and holds abc.bin, infos.xml and a preview.
        File face = storage(SKINS + "abc/abc.bin");
        write(face, new byte[]{0});
        write(storage(SKINS + "abc/infos.xml"), new byte[]{0});
        try (FileOutputStream png = new FileOutputStream(storage(SKINS + "abc/preview.png"))) {
            // A real 4x4 PNG is encoded, so the preview can be decoded when the list shows it.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        return face;
    }

    @Test
    public void choosingAnInstalledFaceReplacesItThenTheNextVisitGoesStraightThere() throws IOException {
        File face = installedFace();
        DownActivity down = DownTest.open("gts", "gts_3", new byte[]{1, 2});
        RecyclerView installed = down.findViewById(R.id.recyclewf);
        // The single abc face is the only installed face listed.
        assertEquals(1, installed.getAdapter().getItemCount());
        // Clicking the row picks abc as the face to overwrite.
        installed.getChildAt(0).performClick();
        down.findViewById(R.id.btnInstall).performClick();
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(face.toPath()));
        // The choice is stored, and binset marks that a target is known.
        assertEquals("abc", Ui.prefs().getString("binname", ""));
        assertTrue(Ui.prefs().getBoolean("binset", false));

        // New bytes for the same face show whether the next visit writes fresh content.
        write(download("gts", "3"), new byte[]{3});
        // Rebuilding from the same intent acts as the next visit. With binset stored, the list is
        // hidden and install writes straight to abc.
        down = Robolectric.buildActivity(DownActivity.class, down.getIntent()).setup().get();
        assertEquals(View.GONE, down.findViewById(R.id.recyclewf).getVisibility());
        down.findViewById(R.id.btnInstall).performClick();
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(face.toPath()));
    }

    @Test
    public void aMissingDownloadIsNotTakenForInstalled() throws IOException {
        installedFace();
        // No download exists, yet an installed face can still be chosen.
        DownActivity down = DownTest.open("gts", "gts_3", null);
        ((RecyclerView) down.findViewById(R.id.recyclewf)).getChildAt(0).performClick();
        down.findViewById(R.id.btnInstall).performClick();
        assertEquals("Cannot read the downloaded watch face.", ShadowToast.getTextOfLatestToast());
        // A failed read stores no binname, so the failed attempt does not save the choice.
        assertFalse(Ui.prefs().contains("binname"));

        // For gts2 the install button alone fails the same way, and the Amazfit button stays
        // hidden.
        down = DownTest.open("gts2", "gts2_3", null);
        down.findViewById(R.id.btnInstall).performClick();
        assertEquals("Cannot read the downloaded watch face.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, down.findViewById(R.id.btnAmazfit).getVisibility());
    }

    @Test
    public void downloadsTabDeletesAndInstallsWithBinset() throws IOException {
        Ui.fresh("gtr47");
        // gtr47_down is a comma-terminated id list. Only ids 5 and 7 get files below, and binset
        // with binname xyz sends installs to SKINS/xyz/xyz.bin.
        Ui.prefs().edit().putString("gtr47_down", "5,15,7,").putBoolean("binset", true).putString("binname", "xyz").apply();
        write(download("gtr47", "5"), new byte[]{5, 5});
        write(download("gtr47", "7"), new byte[]{7});
        MainActivity main = Ui.main();
        main.findViewById(R.id.navigation_down).performClick();
        Ui.idle();
        GridView grid = main.findViewById(R.id.listview);
        View first = grid.getChildAt(0);
        // Delete controls are shown on each downloaded cell.
        assertEquals(View.VISIBLE, first.findViewById(R.id.laydelete).getVisibility());

        first.findViewById(R.id.btninstall).performClick();
        // The first cell installs the {5, 5} file, which is id 5, into the remembered xyz target.
        assertArrayEquals(new byte[]{5, 5}, Files.readAllBytes(storage(SKINS + "xyz/xyz.bin").toPath()));
        assertEquals("Watch face installed.", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(1).findViewById(R.id.btninstall).performClick();
        // The second cell fails to read, which fits id 15 from the stored list, since it has no
        // file.
        assertEquals("Cannot read the downloaded watch face.", ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.btndelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // Deleting the first cell removes its "5," entry, its folder on disk, and its grid cell.
        assertEquals("15,7,", Ui.prefs().getString("gtr47_down", ""));
        assertFalse(download("gtr47", "5").getParentFile().exists());
        assertEquals(2, ((GridView) main.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
