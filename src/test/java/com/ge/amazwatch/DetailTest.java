/*
 * Robolectric tests of DetailActivity's download, zip check, install count, report, author list
 * and grid lookup. A local HttpServer stands in for the face server, and faces are seeded through
 * Ui. Each test opens the screen through open, which points the "server" preference at that server
 * before the activity reads it.
 */
package com.ge.amazwatch;

import static com.ge.amazwatch.Ui.add;
import static com.ge.amazwatch.Ui.face;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Paths served with a body; any other path gets a 404.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    @Before
    public void serveFaces() throws IOException {
        // Port 0 lets the system pick a free port, read back in open.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends headers with no body, which DetailActivity treats as a failed
            // download.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Builds an archive whose app.json names the given appType, so the zip check can be fed both a
     * face and a non-face.
     */
    static byte[] zip(String appType) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("app.json"));
            zip.write(("{\"app\":{\"appType\":\"" + appType + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** Opens the details of a face seeded in the database, as a picture tap in the list does. */
    private DetailActivity open(String model, int fileid, String author) {
        Ui.fresh(model);
        // Enables showauthor so the author's other faces are listed, which
        // theAuthorsOtherFacesOpenInThisScreen needs.
        Ui.prefs().edit().putString("server", "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .putBoolean("showauthor", true).apply();
        String key = add(model, face("Face " + fileid, author, "en", fileid, 0, "Sport"));
        // Passes the extras a picture tap in MainActivity's list would, including the database
        // key, so no lookup by fileid happens.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent()
                .putExtra("fileid", String.valueOf(fileid)).putExtra("author", author).putExtra("wname", "Face " + fileid)
                .putExtra("adcount", 0).putExtra("binfile", "").putExtra("postkey", key)).setup().get();
        Ui.idle();
        return detail;
    }

    /**
     * Repeats DetailActivity's storage path so the tests can check the file on disk.
     */
    private static File faceFile(DetailActivity detail, String model, int fileid, String ext) {
        String name = model + "_" + fileid;
        return new File(detail.getExternalFilesDir(null), "WatchFace/" + model + "/" + name + "/" + name + ext);
    }

    private static void download(DetailActivity detail) throws InterruptedException {
        View button = detail.findViewById(R.id.btndownload);
        button.performClick();
        Ui.idle();
        // The download finishes off the main thread, so this waits until onPostExecute has enabled
        // the button again.
        Ui.waitFor(button::isEnabled);
    }

    private static long installs(String model) {
        DataSnapshot faces = Ui.read(Ui.db().child("watchface").child(model));
        // Reads the install count of the first face under the model.
        return (Long) ((Map<?, ?>) faces.getChildren().iterator().next().getValue()).get("install");
    }

    @Test
    public void downloadingABinFaceStoresRecordsAndCountsIt() throws Exception {
        // The file is served at model/model_fileid.ext, the path DetailActivity requests.
        files.put("/gtr47/gtr47_12.bin", new byte[]{1, 2, 3});
        DetailActivity detail = open("gtr47", 12, "Ann");
        download(detail);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(faceFile(detail, "gtr47", 12, ".bin").toPath()));
        assertEquals("12,", Ui.prefs().getString("gtr47_down", ""));
        assertEquals(1, installs("gtr47"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btninstall).getVisibility());

        download(detail);
        // A second download leaves the list at "12," but raises installs to 2.
        assertEquals("12,", Ui.prefs().getString("gtr47_down", ""));
        assertEquals(2, installs("gtr47"));

        detail.findViewById(R.id.btninstall).performClick();
        Intent install = shadowOf(detail).getNextStartedActivity();
        assertEquals(DownActivity.class.getName(), install.getComponent().getClassName());
        // Install passes only the base name, without folder or extension.
        assertEquals("gtr47_12", install.getStringExtra("filename"));
    }

    @Test
    public void aZipFaceMustBeAWatchFace() throws Exception {
        files.put("/gtr3/gtr3_7.zip", zip("watchface"));
        files.put("/gtr3/gtr3_8.zip", zip("app"));
        DetailActivity detail = open("gtr3", 7, "Ann");
        download(detail);
        assertTrue(faceFile(detail, "gtr3", 7, ".zip").exists());
        assertEquals("7,", Ui.prefs().getString("gtr3_down", ""));

        detail = open("gtr3", 8, "Ann");
        download(detail);
        // The refused zip is removed from disk, is not recorded and adds no install.
        assertFalse(faceFile(detail, "gtr3", 8, ".zip").exists());
        assertEquals("", Ui.prefs().getString("gtr3_down", ""));
        assertEquals("The file is not a watch face.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, installs("gtr3"));
    }

    @Test
    public void aMissingFileIsRefused() throws Exception {
        // No file is served for this path, so the server answers 404.
        DetailActivity detail = open("gts", 3, "Ann");
        download(detail);
        assertFalse(faceFile(detail, "gts", 3, ".bin").exists());
        assertEquals("", Ui.prefs().getString("gts_down", ""));
        assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
    }

    private static void report(DetailActivity detail, String text) {
        detail.findViewById(R.id.btnreport).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.idle();
        ((RecyclerView) dialog.findViewById(R.id.issuelist)).findViewHolderForAdapterPosition(2).itemView.performClick();
        ((EditText) dialog.findViewById(R.id.issuetext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    @Test
    public void aReportIsWrittenAndAnEmptyOneRefused() {
        DetailActivity detail = open("gts", 3, "Ann");
        // Whitespace only is refused, and nothing is written under "comments".
        report(detail, "  ");
        assertEquals("Please describe the problem.", ShadowToast.getTextOfLatestToast());
        assertFalse(Ui.read(Ui.db().child("comments")).exists());

        report(detail, "Wrong time");
        DataSnapshot comment = Ui.read(Ui.db().child("comments").child("gts")).getChildren().iterator().next();
        // A stored comment holds the text, the fileid as a string and the chosen issue type.
        assertEquals(Map.of("text", "Wrong time", "fileid", "3", "issuetype", "Broken image"), comment.getValue());
    }

    @Test
    public void theAuthorsOtherFacesOpenInThisScreen() {
        DetailActivity detail = open("gtr2", 3, "Ann");
        add("gtr2", face("Other", "Ann", "en", 4, 0, "Sport"));
        add("gtr2", face("Not hers", "Bob", "en", 5, 0, "Sport"));
        Ui.idle();
        RecyclerView others = detail.findViewById(R.id.messagesList);
        // Faces 3 and 4 by Ann are listed; Bob's face is left out.
        assertEquals(2, others.getAdapter().getItemCount());
        // Tapping a listed picture reloads this screen instead of opening a new one.
        others.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_image).performClick();
        assertEquals("Other", ((TextView) detail.findViewById(R.id.detailname)).getText().toString());
    }

    @Test
    public void openedFromAGridItLooksTheFaceUp() {
        Ui.fresh("gts");
        Ui.prefs().edit().putString("gts_favnew", "4,").apply();
        add("gts", face("Moon", "Bob", "en", 4, 0, "Sport"));
        MainActivity main = Ui.main();
        main.findViewById(R.id.navigation_fav).performClick();
        Ui.idle();
        main.findViewById(R.id.btndown).performClick();
        // The intent started from the favourites grid is fed to a new DetailActivity, which fills
        // in name and author from the database lookup.
        DetailActivity detail = (DetailActivity) Robolectric.buildActivity(DetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Ui.idle();
        assertEquals("Moon", ((TextView) detail.findViewById(R.id.detailname)).getText().toString());
        assertEquals("by Bob", ((TextView) detail.findViewById(R.id.detailauthor)).getText().toString());
    }
}
