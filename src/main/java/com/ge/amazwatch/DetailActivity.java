/*
 * Shows one watch face, fetches its file over HTTP into app storage and records the result in
 * preferences and the Realtime Database. onCreate reads the stored model, which picks .zip or
 * .bin, and fills the screen from the intent. If no database key came with it, it looks the face
 * up by fileid first. Download runs DownloadTask, whose result decides whether the fileid joins
 * the "_down" list, the install count rises and Install appears. Favourite and report write to
 * preferences and to the "comments" node. fileid, postkey and author are shared state that
 * reloadActivity swaps whenever another face is shown.
 */
package com.ge.amazwatch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ge.amazwatch.adapter.IssueAdapter;
import com.ge.amazwatch.fragment.DListFragment;
import com.ge.amazwatch.models.Comments;
import com.ge.amazwatch.models.Watchface;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A face's details: preview, name and author, download, install, favourite, report, and the
 * author's other faces.
 */
public class DetailActivity extends AppCompatActivity {
    /** The models whose faces are .zip files, as in DownActivity's first switch. */
    static final String[] ZIP_MODELS = {"aband7", "balance", "gtr3", "gtr3pro", "gtrmini", "gts3", "gts4", "gts4mini",
            "trex2", "falcon", "activee", "active", "cheetahsq", "cheetah", "cheetahpro", "gtr4"};
    /**
     * Leading bytes the downloaded data must start with before a .zip face is kept; checked in
     * doInBackground.
     */
    private static final byte[] ZIP_HEADER = {0x50, 0x4B, 0x03, 0x04};

    /**
     * Per-face state set by reloadActivity and read by the click handlers, so every button acts on
     * the face currently shown.
     */
    String model, fileid, author, wname, postkey, extention, issuetype;
    SharedPreferences sharedPreferences;
    DatabaseReference mDatabase;
    ImageView image;
    TextView txtname, txtauthor, txtprogress;
    Button btnDownload, btnInstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        sharedPreferences = getSharedPreferences("watchface", MODE_PRIVATE);
        // The default "verge" is not in ZIP_MODELS, so a missing preference gives .bin files.
        model = sharedPreferences.getString("model", "verge");
        // For example, model "gtr3" gives ".zip" and "gtr47" gives ".bin"; the download URL, the
        // stored file name and the zip check all use this value.
        extention = Arrays.asList(ZIP_MODELS).contains(model) ? ".zip" : ".bin";
        mDatabase = FirebaseDatabase.getInstance().getReference();

        image = findViewById(R.id.detailimage);
        txtname = findViewById(R.id.detailname);
        txtauthor = findViewById(R.id.detailauthor);
        txtprogress = findViewById(R.id.txtprogress);
        btnDownload = findViewById(R.id.btndownload);
        btnInstall = findViewById(R.id.btninstall);
        // The URL is built at click time from the "server" preference plus model/model_fileid.ext.
        // For example, gtr47 and fileid 12 give gtr47/gtr47_12.bin under the server root.
        btnDownload.setOnClickListener(v -> new DownloadTask().execute(sharedPreferences.getString("server", "https://watchfaces.example/")
                + model + "/" + model + "_" + fileid + extention));
        // DownActivity gets only the base name model_fileid and works out the rest of the path
        // itself.
        btnInstall.setOnClickListener(v -> startActivity(new Intent(this, DownActivity.class).putExtra("filename", model + "_" + fileid)));
        findViewById(R.id.btnfav).setOnClickListener(v -> addFavourite());
        findViewById(R.id.btnreport).setOnClickListener(v -> report());

        Intent intent = getIntent();
        author = intent.getStringExtra("author");
        postkey = intent.getStringExtra("postkey");
        // Parses the fileid extra as an int, so the intent must carry it as a numeric string.
        // Passing an empty image URL is enough here because the preview is loaded from the model
        // and fileid alone.
        reloadActivity(Integer.parseInt(intent.getStringExtra("fileid")), intent.getStringExtra("wname"), "", postkey);
        if (postkey == null || postkey.isEmpty()) {
            // Opened from the downloads or favourites grid, which know only the fileid.
            mDatabase.child("watchface").child(model).orderByChild("fileid").equalTo(Integer.parseInt(fileid))
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // An equalTo query can match several records; each match reloads the
                            // screen, so the last one found wins. No match leaves the intent's
                            // name and no author.
                            for (DataSnapshot child : snapshot.getChildren()) {
                                Watchface face = child.getValue(Watchface.class);
                                author = face.getAuthor();
                                // Passes the record's key as postKey, so countInstall can later
                                // find and rewrite this record.
                                reloadActivity(face.getFileid(), face.getName(), face.getImgurl(), child.getKey());
                                showAuthor();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                        }
                    });
        } else {
            showAuthor();
        }
    }

    /**
     * Called only once the author is known, either from the intent or from the lookup callback.
     */
    private void showAuthor() {
        txtauthor.setText(getString(R.string.by, author));
        if (sharedPreferences.getBoolean("showauthor", false)) {
            // commitAllowingStateLoss lets this run from a database callback that arrives after
            // the activity has saved its state, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.authorholder, new DListFragment("author", author, model)).commitAllowingStateLoss();
        }
    }

    /** Shows another face in this screen, as a tap on the author's list asks. */
    public void reloadActivity(int fileid, String name, String imgurl, String postKey) {
        // Stored as a String because it is concatenated into paths and preference lists.
        this.fileid = String.valueOf(fileid);
        wname = name;
        postkey = postKey;
        txtname.setText(name);
        txtprogress.setText("");
        // The preview URL depends only on model and fileid; the imgurl argument is not used for
        // it. The placeholder covers both loading and failure.
        Glide.with(this).load("https://watchfaces.example/" + model + "/images/" + model + "_" + fileid + ".gif")
                .apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(image);
        // Install shows only when this face's file already exists on disk, so switching faces
        // hides or shows it correctly.
        btnInstall.setVisibility(faceFile().exists() ? View.VISIBLE : View.GONE);
    }

    /** Where DownActivity and MyAdapter read the downloaded face. */
    private File faceFile() {
        String name = model + "_" + fileid;
        // Path under the app's external files directory:
        // WatchFace/model/model_fileid/model_fileid.ext, one folder per face.
        return new File(getExternalFilesDir(null) + "/WatchFace/" + model + "/" + name + "/" + name + extention);
    }

    /** Appends id to the comma-ended list stored under key, unless the list holds it already. */
    private void addToList(String key, String id) {
        String list = sharedPreferences.getString(key, "");
        // Prefixing a comma lets the first entry match too. With list "5,7," and id "7", ",5,7,"
        // contains ",7," and nothing changes. Id "57" does not match and becomes "5,7,57,". An
        // empty list becomes "7,".
        if (!("," + list).contains("," + id + ",")) {
            // apply writes asynchronously, so the entry is visible to later reads in this process
            // at once.
            sharedPreferences.edit().putString(key, list + id + ",").apply();
        }
    }

    private void addFavourite() {
        addToList(model + "_favnew", fileid);
        Toast.makeText(this, R.string.added_fav, Toast.LENGTH_SHORT).show();
    }

    private void report() {
        View view = getLayoutInflater().inflate(R.layout.dialog_report, null);
        String[] types = getResources().getStringArray(R.array.issuetype);
        // Defaults to the first type, so a report sent without tapping a row still carries one.
        issuetype = types[0];
        RecyclerView issuelist = view.findViewById(R.id.issuelist);
        issuelist.setLayoutManager(new LinearLayoutManager(this));
        // Each row tap overwrites issuetype; the send handler reads whatever was tapped last.
        issuelist.setAdapter(new IssueAdapter(this, Arrays.asList(types), position -> issuetype = types[position]));
        EditText issuetext = view.findViewById(R.id.issuetext);
        new AlertDialog.Builder(this)
                .setTitle(R.string.report)
                .setView(view)
                .setPositiveButton(R.string.send, (dialog, which) -> {
                    String text = issuetext.getText().toString().trim();
                    // Text is trimmed first, so whitespace only counts as empty; nothing is
                    // written and the dialog closes.
                    if (text.isEmpty()) {
                        Toast.makeText(this, R.string.report_empty, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Map<String, Object> update = new HashMap<>();
                    // push().getKey() only makes a new unique child key on the client; the write
                    // itself happens through updateChildren at that path.
                    update.put("/comments/" + model + "/" + mDatabase.child("comments").child(model).push().getKey(),
                            new Comments(text, fileid, issuetype).toMap());
                    mDatabase.updateChildren(update);
                    Toast.makeText(this, R.string.report_sent, Toast.LENGTH_LONG).show();
                })
                .setNegativeButton(R.string.cancl, null)
                .show();
    }

    /** Counts one more install of the face shown, writing its whole record back. */
    private void countInstall() {
        // With no database key, for example when the grid lookup found nothing, there is no record
        // to update.
        if (postkey == null || postkey.isEmpty()) {
            return;
        }
        mDatabase.child("watchface").child(model).child(postkey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Watchface face = snapshot.getValue(Watchface.class);
                if (face != null) {
                    // Read, add one and write back. For example, install 1 becomes 2 and the full
                    // record replaces the stored one.
                    face.setInstall(face.getInstall() + 1);
                    Map<String, Object> update = new HashMap<>();
                    // Writes under the snapshot's own key, which is the postkey that was read.
                    update.put("/watchface/" + model + "/" + snapshot.getKey(), face.toMap());
                    mDatabase.updateChildren(update);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /** Fetches the face file; gives null on success, else the message to show. */
    private class DownloadTask extends AsyncTaskExecutorService<String, Integer, Integer> {
        /**
         * Captured when the task is created on click, so a face swapped in by reloadActivity
         * during the download does not change where the bytes go or which id is recorded.
         */
        private final File file = faceFile();
        private final String id = fileid;

        @Override
        protected void onPreExecute() {
            // Disabled for the whole run so a second tap cannot start a parallel download;
            // onPostExecute enables it again.
            btnDownload.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(String url) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200, including a 404 for a missing file, is reported as a
                // failed download before anything is written.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return R.string.down_failed;
                }
                // Returns -1 when the server sends no length; progress is then skipped rather than
                // dividing by it.
                int length = connection.getContentLength();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream input = connection.getInputStream()) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                        if (length > 0) {
                            // Percent of the announced length. For example, 16384 of 32768 bytes
                            // gives 50.
                            publishProgress(bytes.size() * 100 / length);
                        }
                    }
                }
                byte[] data = bytes.toByteArray();
                // Creates the per-face folder on the first download; the whole body is buffered in
                // memory and written in one go.
                file.getParentFile().mkdirs();
                try (FileOutputStream output = new FileOutputStream(file)) {
                    output.write(data);
                }
                // For .zip models the file is kept only if it starts with ZIP_HEADER and
                // ArrayUtils reports the app type "watchface". DetailTest's archives with appType
                // "watchface" pass, and "app" is refused.
                if (extention.equals(".zip") && !(ArrayUtils.startsWith(data, ZIP_HEADER) && "watchface".equals(ArrayUtils.getAppType(data)))) {
                    // The file was already written, so a refused zip is removed here and leaves
                    // nothing on disk.
                    file.delete();
                    return R.string.not_watchface;
                }
                return null;
            } catch (IOException e) {
                return R.string.down_failed;
            }
        }

        @Override
        protected void onProgressUpdate(Integer progress) {
            txtprogress.setText(progress + "%");
        }

        @Override
        protected void onPostExecute(Integer error) {
            // Error holds a string resource id, or null on success, so it is passed straight to
            // setText and Toast.
            btnDownload.setEnabled(true);
            if (error != null) {
                txtprogress.setText(error);
                Toast.makeText(DetailActivity.this, error, Toast.LENGTH_LONG).show();
                return;
            }
            // Only a successful download is recorded; repeating it does not duplicate the id,
            // because addToList checks first.
            addToList(model + "_down", id);
            // Runs on every success, so each repeat download counts as one more install.
            countInstall();
            txtprogress.setText(R.string.downloaded);
            btnInstall.setVisibility(View.VISIBLE);
        }
    }
}
