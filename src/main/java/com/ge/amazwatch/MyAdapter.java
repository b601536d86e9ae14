/*
 * Backs a grid of watch-face ids for the current model, one cell per id, for either the favourites
 * list or the downloads list. getView chooses an image slot and which buttons to show from the
 * stored model, the list title, the "binset" flag and the Android version, and loads a preview
 * with Glide. It wires four actions. Tapping the image or the download button opens
 * DetailActivity. Install copies the downloaded file into external storage. Delete edits the
 * stored comma list and reloads the screen through MainActivity. The "watchface" preferences
 * supply the model, paths and lists.
 */
package com.ge.amazwatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;

public class MyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private final Context context;
    private final List<String> faceList;
    /**
     * urlpath, downpath and fullpath are built once in the constructor from the model read then,
     * so a changed model needs a new adapter before they follow it.
     */
    private String urlpath,downpath,model,fullpath,title;
    private SharedPreferences sharedPreferences;
    /**
     * Joined onto the external storage root at install time. For some models install overwrites it
     * with the stored "gts2path", and that value then stays for every later install click on this
     * adapter.
     */
    private String mifitFacePath = "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/";

    /**
     * title must not be null, since getView calls equals on it. The delete action casts con to
     * MainActivity. ls is kept as the same list object.
     */
    MyAdapter(Context con, List<String> ls, String title) {
        super();
        context = con;
        faceList = ls;
        this.title=title;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreferences = context.getSharedPreferences("watchface", Context.MODE_PRIVATE);
        model = sharedPreferences.getString("model", "gtr47");
        urlpath = "https://watchfaces.example/" + model + "/images/";
        // Each downloaded face lives in its own folder here, named model_id, holding a file of
        // that name plus .zip or .bin. Install and delete both depend on this layout.
        downpath = context.getExternalFilesDir(null) +"/WatchFace/" + model + "/";
        // An absolute path, unlike mifitFacePath, which only becomes a full path when joined to
        // the storage root during install.
        fullpath = Environment.getExternalStorageDirectory() + "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/";

    }

    @Override
    public int getCount() {
        return faceList.size();
    }

    @Override
    public Object getItem(int position) {
        return faceList.get(position);
    }

    /**
     * The position doubles as the id, so ids change whenever the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Listeners are set again on each bind and capture this call's id (fvr), so a recycled cell
     * never acts on the id it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ImageView img;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_my, parent, false);
        }
        String fvr = (String) getItem(position);
        CardView cardgts = view.findViewById(R.id.cardgts);
        CardView cardgtr =view.findViewById(R.id.cardgtr);
        Button vinstall = view.findViewById(R.id.btninstall);
        Button vdown = view.findViewById(R.id.btndown);
        RelativeLayout laydelete =view.findViewById(R.id.laydelete);
        // There are three layout branches. The first two models use the face_imagecor slot and
        // hide both cards and the delete row. The second list uses the cardgts image. Any other
        // model, including the default, falls to the cardgtr image.
        if((model.equals("amazx"))||(model.equals("aband7"))) {
            img =  view.findViewById(R.id.face_imagecor);
            cardgts.setVisibility(View.GONE);
            cardgtr.setVisibility(View.GONE);
            laydelete.setVisibility(View.GONE);
        }
        else if((model.equals("gts"))||(model.equals("gts2"))||(model.equals("gtsmini"))||(model.equals("gts3"))||(model.equals("gts4mini"))||(model.equals("active"))||(model.equals("cheetahsq"))||(model.equals("gts4"))) {
            img =  view.findViewById(R.id.face_imagegts);
            cardgtr.setVisibility(View.GONE);
            view.findViewById(R.id.face_imagecor).setVisibility(View.GONE);
        }
        else {
            img =  view.findViewById(R.id.face_imagegtr);
            cardgts.setVisibility(View.GONE);
            view.findViewById(R.id.face_imagecor).setVisibility(View.GONE);
            // Inside the last branch, these two models also hide the delete row.
            if((model.equals("verge"))||(model.equals("stratos"))) {
                laydelete.setVisibility(View.GONE);
            }
        }
        // Favourites show the download button and never the delete row. The downloads list hides
        // the download button.
        if(title.equals("favourite")) {
            laydelete.setVisibility(View.GONE);
            vdown.setVisibility(View.VISIBLE);
        }
        else {
            vdown.setVisibility(View.GONE);
        }
        // The delete row survives only when the model branch, the title, binset being on and an
        // SDK below R all allow it.
        boolean binset = sharedPreferences.getBoolean("binset",false);
        if(binset==false) {
            laydelete.setVisibility(View.GONE);
        }
        // From Android 11 (API R) upward, the delete row is hidden whatever the other checks
        // decided.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            laydelete.setVisibility(View.GONE);
        }
        ImageButton vdel = view.findViewById(R.id.btndelete);
        // The URL is urlpath + model + "_" + id + ".gif". For model m and id 12 the file part is
        // m_12.gif, under a urlpath that already ends in m/images/. no_image shows while loading
        // and when the load fails.
        Glide.with(context).load(urlpath+model+"_"+fvr+".gif").error(Glide.with(context).load(urlpath+model+"_"+fvr+".gif"))
                .apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image))
                .into(img);
        // Only the face id is passed in a meaningful form. The other extras are empty strings,
        // plus adcount 2.
        img.setOnClickListener(v->{
            Intent detailIntent = new Intent(context, DetailActivity.class);
            detailIntent.putExtra("fileid", fvr);
            detailIntent.putExtra("author","");
            detailIntent.putExtra("wname", "");
            detailIntent.putExtra("adcount",2);
            detailIntent.putExtra("binfile","");
            detailIntent.putExtra("postkey","");
            context.startActivity(detailIntent);
        });
        // Builds the same DetailActivity intent as the image tap.
        vdown.setOnClickListener(v->{
            Intent detailIntent = new Intent(context, DetailActivity.class);
            detailIntent.putExtra("fileid", fvr);
            detailIntent.putExtra("author","");
            detailIntent.putExtra("wname", "");
            detailIntent.putExtra("adcount",2);
            detailIntent.putExtra("binfile","");
            detailIntent.putExtra("postkey","");
            context.startActivity(detailIntent);
        });
        vinstall.setOnClickListener(v->{
            // Models in this list install from a .zip file. All others install from a .bin file.
            String[] checkfile = {"gtr3", "gtr3pro", "gts3","gts4","gtr4","gts4mini","aband7","falcon","gtrmini"};
            // Nothing happens on click unless binset is on.
            if (sharedPreferences.getBoolean("binset", false)) {
                String ext;
                if (Arrays.asList(checkfile).contains(model)) {
                    ext = ".zip";
                } else {
                    ext = ".bin";
                }
                if ((model.equals("gts2")) || (model.equals("gtsmini")) || (model.equals("gtr2")) || (model.equals("trexpro")) || (model.equals("gtr3")) || (model.equals("gtr3pro")) || (model.equals("gts3"))) {
                    mifitFacePath = sharedPreferences.getString("gts2path", "");
                }
                String bname = sharedPreferences.getString("binname", "");
                // The target is <storage root><mifitFacePath><binname>/<binname><ext>. For binname
                // f on a .bin model this is f/f.bin. mkdirs also returns false when the folder
                // already exists, so this log line alone does not mean failure.
                File filedig = new File(Environment.getExternalStorageDirectory().toString() + mifitFacePath + bname + "/");
                if (!filedig.mkdirs()) {
                    Log.d("Download", "Directory not created");
                }
                File destFile = new File(Environment.getExternalStorageDirectory().toString() + mifitFacePath + bname + "/", bname + ext);
                Uri srcFile = Uri.parse("file://" + downpath + model + "_" + fvr + "/" + model + "_" + fvr + ext);
                // If the main copy fails, the toast shows and the method returns here, so the
                // extra copies below are skipped.
                if (!copyFile(srcFile, destFile)) {
                    Toast.makeText(context, context.getString(R.string.can_t_read), Toast.LENGTH_LONG).show();
                    return;
                }
                // Three models also get a second copy under fullpath, named by the key string and
                // folder value passed in. Every other model skips this step.
                switch (model) {
                    case "gtr2":
                        copyVersionFile("d7ed4896529a1c1fb9acc8e4f4c0f5c4", fvr, ext, "209");
                        break;
                    case "gts2":
                        copyVersionFile("b98ef674cb9571d60856310402b28fff", fvr, ext, "210");
                        break;
                    case "gts3":
                        copyVersionFile("HsSRjQibWmvYrPAibarMspiwmUywbcCG", fvr, ext, "224");
                        break;
                }
                Toast.makeText(context, context.getString(R.string.txtdone), Toast.LENGTH_LONG).show();
            }
        });

        vdel.setOnClickListener(v->{
            new AlertDialog.Builder(context)
                    .setMessage((title.equals("favourite")) ? context.getString(R.string.txtdelwff) : context.getString(R.string.txtdelwf))
                    .setPositiveButton(context.getString(R.string.txtyes), (dialog, whichButton) -> {
                        // Opens the same preference file and mode that the adapter holds, so both
                        // handles see the same stored values.
                        SharedPreferences pref = context.getSharedPreferences("watchface", Context.MODE_PRIVATE);
                        if(title.equals("favourite")) {
                            // The stored list looks like "a1,b2,", with every id followed by a
                            // comma. Removing "b2," leaves "a1,", so the format holds. Only whole
                            // ids match, so removing "2," leaves "12," alone.
                            String watchfavs = pref.getString(model + "_favnew", "");
                            // An empty stored list skips the removal, the toast and the reload.
                            if (!watchfavs.equals("")) {
                                watchfavs = ("," + watchfavs).replace("," + fvr + ",", ",").substring(1);
                                pref.edit().putString(model + "_favnew", watchfavs).apply();
                                Toast.makeText(context, context.getString(R.string.txtrmfav), Toast.LENGTH_LONG).show();
                                // The screen is rebuilt by switching in a fresh fragment, which
                                // re-reads the stored list. This adapter's own list is never
                                // changed.
                                MainActivity nActivity = (MainActivity) context;
                                nActivity.switchFragment(MyFragment.newInstance("favourite"),"favourite");
                            }
                        }
                        else {
                            String watchfavs = pref.getString(model + "_down", "");
                            if (!watchfavs.equals("")) {
                                // Uses the same whole-id removal as the favourites branch, here on
                                // the _down list. After that, the face's folder under downpath is
                                // deleted.
                                watchfavs = ("," + watchfavs).replace("," + fvr + ",", ",").substring(1);
                                pref.edit().putString(model + "_down", watchfavs).apply();
                                File fileDelete = new File(downpath + model + "_" + fvr + "/");
                                if(fileDelete.exists()) {
                                    deleteRecursive(fileDelete);
                                }
                                Toast.makeText(context, context.getString(R.string.txtwfdel), Toast.LENGTH_LONG).show();
                                MainActivity nActivity = (MainActivity) context;
                                nActivity.switchFragment(MyFragment.newInstance("download"),"download");
                            }

                        }

                    })
                    .setNegativeButton(android.R.string.cancel, null).setIcon(R.drawable.ic_delete).show();

        });


        return view;
    }

    /**
     * Copies the same downloaded file that install used to
     * fullpath/<bversion>/<filehash>/<filehash><ext>. With version b and hash h, the file is
     * fullpath/b/h/h plus ext.
     */
    private void copyVersionFile(String filehash, String fvr, String ext, String bversion) {
        File filetmp = new File(fullpath + bversion + "/" + filehash + "/");
        if (!filetmp.mkdirs()) {
            Log.d("Download", "Directory not created");
        }
        File destFile = new File(fullpath + bversion + "/" + filehash + "/", filehash + ext);
        Uri srcFile = Uri.parse("file://" + downpath + model + "_" + fvr + "/" + model + "_" + fvr + ext);
        copyFile(srcFile, destFile);
    }


    // Gives false when nothing was copied.
    private boolean copyFile(Uri srcFile, File destFile) {

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        ParcelFileDescriptor parcelFD = null;

        try {
            // A source file that cannot be opened throws an IOException, which the catch below
            // turns into false.
            parcelFD = context.getContentResolver().openFileDescriptor(srcFile, "r");
            // With no descriptor the method returns without copying.
            if (parcelFD == null) {
                return false;
            }
            FileDescriptor fileDescriptor = parcelFD.getFileDescriptor();
            // createNewFile leaves an existing file in place. The exists check then lets the copy
            // go ahead, and FileOutputStream truncates the old content before writing.
            destFile.createNewFile();
            if (!destFile.exists())
                return false;

            inChannel = new FileInputStream(fileDescriptor).getChannel();
            outChannel = new FileOutputStream(destFile).getChannel();
            // Copies from position 0 up to the source size as read just before the call.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
                if (parcelFD != null) {
                    parcelFD.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return false;

    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. If listFiles
     * returns null, only the final delete of this entry is tried.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }

        fileOrDirectory.delete();
    }

}
