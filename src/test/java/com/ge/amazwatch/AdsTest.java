/*
 * Robolectric tests of how tapping a face picture in MainActivity's list opens DetailActivity and
 * how the static MainActivity.adcount travels with it. The tests cover the case with no
 * interstitial ad and with a stub ad that fails to show.
 */
package com.ge.amazwatch;

import static com.ge.amazwatch.Ui.add;
import static com.ge.amazwatch.Ui.face;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Taps the first row's picture and returns the intent that tap tried to start.
     */
    private static Intent tapPicture(MainActivity main) {
        Ui.list(main).getChildAt(0).findViewById(R.id.item_image).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The detail intent carries the face's fileid, author, name, database key and a "binfile"
     * extra.
     */
    @Test
    public void withNoInterstitialAPictureTapOpensTheDetails() {
        Ui.fresh("gtr47");
        String key = add("gtr47", face("Sun", "Ann", "en", 12, 0, "Sport"));
        MainActivity.adcount = 0;
        MainActivity main = Ui.main();
        Intent detail = tapPicture(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("fileid"));
        assertEquals("Ann", detail.getStringExtra("author"));
        assertEquals("Sun", detail.getStringExtra("wname"));
        assertEquals(key, detail.getStringExtra("postkey"));
        assertTrue(detail.hasExtra("binfile"));
        // With adcount 0 the passed count stays 0, even on a second tap.
        assertEquals(0, detail.getIntExtra("adcount", -1));
        assertEquals(0, tapPicture(main).getIntExtra("adcount", -1));

        MainActivity.adcount = 2;
        // Starting from 2, each tap passes one more: 3, then 4.
        assertEquals(3, tapPicture(main).getIntExtra("adcount", -1));
        assertEquals(4, tapPicture(main).getIntExtra("adcount", -1));
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensTheDetails() {
        Ui.fresh("gtr47");
        add("gtr47", face("Sun", "Ann", "en", 12, 0, "Sport"));
        MainActivity main = Ui.main();
        MainActivity.adcount = 4;
        // Injects a stub ad into the private field. It records the callback MainActivity installs
        // so show can report a failure through it.
        ReflectionHelpers.setField(main, "mInterstitialAd", new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The ad was already shown."));
            }
        });
        Intent detail = tapPicture(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The failed ad still leads to the details, and the count goes from 4 to 5.
        assertEquals(5, detail.getIntExtra("adcount", -1));
    }
}
