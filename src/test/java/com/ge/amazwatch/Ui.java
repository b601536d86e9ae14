/*
 * Shared helpers for the tests. They cover the app's watchface preferences, the database root and
 * seeding faces into it, a one-shot database read, draining the main looper, building
 * MainActivity, and turning visible views into strings. read, fresh, main and waitFor each end
 * with idle, so work posted to the main looper has run before the caller checks results. texts
 * walks views depth-first, and rows orders a list's children by screen position, so tests compare
 * text lists instead of views.
 */
package com.ge.amazwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ge.amazwatch.models.Watchface;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the app's preferences, the database stand-in seeded through its own API, views. */
final class Ui {
    private Ui() {
    }

    static SharedPreferences prefs() {
        // Each call opens the same file and mode, so tests see the keys the app stores, such as
        // model, binname and binset.
        return RuntimeEnvironment.getApplication().getSharedPreferences("watchface", Context.MODE_PRIVATE);
    }

    static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** Empties the database and picks the model, as the launcher would store it. */
    static void fresh(String model) {
        // Writing null at the root deletes every stored face.
        db().setValue(null);
        // SharedPreferences runs clear before the puts of the same edit, so model is the only key
        // left.
        prefs().edit().clear().putString("model", model).apply();
        idle();
    }

    static Watchface face(String name, String author, String language, int fileid, int install, String binfile) {
        Watchface w = new Watchface();
        w.setName(name);
        w.setAuthor(author);
        w.setLanguage(language);
        w.setFileid(fileid);
        w.setInstall(install);
        w.setBinfile(binfile);
        w.setImgfile("");
        return w;
    }

    /** Adds a face under watchface/model with a pushed key, and gives the key. */
    static String add(String model, Watchface face) {
        // push creates a fresh unique child key, so repeated adds never overwrite each other.
        DatabaseReference ref = db().child("watchface").child(model).push();
        ref.setValue(face);
        return ref.getKey();
    }

    /** What the database holds at the reference now. */
    static DataSnapshot read(DatabaseReference ref) {
        // A one-element array lets the anonymous listener hand back its result, because captured
        // locals must be effectively final.
        DataSnapshot[] out = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is expected to fire while the looper runs. If it never fires, or the read
        // is cancelled, the method returns null.
        idle();
        return out[0];
    }

    /** Runs the main looper until the condition holds, for background work such as a download. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms each, about five seconds. The method then returns whether or
        // not the condition holds, so callers must check again.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // One last drain runs any callbacks posted by the work that just finished.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The visible texts below the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels add no entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Each shown row's texts joined by " | ", top row first. */
    static List<String> rows(RecyclerView list) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            children.add(list.getChildAt(i));
        }
        // Children are sorted by y and then x, because child order need not match screen order.
        // Grid cells on one line are read left to right.
        children.sort(Comparator.comparingDouble(View::getY).thenComparingDouble(View::getX));
        List<String> out = new ArrayList<>();
        for (View child : children) {
            // For example, a row showing "A" above "B" gives "A | B".
            out.add(String.join(" | ", texts(child)));
        }
        return out;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.messagesList);
    }

    static List<String> texts(Activity activity) {
        // Starting at the decor view also picks up texts outside the content area, such as the
        // action bar title.
        return texts(activity.getWindow().getDecorView());
    }
}
