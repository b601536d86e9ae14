/*
 * Seeds five faces, four under gts and one under gtr47, opens MainActivity's search tab, and
 * checks which gts faces each search button lists. tap clicks a button, drains the main looper and
 * reads the shown rows through Ui.rows. names keeps each row's text before " by ". The last test
 * adds each list fragment directly, recreates the activity, and checks that every restored list
 * shows the same count.
 */
package com.ge.amazwatch;

import static com.ge.amazwatch.Ui.add;
import static com.ge.amazwatch.Ui.face;
import static com.ge.amazwatch.Ui.list;
import static com.ge.amazwatch.Ui.rows;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.amazwatch.fragment.CatFragment;
import com.ge.amazwatch.fragment.DListFragment;
import com.ge.amazwatch.fragment.FilterFragment;
import com.ge.amazwatch.fragment.LangFragment;
import com.ge.amazwatch.fragment.RandomFragment;
import com.ge.amazwatch.fragment.RecentFragment;
import com.ge.amazwatch.fragment.TopDFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity activity;

    @Before
    public void openSearchTab() {
        Ui.fresh("gts");
        // Arguments: name, author, language, fileid, install count and binfile. Here binfile
        // carries the value the category list matches, such as Nature.
        add("gts", face("Sunrise", "Ann", "en", 1, 50, "Nature"));
        add("gts", face("Sunset", "Bob", "ru", 2, 10, "Sport"));
        add("gts", face("Moon", "Annie", "de", 3, 90, "Nature"));
        add("gts", face("sun", "Cy", "en", 4, 0, "Nature"));
        // The gtr47 face never shows, because every list here is for gts.
        add("gtr47", face("Sunny", "Ann", "en", 5, 70, "Nature"));
        activity = Ui.main();
        activity.findViewById(R.id.navigation_search).performClick();
        Ui.idle();
    }

    private List<String> tap(int button) {
        activity.findViewById(button).performClick();
        Ui.idle();
        return rows(list(activity));
    }

    private static String names(List<String> rows) {
        StringBuilder out = new StringBuilder();
        for (String row : rows) {
            // Each row must contain " by ". Otherwise indexOf gives -1 and substring throws.
            out.append(row.substring(0, row.indexOf(" by "))).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void searchByNameMatchesThePrefix() {
        ((EditText) activity.findViewById(R.id.searchtext)).setText("Sun");
        // The prefix match is case-sensitive. Sunny is gtr47 and sun is lower-case, so two names
        // are left, listed as Sunset then Sunrise.
        assertEquals("Sunset Sunrise", names(tap(R.id.btnsearch)));
    }

    @Test
    public void searchByAuthorMatchesThePrefix() {
        ((EditText) activity.findViewById(R.id.searchtext)).setText("Ann");
        activity.findViewById(R.id.searchauthor).performClick();
        // "Ann" matches the authors Ann and Annie, which gives Moon and Sunrise.
        assertEquals("Moon Sunrise", names(tap(R.id.btnsearch)));
    }

    @Test
    public void topDownloadsListsMostInstalledFirst() {
        // Rows follow install counts 90, 50 and 10. The adapter still holds all four gts faces,
        // including sun with 0 installs.
        assertEquals("Moon Sunrise Sunset", names(tap(R.id.btntop)));
        assertEquals(4, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void categoryListsExactMatches() {
        RecyclerView categories = activity.findViewById(R.id.catlist);
        // Scrolling first makes sure position 3 has a bound holder to click. The click stores 3 as
        // cat, and the results show it selects the Nature faces.
        categories.scrollToPosition(3);
        Ui.idle();
        categories.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, Ui.prefs().getInt("cat", 0));
        assertEquals("sun Moon Sunrise", names(tap(R.id.btncat)));
    }

    @Test
    public void languageListsExactMatches() {
        RecyclerView languages = activity.findViewById(R.id.langlist);
        // Position 1 selects the language that only Sunset has.
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Sunset", names(tap(R.id.btnlang)));
    }

    @Test
    public void listsKeepTheirChoiceWhenTheSystemRecreatesThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment[] lists = {new FilterFragment("author", "Ann", "gts"), new CatFragment("gts", "Nature"),
                new LangFragment("gts", "en"), new RecentFragment("gts"), new TopDFragment("gts"),
                new RandomFragment("gts"), new DListFragment("author", "Ann", "gts")};
        // Expected sizes in the same order. For example, author Ann gives 2, Nature gives 3, en
        // gives 2, and each unfiltered list gives all 4 gts faces.
        int[] counts = {2, 3, 2, 4, 4, 4, 2};
        for (int i = 0; i < lists.length; i++) {
            controller.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, lists[i], "list" + i).commitNow();
        }
        // recreate rebuilds the activity, and the fragment manager re-creates each fragment
        // itself. The counts match only if every fragment brings back its constructor values.
        controller.recreate();
        Ui.idle();
        for (int i = 0; i < lists.length; i++) {
            Fragment restored = controller.get().getSupportFragmentManager().findFragmentByTag("list" + i);
            RecyclerView list = restored.requireView().findViewById(R.id.messagesList);
            assertEquals(restored.getClass().getSimpleName(), counts[i], list.getAdapter().getItemCount());
        }
    }
}
