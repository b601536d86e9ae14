/*
 * Robolectric tests of MainActivity's browsing tabs with faces seeded through Ui. They cover the
 * home list's order and row labels per model, live updates, the model title and empty hint, and
 * the random tab's two-column grid, whose card size depends on the model. They also cover author
 * search from a name tap, favourites and the downloads grid read from the "_favnew" and "_down"
 * lists.
 */
package com.ge.amazwatch;

import static com.ge.amazwatch.Ui.add;
import static com.ge.amazwatch.Ui.face;
import static com.ge.amazwatch.Ui.list;
import static com.ge.amazwatch.Ui.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.amazwatch.fragment.FilterFragment;
import com.ge.amazwatch.models.Watchface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * The newest face is listed first. A known code "en" is shown as "English" and an unknown "xx"
     * as is. Setting imgurl makes the row show Versions instead of Category.
     */
    @Test
    public void homeListsNewestFacesFirstWithLabels() {
        Ui.fresh("gtr47");
        add("gtr47", face("Old", "Ann", "en", 5, 3, "Sport"));
        Watchface versioned = face("New", "Bob", "xx", 9, 1, "Nature");
        versioned.setImgurl("1.0, 2.0");
        add("gtr47", versioned);
        MainActivity activity = Ui.main();
        assertEquals(List.of("New by Bob | Language : xx | Versions : 1.0, 2.0", "Old by Ann | Language : English | Category : Sport"),
                rows(list(activity)));
        assertEquals("Amazfit GTR 47mm", activity.getSupportActionBar().getTitle());
    }

    /**
     * A face added after the list opened shows up on top once the looper runs, without reopening
     * the screen.
     */
    @Test
    public void faceWrittenAfterTheListOpenedAppearsOnTop() {
        Ui.fresh("gts");
        add("gts", face("First", "Ann", "en", 1, 0, "Sport"));
        MainActivity activity = Ui.main();
        add("gts", face("Later", "Bob", "en", 2, 0, "Sport"));
        Ui.idle();
        assertEquals(2, rows(list(activity)).size());
        assertTrue(rows(list(activity)).get(0).startsWith("Later by Bob"));
    }

    /**
     * For stratos the row shows Compatible when imgfile is set, and otherwise the fifth face()
     * argument as Downloads.
     */
    @Test
    public void stratosRowsShowCompatibleOrDownloads() {
        Ui.fresh("stratos");
        Watchface compatible = face("A", "Ann", "en", 1, 4, "Sport");
        compatible.setImgfile("Pace");
        add("stratos", compatible);
        add("stratos", face("B", "Bob", "en", 2, 7, "Sport"));
        assertEquals(List.of("B by Bob | Language : English | Downloads : 7", "A by Ann | Language : English | Compatible : Pace"),
                rows(list(Ui.main())));
    }

    /**
     * An empty database shows both the model hint and the no-data text.
     */
    @Test
    public void modelHintShowsAndAnEmptyListSaysSo() {
        Ui.fresh("trex2");
        MainActivity activity = Ui.main();
        assertEquals("Amazfit T-Rex 2/Ultra", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtmsg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodatatxt).getVisibility());
    }

    /**
     * Each shape is model, card width, card height and corner radius. For example, aband7 gives 70
     * by 140 with radius 12, and gtr47 gives 140 by 140 with radius 70.
     */
    @Test
    public void randomTabIsATwoColumnGridInKeyOrderShapedByModel() {
        for (String[] shape : new String[][]{{"aband7", "70", "140", "12"}, {"gts", "140", "140", "16"}, {"gtr47", "140", "140", "70"}}) {
            String model = shape[0];
            Ui.fresh(model);
            add(model, face("Pushed first", "Ann", "en", 9, 0, "Sport"));
            add(model, face("Pushed second", "Bob", "en", 1, 0, "Sport"));
            MainActivity activity = Ui.main();
            activity.findViewById(R.id.navigation_ran).performClick();
            Ui.idle();
            RecyclerView grid = list(activity);
            assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            // Unlike home, the random tab keeps push order, and its rows use a shorter format.
            assertEquals(List.of("Pushed first by Ann | English | 0", "Pushed second by Bob | English | 0"), rows(grid));
            CardView card = (CardView) grid.getChildAt(0).findViewById(R.id.item_image).getParent();
            // Passing the model as the message shows which shape failed.
            assertEquals(model, Integer.parseInt(shape[1]), card.getLayoutParams().width);
            assertEquals(model, Integer.parseInt(shape[2]), card.getLayoutParams().height);
            assertEquals(model, Float.parseFloat(shape[3]), card.getRadius(), 0.01);
        }
    }

    @Test
    public void tappingANameListsTheAuthorsFaces() {
        Ui.fresh("gtr2");
        add("gtr2", face("Sun", "Ann", "en", 1, 0, "Sport"));
        add("gtr2", face("Moon", "Bob", "en", 2, 0, "Sport"));
        add("gtr2", face("Star", "Ann", "en", 3, 0, "Sport"));
        MainActivity activity = Ui.main();
        // Tapping the name, not the picture, switches to the search tab with a FilterFragment that
        // lists only that author's two faces.
        list(activity).getChildAt(0).findViewById(R.id.item_name).performClick();
        Ui.idle();
        assertEquals(R.id.navigation_search, activity.navView.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentholder) instanceof FilterFragment);
        List<String> rows = rows(list(activity));
        assertEquals(2, rows.size());
        assertTrue(rows.stream().allMatch(r -> r.contains(" by Ann")));
    }

    @Test
    public void heartAddsAFavouriteOnceAndTheFavouritesTabListsIt() {
        Ui.fresh("gtr47");
        add("gtr47", face("Sun", "Ann", "en", 12, 0, "Sport"));
        MainActivity activity = Ui.main();
        View heart = list(activity).getChildAt(0).findViewById(R.id.itemfav);
        heart.performClick();
        // The favourite list uses the same comma-ended format as DetailActivity.addToList.
        assertEquals("12,", Ui.prefs().getString("gtr47_favnew", ""));
        add("gtr47", face("Rain", "Ann", "en", 2, 0, "Sport"));
        activity.findViewById(R.id.navigation_ran).performClick();
        Ui.idle();
        // On the random tab an already favourited face has its heart disabled while the other's
        // stays enabled.
        assertTrue(!list(activity).getChildAt(0).findViewById(R.id.itemfav).isEnabled());
        assertTrue(list(activity).getChildAt(1).findViewById(R.id.itemfav).isEnabled());
        activity.findViewById(R.id.navigation_fav).performClick();
        Ui.idle();
        assertEquals(1, ((GridView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void downloadsTabListsDownloadsOrSaysThereAreNone() {
        Ui.fresh("gts2");
        MainActivity activity = Ui.main();
        activity.findViewById(R.id.navigation_down).performClick();
        Ui.idle();
        // With no "_down" list the grid is replaced by the no-data text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtnodata).getVisibility());
        Ui.prefs().edit().putString("gts2_down", "5,7,").apply();
        // Leaving and reopening the tab rebuilds the grid from the list just written, "5,7,",
        // which gives two items.
        activity.findViewById(R.id.navigation_home).performClick();
        activity.findViewById(R.id.navigation_down).performClick();
        Ui.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.txtnodata).getVisibility());
        assertEquals(2, ((GridView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
