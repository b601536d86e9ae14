/*
 * Copies a downloaded watch face file over a face that the phone's companion watch app keeps under
 * its external files folder, and shows help for models it cannot handle this way. onCreate reads
 * the stored model, picks the ".zip" or ".bin" extension and a per-model target folder and file
 * name, then either shows help only or calls showGrid. On Android 11 and later, showGrid goes
 * through the Storage Access Framework: callPermission checks for a persisted Android/data tree
 * grant, and commonCopy and copyfile11 create the folders and file through DocumentsContract
 * before copyDWFiles streams the bytes. On older versions, finalSync1 copies by plain File paths
 * into a fixed folder, or finalSync2 lists existing faces so the user can pick one to overwrite.
 * The private "watchface" preferences carry state between these steps and between launches: model,
 * binname, binset, safuri, dwuri and gts2path. A banner ad is loaded once the ad container has
 * been laid out.
 */
package com.ge.amazwatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ge.amazwatch.adapter.WFListAdapter;
import com.ge.amazwatch.models.WFItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds the per-screen state read by every copy path: model, extention, the two target-path fields
 * and downpath must be set in onCreate before showGrid or any click handler runs.
 */
public class DownActivity extends AppCompatActivity {
    /**
     * model comes from the "model" preference, defaulting to "verge"; filename is the intent extra
     * "filename", and the part after its first underscore becomes fileid.
     */
    String model, filename;
    /**
     * Folder in the app's own external files dir where the downloaded face is expected; the file
     * itself is downpath + filename + extention.
     */
    private String downpath;

    ImageView imageWF, imagefit, imgarrow;
    Button btnInstall, btnAmazfit;
    TextView txthelp, txtnote, txtpp;
    RecyclerView recyclerView;
    FrameLayout adContainerView;
    SharedPreferences sharedPreferences;
    WFItem itemface;
    LinearLayout layreplace, layleft;
    /**
     * Target folder relative to the external storage root, used by the File-based paths before
     * Android 11; onCreate appends a numbered subfolder for some models, e.g. "gtr2" gives
     * ".../watch_skin_local/64/".
     */
    private String amazfitFacePath = "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/";
    /**
     * Same target folder expressed relative to the granted Android/data tree, so it starts at the
     * package folder; showGrid appends the numbered subfolder and commonCopy can replace the whole
     * value for a second copy.
     */
    private String amazfitFacePathsaf = "/com.huami.watch.hmwatchmanager/files/watch_skin_local/";
    /**
     * extention is ".zip" or ".bin" as chosen in onCreate; fileid only feeds the preview image URL
     * in finalSync2.
     */
    private String extention, fileid;
    /**
     * Absolute base folder without any per-model suffix, so copyVersionFile can reach sibling
     * numbered folders.
     */
    private final String fullpath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/" ;
    /**
     * Streams handed from copyfile11 to copyDWFiles, which closes both; they are reassigned before
     * each copy.
     */
    FileOutputStream dwoutput = null;
    FileInputStream dwinput = null;
    /**
     * Both the back callback registered in onCreate and the toolbar home button go through this
     * dispatcher, so both end in finish().
     */
    private final OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();

    /**
     * Order matters here: preferences, extention and downpath must be set before the model switch,
     * because showGrid and the click handlers it installs read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Replace Watchface");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        sharedPreferences = this.getSharedPreferences("watchface", Context.MODE_PRIVATE);
        model = sharedPreferences.getString("model", "verge");
        // Stores the base path first; models with a numbered subfolder overwrite "gts2path" below,
        // so any other model leaves the base folder stored.
        sharedPreferences.edit().putString("gts2path", amazfitFacePath).apply();

        // Listed models get ".zip" and every other model, including "gts2" and "trexpro", gets
        // ".bin"; the extension decides both the source file name and the target file name.
        switch (model) {
            case "aband7":
            case "balance":
            case "gtr3":
            case "gtr3pro":
            case "gtrmini":
            case "gts3":
            case "gts4":
            case "gts4mini":
            case "trex2":
            case "falcon":
            case "activee":
            case "active":
            case "cheetahsq":
            case "cheetah":
            case "cheetahpro":
            case "gtr4":
                extention = ".zip";
                break;
            default:
                extention = ".bin";
        }
        txthelp = findViewById(R.id.txthelp);
        txtnote = findViewById(R.id.note);
        imageWF = findViewById(R.id.imageWF);
        imagefit = findViewById(R.id.imagefit);
        btnInstall = findViewById(R.id.btnInstall);
        btnAmazfit = findViewById(R.id.btnAmazfit);
        layreplace = findViewById(R.id.layreplace);
        imgarrow = findViewById(R.id.imgarrow);
        layleft = findViewById(R.id.layleft);
        // Hidden until a copy succeeds; copyDWFiles and the install handlers in finalSync1 and
        // finalSync2 reveal it.
        btnAmazfit.setVisibility(View.GONE);

        filename = getIntent().getStringExtra("filename");
        // Splitting on "_" takes the second piece, e.g. "gts_123" gives fileid "123", and "a_b_c"
        // gives "b".
        if (filename != null) {
            String[] id = filename.split("_");
            fileid = id[1];
        }
        // Example: model "gts2" and filename "gts2_42" give
        // <externalFilesDir>/WatchFace/gts2/gts2_42/, with the face at gts2_42.bin inside.
        downpath = getExternalFilesDir(null) + "/WatchFace/" + model + "/" + filename + "/";
        TextView txttitle = findViewById(R.id.txttitle);
        recyclerView = findViewById(R.id.recyclewf);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setVisibility(View.GONE);
        txtpp = findViewById(R.id.txtpp);
        // LinkMovementMethod is what makes the anchor in the HTML text respond to taps.
        txtpp.setMovementMethod(LinkMovementMethod.getInstance());
        txtpp.setText(Html.fromHtml("<a href=\"https://watchfaces.example/policy/ppwatch.html\">View App Privacy Policy</a>"));

        // Chooses the screen per model. "verge" and "stratos" get help text only. Models with a
        // numbered subfolder store a fixed binname, set binset and store the extended
        // amazfitFacePath before showGrid, because showGrid's pre-Android 11 branch reads binset
        // and finalSync1 reads amazfitFacePath. Models without a case keep the inflated layout
        // untouched.
        switch (Objects.requireNonNull(model)) {
            case "verge":
                txthelp.setText(getVergeHelp());
                recyclerView.setVisibility(View.GONE);
                btnInstall.setVisibility(View.GONE);
                layreplace.setVisibility(View.GONE);
                txttitle.setText("Amazfit Verge");
                break;
            case "stratos":
                txthelp.setText(getVergeHelp());
                recyclerView.setVisibility(View.GONE);
                btnInstall.setVisibility(View.GONE);
                layreplace.setVisibility(View.GONE);
                txttitle.setText("Amazfit Stratos 1/3 & Pace");
                break;
            case "vergel":
                showGrid();
                txttitle.setText("Amazfit Verge Lite");
                break;
            case "trex":
                showGrid();
                txttitle.setText("Amazfit T-Rex");
                break;
            case "amazx":
                showGrid();
                txttitle.setText("Amazfit X Band");
                break;
            case "gts":
                showGrid();
                txttitle.setText("Amazfit GTS");
                break;
            case "gtr2":
                txttitle.setText("Amazfit GTR 2/2e");
                sharedPreferences.edit().putString("binname", "d7ed4896529a1c1fb9acc8e4f4c0f5c4").apply();
                sharedPreferences.edit().putBoolean("binset", true).apply();
                // The suffix is appended to the field once per activity instance, giving
                // ".../watch_skin_local/64/", and the result is stored as "gts2path".
                amazfitFacePath += "64/";
                sharedPreferences.edit().putString("gts2path", amazfitFacePath).apply();
                showGrid();
                break;
            case "gtr3":
                txttitle.setText("Amazfit GTR 3");
                sharedPreferences.edit().putString("binname", "dxCzwXeNzltMDVapUZtqVcJdeqRnUfKf").apply();
                sharedPreferences.edit().putBoolean("binset", true).apply();
                amazfitFacePath += "227/";
                sharedPreferences.edit().putString("gts2path", amazfitFacePath).apply();
                showGrid();
                break;
            case "gtr3pro":
                txttitle.setText("Amazfit GTR 3 Pro");
                sharedPreferences.edit().putString("binname", "YVSfQqCBkhIltIRfLdFeczinSEKoROIl").apply();
                sharedPreferences.edit().putBoolean("binset", true).apply();
                amazfitFacePath += "230/";
                sharedPreferences.edit().putString("gts2path", amazfitFacePath).apply();
                showGrid();
                break;
            case "trexpro":
                txttitle.setText("Amazfit T-Rex Pro");
                sharedPreferences.edit().putString("binname", "9037be9595ef4e7186aeefc25afc8d98").apply();
                sharedPreferences.edit().putBoolean("binset", true).apply();
                amazfitFacePath += "200/";
                sharedPreferences.edit().putString("gts2path", amazfitFacePath).apply();
                showGrid();
                break;
            case "gts2":
                txttitle.setText("Amazfit GTS 2/2e");
                sharedPreferences.edit().putString("binname", "6738b4b57e566f14a91365309c92448e").apply();
                sharedPreferences.edit().putBoolean("binset", true).apply();
                amazfitFacePath += "78/";
                sharedPreferences.edit().putString("gts2path", amazfitFacePath).apply();
                showGrid();
                break;
            case "gtsmini":
                txttitle.setText("Amazfit GTS 2 mini");
                sharedPreferences.edit().putString("binname", "9dd4668a2762a86e8b837b933a23efe4").apply();
                sharedPreferences.edit().putBoolean("binset", true).apply();
                amazfitFacePath += "92/";
                sharedPreferences.edit().putString("gts2path", amazfitFacePath).apply();
                showGrid();
                break;
            case "gts3":
                txttitle.setText("Amazfit GTS 3");
                sharedPreferences.edit().putString("binname", "HsSRjQibWmvYrPAibarMspiwmUywbcCG").apply();
                sharedPreferences.edit().putBoolean("binset", true).apply();
                amazfitFacePath += "225/";
                sharedPreferences.edit().putString("gts2path", amazfitFacePath).apply();
                showGrid();
                break;
            case "gtr42":
                txttitle.setText("Amazfit GTR 42mm");
                showGrid();
                break;
            case "gtr47":
                txttitle.setText("Amazfit GTR 47mm");
                showGrid();
                break;
            case "trex2":
                txttitle.setText("Amazfit T-Rex 2/Ultra");
                showGrid();
                break;
        }

        // Opens the companion app through its launcher intent; when the package manager returns no
        // launch intent, a toast is shown instead.
        btnAmazfit.setOnClickListener(v -> {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.huami.watch.hmwatchmanager");
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(launchIntent);
            } else Toast.makeText(DownActivity.this, R.string.appnotf, Toast.LENGTH_LONG).show();
        });
        adContainerView = findViewById(R.id.adView_container);
        // Since we're loading the banner based on the adContainerView size, we need
        // to wait until this view is laid out before we can get the width.
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });
        // Enabled from creation, so back always closes this screen rather than passing the event
        // on.
        onBackPressedDispatcher.addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    // Called before the activity is destroyed
    @Override
    protected void onDestroy() {
        // adView stays null until the posted loadBanner runs, hence the null checks in these
        // lifecycle methods.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    // Called when returning to the activity
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    // Called when leaving the activity
    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    /**
     * Picks the copy path by platform level. From Android 11 (API 30) on, other apps' Android/data
     * folders are not reachable through File, so binset is cleared, the SAF path is extended with
     * the model's subfolder and replace11 installs the copy button; models without a numbered
     * subfolder set binname here instead. On older versions, binset decides between copying
     * straight into a known folder with finalSync1 and picking an existing face with finalSync2.
     */
    private void showGrid() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            txtnote.setText(R.string.note1);
            // binset is read only in the pre-Android 11 branch below, so clearing it here makes a
            // later run on that branch start from the face list.
            sharedPreferences.edit().putBoolean("binset", false).apply();
            switch (model) {
                case "trexpro":
                    imagefit.setImageResource(R.drawable.trexpro);
                    // Example: the field starts as "/com.../watch_skin_local/" per instance, so
                    // this makes ".../watch_skin_local/200/" for the copy in copyfile11.
                    amazfitFacePathsaf += "200/";
                    replace11();
                    break;
                case "gtr2":
                    imagefit.setImageResource(R.drawable.gtr2);
                    amazfitFacePathsaf += "64/";
                    replace11();
                    break;
                case "gtr3":
                    imagefit.setImageResource(R.drawable.gtr3);
                    amazfitFacePathsaf += "227/";
                    replace11();
                    break;
                case "gtr3pro":
                    imagefit.setImageResource(R.drawable.gtr3);
                    amazfitFacePathsaf += "230/";
                    replace11();
                    break;
                case "gts2":
                    imagefit.setImageResource(R.drawable.gts2);
                    amazfitFacePathsaf += "78/";
                    replace11();
                    break;
                case "gts3":
                    imagefit.setImageResource(R.drawable.gts2);
                    amazfitFacePathsaf += "225/";
                    replace11();
                    break;
                case "gtsmini":
                    imagefit.setImageResource(R.drawable.gts2);
                    amazfitFacePathsaf += "92/";
                    replace11();
                    break;
                case "vergel":
                    sharedPreferences.edit().putString("binname", "374b099bb253917f1bf15fbd15c45e32").apply();
                    imagefit.setImageResource(R.drawable.vergel);
                    replace11();
                    break;
                case "gts":
                    sharedPreferences.edit().putString("binname", "11a401b6f49d34cc6d5990eb2b6838dd").apply();
                    imagefit.setImageResource(R.drawable.gts);
                    replace11();
                    break;
                case "trex":
                    sharedPreferences.edit().putString("binname", "b72a6664d83a831176f6796593736349").apply();
                    imagefit.setImageResource(R.drawable.trex);
                    replace11();
                    break;
                case "gtr42":
                    sharedPreferences.edit().putString("binname", "02ec03ec652e466302cd82759dc75255").apply();
                    imagefit.setImageResource(R.drawable.gtr42);
                    replace11();
                    break;
                case "gtr47":
                    sharedPreferences.edit().putString("binname", "bd5a718a4f1a3035b258dd0b34d69d50").apply();
                    imagefit.setImageResource(R.drawable.gtr47);
                    replace11();
                    break;
                // These two models get help text only, with no grid, button or replace layout.
                case "amazx":
                case "trex2":
                    txthelp.setText(getSeriesHelp());
                    recyclerView.setVisibility(View.GONE);
                    btnInstall.setVisibility(View.GONE);
                    layreplace.setVisibility(View.GONE);
                    break;
            }
        } else {
            txtnote.setVisibility(View.GONE);
            txtpp.setVisibility(View.GONE);
            if (sharedPreferences.getBoolean("binset", false)) {
                finalSync1();
            } else finalSync2();
        }
    }

    /**
     * Shows the source-and-target layout and sets the install handler. That handler needs the
     * Android/data grant first; the source is the downloaded file if it is readable, else the
     * stored Download/WatchFace grant, and if neither is available it asks for that grant through
     * dwdialogNotice.
     */
    private void replace11() {
        txthelp.setText(getGTRHelp33());
        imageWF.setVisibility(View.GONE);
        layleft.setVisibility(View.GONE);
        layreplace.setVisibility(View.VISIBLE);
        imgarrow.setVisibility(View.VISIBLE);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means dialogNotice was shown; the copy then continues from
                // myuriActivityResultLauncher once a folder is picked.
                if (callPermission()) {
                    String backup = downpath + filename + extention;
                    File backupfile = new File(backup);
                    if (backupfile.canRead()) {
                        commonCopy();
                    } else {
                        Uri dw = Uri.parse(sharedPreferences.getString("dwuri", ""));
                        // The stored grant is recognised by the URI suffix, the encoded form of
                        // the document id "primary:Download/WatchFace" that dwdialogNotice
                        // requests.
                        if (dw.toString().endsWith("primary%3ADownload%2FWatchFace")) {
                            commonCopy();
                        } else dwdialogNotice();
                    }
                }
            }
        });
    }

    /**
     * Copies into the model's folder, then for "gtr2", "gts2" and "gts3" repeats the copy into a
     * second numbered folder by replacing amazfitFacePathsaf; "gts2" also uses a different stored
     * binname for the second copy. Both replaced values remain in effect after this returns.
     */
    private void commonCopy() {
        copyfile11();
        switch (model) {
            case "gtr2":
                amazfitFacePathsaf = "/com.huami.watch.hmwatchmanager/files/watch_skin_local/209/";
                copyfile11();
                break;
            case "gts2":
                sharedPreferences.edit().putString("binname", "b98ef674cb9571d60856310402b28fff").apply();
                amazfitFacePathsaf = "/com.huami.watch.hmwatchmanager/files/watch_skin_local/210/";
                copyfile11();
                break;
            case "gts3":
                amazfitFacePathsaf = "/com.huami.watch.hmwatchmanager/files/watch_skin_local/224/";
                copyfile11();
                break;

        }

    }

    /**
     * Accepts only a stored "safuri" ending in the encoded form of "primary:Android/data"; any
     * other stored value is cleared before the check. Without a matching persisted grant it shows
     * dialogNotice and returns false.
     */
    private boolean callPermission() {
        if (!sharedPreferences.getString("safuri", "").endsWith("primary%3AAndroid%2Fdata")) {
            sharedPreferences.edit().putString("safuri", "").apply();
        }
        Uri uri = Uri.parse(sharedPreferences.getString("safuri", ""));
        if (arePermissionsGranted(uri)) return true;
        else {
            dialogNotice();
        }
        return false;
    }

    /**
     * Linear scan of the app's persisted grants for a URI equal to the given one; it does not look
     * at the read or write flags of the grant.
     */
    private boolean arePermissionsGranted(Uri uri) {
        List<UriPermission> persR = getContentResolver().getPersistedUriPermissions();
        boolean valid = false;
        for (int i = 0; i < persR.size(); i++) {
            Uri targeted = persR.get(i).getUri();
            if (targeted.equals(uri)) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    /**
     * Explains the need for access, and on continue opens the system folder picker starting at
     * primary:Android/data through EXTRA_INITIAL_URI. If no picker exists, a toast is shown.
     * Cancel does nothing.
     */
    private void dialogNotice() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();

// Inflate and set the layout for the dialog
// Pass null as the parent view because its going in the dialog layout
        builder.setTitle(R.string.speaccess);
        builder.setView(inflater.inflate(R.layout.dialog, null))
// Add action buttons
                .setPositiveButton(R.string.contine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        Uri uri = DocumentsContract.buildDocumentUri(
                                "com.android.externalstorage.documents", "primary:Android/data");
                        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                        try {
                            myuriActivityResultLauncher.launch(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(DownActivity.this, R.string.no_file_pk, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancl, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.create();
        builder.show();
    }

    //-------grant uri ---------------------------
    ActivityResultLauncher<Intent> myuriActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Registered as a field initializer so that registration happens before the
                    // activity starts, as the Activity Result API requires. Only a picked tree
                    // ending in the encoded "primary:Android/data" is kept: the grant is
                    // persisted, stored as "safuri", and the copy proceeds with the same source
                    // choice as the install handler in replace11. Any other folder gets a toast
                    // and nothing is stored.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null) {
                            Uri treeUri = data.getData();
                            if (treeUri != null) {
                                if (treeUri.toString().endsWith("primary%3AAndroid%2Fdata")) {
                                    // Masks the returned flags down to read and write, the only
                                    // flags takePersistableUriPermission takes.
                                    final int takeFlags = (data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                                    DownActivity.this.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                                    sharedPreferences.edit().putString("safuri", String.valueOf(treeUri)).apply();
                                    String backup = downpath + filename + extention;
                                    File backupfile = new File(backup);
                                    if (backupfile.canRead()) {
                                        commonCopy();
                                    } else {
                                        Uri dw = Uri.parse(sharedPreferences.getString("dwuri", ""));
                                        if (dw.toString().endsWith("primary%3ADownload%2FWatchFace")) {
                                            commonCopy();
                                        } else dwdialogNotice();
                                    }
                                } else Toast.makeText(DownActivity.this, R.string.notaccess, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
    //--------------read access for dw path------------------
    private void dwdialogNotice() {

        // Same dialog pattern as dialogNotice, but the picker starts at primary:Download/WatchFace
        // and its result goes to dluriActivityResultLauncher.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();

// Inflate and set the layout for the dialog
// Pass null as the parent view because its going in the dialog layout
        builder.setTitle(R.string.speaccess);
        builder.setView(inflater.inflate(R.layout.dialogdw, null))
// Add action buttons
                .setPositiveButton(R.string.contine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        Uri uri = DocumentsContract.buildDocumentUri(
                                "com.android.externalstorage.documents", "primary:Download/WatchFace");
                        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                        try {
                            dluriActivityResultLauncher.launch(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(DownActivity.this, "No file picker found", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancl, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.create();
        builder.show();
    }

    //---------access for downloads/watchface------------
    ActivityResultLauncher<Intent> dluriActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Reached only after the Android/data grant is in place, since dwdialogNotice
                    // is called from callers that have already passed or just stored that grant,
                    // so a matching Download/WatchFace pick is persisted as "dwuri" and commonCopy
                    // runs right away.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null) {
                            Uri treeUri = data.getData();
                            if (treeUri != null) {
                                if (treeUri.toString().endsWith("primary%3ADownload%2FWatchFace")) {
                                    final int takeFlags = (data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                                    DownActivity.this.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                                    sharedPreferences.edit().putString("dwuri", String.valueOf(treeUri)).apply();
                                    commonCopy();
                                } else Toast.makeText(DownActivity.this, R.string.select_folder, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });

    /**
     * Streams the source into the target, then disables and greys the install button and reveals
     * the companion app button. An IOException shows can_t_read and leaves the button enabled.
     */
    private void copyDWFiles() {
        try {
            byte[] buffer = new byte[4096];
            int read;
            // Uses the dwinput and dwoutput streams set by copyfile11. Both are closed in finally,
            // so each copy must open fresh streams first. The target is only emptied here, once
            // the source is open, so a shorter new face leaves no trailing bytes of the previous one.
            dwoutput.getChannel().truncate(0);
            while ((read = dwinput.read(buffer)) != -1) {
                dwoutput.write(buffer, 0, read);
            }
            // The toast is tied to the button still being enabled, so when commonCopy copies twice
            // for "gtr2", "gts2" or "gts3" the user sees it once.
            if (btnInstall.isEnabled()) Toast.makeText(this, R.string.txtdone, Toast.LENGTH_LONG).show();
            btnInstall.setEnabled(false);
            btnInstall.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.divider)));
            btnAmazfit.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            Toast.makeText(this, R.string.can_t_read, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            try {
                if (dwoutput != null) dwoutput.close();
                if (dwinput != null) dwinput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Copies the watch face into the app folder through the SAF tree, creating the folders and file if missing
    private void copyfile11() {
        // Builds each document URI by appending amazfitFacePathsaf to the granted tree's document
        // id, then makes sure the numbered folder, the binname folder and the binname file exist,
        // in that order, before opening the file.
        String backup = downpath + filename + extention;
        File backfile = new File(backup);
                try {
                    Uri oriuri =Uri.parse(sharedPreferences.getString("safuri", ""));
                    Uri parentUri = DocumentsContract.buildDocumentUriUsingTree(oriuri, DocumentsContract.getTreeDocumentId(oriuri) + amazfitFacePathsaf);
                    DocumentFile documentFile = DocumentFile.fromSingleUri(this, parentUri);
                    if (!documentFile.exists()) {
                        // Splits at the slash before the last segment: ".../watch_skin_local/200/"
                        // gives target ".../watch_skin_local/" and dirname "200". Only this one
                        // level is created, so the parent must already exist.
                        String target = amazfitFacePathsaf.substring(0, amazfitFacePathsaf.lastIndexOf("/", amazfitFacePathsaf.length() - 2)+ 1);
                        String dirname = amazfitFacePathsaf.substring(amazfitFacePathsaf.lastIndexOf("/", amazfitFacePathsaf.length() - 2)+ 1, amazfitFacePathsaf.length() - 1);
                        parentUri = DocumentsContract.buildDocumentUriUsingTree(oriuri, DocumentsContract.getTreeDocumentId(oriuri) + target);
                        DocumentsContract.createDocument(getContentResolver(), parentUri, DocumentsContract.Document.MIME_TYPE_DIR, dirname);
                    }
                    // Second level: a folder named by the stored binname inside the numbered
                    // folder, created if missing.
                    parentUri = DocumentsContract.buildDocumentUriUsingTree(oriuri, DocumentsContract.getTreeDocumentId(oriuri) + amazfitFacePathsaf + sharedPreferences.getString("binname", "")+"/");
                    DocumentFile binFolder = DocumentFile.fromSingleUri(this, parentUri);
                    if (!binFolder.exists()) {
                        parentUri = DocumentsContract.buildDocumentUriUsingTree(oriuri, DocumentsContract.getTreeDocumentId(oriuri) + amazfitFacePathsaf);
                        DocumentsContract.createDocument(getContentResolver(), parentUri, DocumentsContract.Document.MIME_TYPE_DIR, sharedPreferences.getString("binname", ""));
                    }
                    Uri dwuri = DocumentsContract.buildDocumentUriUsingTree(oriuri, DocumentsContract.getTreeDocumentId(oriuri) + amazfitFacePathsaf + sharedPreferences.getString("binname", "") + "/"
                            + sharedPreferences.getString("binname", "")  + extention);
                    DocumentFile documentbin = DocumentFile.fromSingleUri(this, dwuri);
                    if (!documentbin.exists()) {
                        parentUri = DocumentsContract.buildDocumentUriUsingTree(oriuri, DocumentsContract.getTreeDocumentId(oriuri) + amazfitFacePathsaf + sharedPreferences.getString("binname", "")  + "/");
                        DocumentsContract.createDocument(getContentResolver(), parentUri, "*/*", sharedPreferences.getString("binname", "") + extention);
                    }
                    // Mode "rw" keeps the target as it is until copyDWFiles has an open source.
                    ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(dwuri, "rw");
                    // Prefers the readable downloaded file; otherwise it reads through the
                    // Download/WatchFace grant. If neither source is available, nothing is copied
                    // and no message is shown.
                    if (pfd != null) {
                        dwoutput = new FileOutputStream(pfd.getFileDescriptor());
                        if (backfile.canRead()) {
                            Log.e("read","true");
                            dwinput = new FileInputStream(backfile);
                            copyDWFiles();
                        } else {
                            Uri dw = Uri.parse(sharedPreferences.getString("dwuri", ""));
                            if (dw.toString().endsWith("primary%3ADownload%2FWatchFace")) {
                                Log.e("read","false");
                                // Mirrors the downpath layout inside the granted tree, e.g. model
                                // "gts2" and filename "gts2_42" give
                                // ".../gts2/gts2_42/gts2_42.bin" under
                                // "primary:Download/WatchFace".
                                parentUri = DocumentsContract.buildDocumentUriUsingTree(dw, DocumentsContract.getTreeDocumentId(dw) + "/" + model + "/" + filename + "/" + filename + extention);
                                dwinput = (FileInputStream) getContentResolver().openInputStream(parentUri);
                                copyDWFiles();
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Toast.makeText(DownActivity.this, R.string.wfnotf, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }catch (FileNotFoundException e) {
                    Toast.makeText(DownActivity.this, R.string.can_t_read, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
    }

    /**
     * Pre-Android 11 path for a known target folder, external root + amazfitFacePath + binname;
     * the "test" default applies when no binname was ever stored. mkdirs also returns false when
     * the folder already exists, which is why a failure is only logged. If imageExist rejects the
     * folder, binset is cleared and the face list from finalSync2 is used instead.
     */
    private void finalSync1() {
        String binname = sharedPreferences.getString("binname", "test");
        File folder = new File(Environment.getExternalStorageDirectory().toString(), amazfitFacePath + binname + "/");
        if (!folder.mkdirs()) {
            Log.d("Download", "Directory not created");
        }
        if (imageExist(folder)) {
            switch (model) {
                case "trexpro":
                    imagefit.setImageResource(R.drawable.trexpro);
                    break;
                case "gtr3":
                case "gtr3pro":
                    imagefit.setImageResource(R.drawable.gtr3);
                    break;
                case "gtr2":
                    imagefit.setImageResource(R.drawable.gtr2);
                    break;
                case "gts2":
                case "gtsmini":
                case "gts3":
                    imagefit.setImageResource(R.drawable.gts2);
                    break;
                default:
                    // Models without a fixed picture show the first image found in the target
                    // folder, or the fallback from readFaceImage.
                    imagefit.setImageBitmap(readFaceImage(folder));
                    break;
            }
            txthelp.setText(getGTRHelp33());
            imageWF.setVisibility(View.GONE);
            layleft.setVisibility(View.GONE);
            layreplace.setVisibility(View.VISIBLE);
            imgarrow.setVisibility(View.VISIBLE);
            // Copies the download to <folder>/<binName><extention>; a failed copy shows a toast
            // and stops before the extra copies. "gts2", "gtr2" and "gts3" also get a copy into a
            // second numbered folder, and "gts2" uses a fixed other name there.
            btnInstall.setOnClickListener(v -> {
                String binName = sharedPreferences.getString("binname", "");
                File folder1 = new File(Environment.getExternalStorageDirectory().toString() + amazfitFacePath + binName + "/");

                if (!folder1.mkdirs()) {
                    Log.d("Download", "Directory not created");
                }
                //copy bin file
                if (!copyFile(Uri.parse("file://" + downpath + filename + extention), new File(Environment.getExternalStorageDirectory().toString() + amazfitFacePath + binName + "/", binName + extention))) {
                    Toast.makeText(DownActivity.this, R.string.can_t_read, Toast.LENGTH_LONG).show();
                    return;
                }
                //special case
                switch (model) {
                    case "gts2":
                        copyVersionFile("b98ef674cb9571d60856310402b28fff", "210");
                        break;
                    case "gtr2":
                        copyVersionFile(binName, "209");
                        break;
                    case "gts3":
                        copyVersionFile(binName, "224");
                        break;
                }
                Toast.makeText(DownActivity.this, getString(R.string.txtdone), Toast.LENGTH_LONG).show();
                btnAmazfit.setVisibility(View.VISIBLE);
                btnInstall.setVisibility(View.GONE);
            });

        } else {
            sharedPreferences.edit().putBoolean("binset", false).apply();
            finalSync2();
        }
    }

    // Copies the downloaded face into the extra version folder as binName/binName + extention
    private void copyVersionFile(String binName, String version) {
        // Example: version "209" gives ".../watch_skin_local/209/<binName>/<binName>.bin". The
        // copy result is not checked here, so only the main copy in the caller decides whether an
        // error toast appears.
        File folder = new File(fullpath + version + "/" + binName + "/");
        if (!folder.mkdirs()) {
            Log.d("Download", "Directory not created");
        }
        copyFile(Uri.parse("file://" + downpath + filename + extention), new File(fullpath + version + "/" + binName + "/" + binName + extention));
    }

    /**
     * Lists the faces found in the target folder. With none, help text replaces the controls.
     * Otherwise selecting an item shows its picture on the target side and loads the downloaded
     * face's animated preview into imageWF with Glide, using no_image as placeholder and error
     * image.
     */
    private void finalSync2() {
        List<WFItem> wflist = getwfList();
        if (wflist.size() == 0) {
            btnInstall.setVisibility(View.GONE);
            layreplace.setVisibility(View.GONE);
            txthelp.setText(getGTRHelp1());
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            btnInstall.setVisibility(View.VISIBLE);
            layreplace.setVisibility(View.GONE);
            txthelp.setText(getGTRHelp2());
            btnInstall.setText(R.string.txtnew33);
            // The adapter gets its own list from a fresh scan of storage, separate from wflist
            // above.
            WFListAdapter wfListAdapter = new WFListAdapter(getwfList(), item -> {
                itemface = item;
                imagefit.setImageBitmap(itemface.getImage());
                layreplace.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load("https://watchfaces.example/" + model + "/images/" + model + "_" + fileid + ".gif")
                        .apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image))
                        .into(imageWF);
            });
            recyclerView.setAdapter(wfListAdapter);

            // Install overwrites the selected face's file with the download, then stores that
            // face's name as binname and sets binset, so a later pre-Android 11 run goes to
            // finalSync1 and targets the same folder.
            btnInstall.setOnClickListener(v -> {
                if (itemface != null) {
                    if (!copyFile(Uri.parse("file://" + downpath + filename + extention), itemface.getFile())) {
                        Toast.makeText(DownActivity.this, R.string.can_t_read, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Strips the extension from the file name, e.g. "abc.bin" gives binname "abc".
                    String binName = itemface.getFile().getName().replace(extention, "");
                    sharedPreferences.edit().putString("binname", binName).apply();
                    sharedPreferences.edit().putBoolean("binset", true).apply();
                    Toast.makeText(DownActivity.this, getString(R.string.txtdone), Toast.LENGTH_LONG).show();
                    btnInstall.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    btnAmazfit.setVisibility(View.VISIBLE);
                } else
                    Toast.makeText(DownActivity.this, R.string.selstdwf, Toast.LENGTH_LONG).show();
            });

        }
    }

    /**
     * Scans the direct subfolders of the target folder. A folder counts only when it holds <folder
     * name><extention>, an "infos.xml" and passes imageExist; each hit becomes a WFItem with the
     * face file, an empty string and a preview bitmap.
     */
    private List<WFItem> getwfList() {
        List<WFItem> wflist = new ArrayList<WFItem>();
        File directorys = new File(Environment.getExternalStorageDirectory().toString(), amazfitFacePath);
        File[] folders = directorys.listFiles();
        if (folders != null) {
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    // Example: a folder "abc" needs "abc/abc.bin" when the extension is ".bin".
                    File watchface = new File(folder, folder.getName() + extention);

                    if (watchface.exists() && new File(folder, "infos.xml").exists() && imageExist(folder)) {
                        Bitmap image = readFaceImage(folder);
                        wflist.add(new WFItem(watchface, "", image));
                    }
                }
            }
        }
        return wflist;
    }

    /**
     * Decodes the first .png, .jpg or .gif in listFiles order, which the File API leaves
     * unspecified, so with several images any one may be chosen. The loop stops at the first
     * match, so if that file fails to decode the no_image1 resource is used even if another image
     * exists.
     */
    private Bitmap readFaceImage(File folder) {
        Bitmap image = null;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif")) {
                    image = BitmapFactory.decodeFile(file.getPath());
                    break;
                }
            }
        }
        if (image == null) {
            image = BitmapFactory.decodeResource(getResources(), R.drawable.no_image1);
        }
        return image;
    }

    /**
     * The seven models with fixed pictures pass without looking at the folder, so for them
     * getwfList needs only the face file and "infos.xml". Other models need a file ending in .png,
     * .jpg or .gif; endsWith is case-sensitive, so ".PNG" does not match.
     */
    private boolean imageExist(File folder) {
        if (model.equals("gts2") || model.equals("gtsmini") || model.equals("gtr2") || model.equals("trexpro")
                || model.equals("gtr3") || model.equals("gtr3pro") || model.equals("gts3"))
            return true;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif")) {
                    return true;
                }
            }
        }
        return false;
    }

    // Gives false when nothing was copied.
    private boolean copyFile(Uri source, File des) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        ParcelFileDescriptor pfd = null;
        try {
            pfd = getContentResolver().openFileDescriptor(source, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                des.createNewFile();
                if (!des.exists()) return false;
                inChannel = new FileInputStream(fd).getChannel();
                outChannel = new FileOutputStream(des).getChannel();
                outChannel.transferFrom(inChannel, 0, inChannel.size());
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inChannel != null) inChannel.close();
                if (outChannel != null) outChannel.close();
                if (pfd != null) pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar arrow through the dispatcher so it ends in the same finish() as the
        // back callback.
        if (item.getItemId() == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Step 1 text depends on the model: the seven numbered-folder models get txtnewhelp1 and the
     * others txtgtrhelp12.
     */
    private String getGTRHelp1() {
        return getString(R.string.txtgtrhelp11) + "\n\n" +
                "1. " + getString((!model.equals("gts2") && !model.equals("gtsmini") && !model.equals("gtr2") && !model.equals("trexpro") && !model.equals("gtr3") && !model.equals("gtr3pro") && !model.equals("gts3")) ? R.string.txtgtrhelp12 : R.string.txtnewhelp1) + "\n\n" +
                "2. " + getString(R.string.txtgtrhelp13);
    }

    /**
     * Same model split as getGTRHelp1, applied to step 3 (txtnewhelp2 against txtgtrhelp22).
     */
    private String getGTRHelp2() {

        return "1. " + getString(R.string.txtgtrhelp21) + "\n\n" +
                getString(R.string.txtgtrhelp211) + "\n\n" +
                "2. " + getString(R.string.txtgtrhelp31) + "\n" +
                "3. " + getString((!model.equals("gts2") && !model.equals("gtsmini") && !model.equals("gtr2") && !model.equals("trexpro") && !model.equals("gtr3") && !model.equals("gtr3pro") && !model.equals("gts3")) ? R.string.txtgtrhelp22 : R.string.txtnewhelp2) + "\n\n" +
                "4. " + getString(R.string.txtgtrhelp23) + "\n\n" +
                "5. " + getString(R.string.txtgtrhelp24);
    }

    private String getGTRHelp33() {
        return "1. " + getString(R.string.txtnew22) + "\n\n" + "2. " + getString(R.string.txtnew11);
    }

    private String getVergeHelp() {
        return "1. " + getString(R.string.dialog4) + "\n\n" +
                "2. " + getString(R.string.dialog5) + "\n\n" +
                "3. " + getString(R.string.dialog6) + "\n\n" +
                "4. " + getString(R.string.dialog7) + "\n\n" +
                "5. " + getString(R.string.dialog8);
    }

    /**
     * Besides building the text, this hides txtnote; showGrid uses it for "amazx" and "trex2".
     */
    private String getSeriesHelp() {
        txtnote.setVisibility(View.GONE);
        return "1. " + getString(R.string.newseries1) + "\n\n" +
                "2. " + getString(R.string.newseries2) + "\n\n" +
                "3. " + getString(R.string.newseries3) + "\n\n" +
                "4. " + getString(R.string.newseries4) + "\n\n" +
                "5. " + getString(R.string.newseries5) + "\n\n" +
                getString(R.string.newseries6);
    }

    /**
     * Runs from the post in onCreate, so the container has been laid out and getAdSize can use its
     * width. Ad unit id and size are set before loadAd, as the ad library requires. Any earlier
     * content of the container is removed first.
     */
    private void loadBanner() {
        // Create the banner view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Null until loadBanner runs; onResume, onPause and onDestroy check for that.
     */
    private AdView adView;


    /**
     * Converts the width in pixels to dp for the adaptive size, e.g. 1080 px at density 2.75 gives
     * 392 dp. A container width of 0 falls back to the full screen width. The inline adaptive
     * banner is capped at a height of 300 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, 300);
    }
}
