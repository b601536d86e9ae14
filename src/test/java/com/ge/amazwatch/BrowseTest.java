package com.ge.amazwatch;

import static com.ge.amazwatch.Ui.add;
import static com.ge.amazwatch.Ui.face;
import static com.ge.amazwatch.Ui.list;
import static com.ge.amazwatch.Ui.rows;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void homeListsNewestFacesFirstWithLabels() {
        Ui.fresh("gtr47");
        add("gtr47", face("Old", "Ann", "en", 5, 3, "Sport"));
        add("gtr47", face("New", "Bob", "xx", 9, 1, "Nature"));
        MainActivity activity = Ui.main();
        assertEquals(List.of("New by Bob | Language : xx | Category : Nature", "Old by Ann | Language : English | Category : Sport"),
                rows(list(activity)));
        assertEquals("Amazfit GTR 47mm", activity.getSupportActionBar().getTitle());
    }
}
