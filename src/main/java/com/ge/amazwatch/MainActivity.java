/*
 * Hosts the main screen for one selected watch model: it reads the model key from the "watchface"
 * preferences, titles the action bar from it and swaps fragments in one container as bottom
 * navigation items are chosen. Ads start only once consent allows it: the consent callback and the
 * end of onCreate may both call the same guarded start, which loads one banner and an
 * interstitial. showAds opens DetailActivity and puts the interstitial in front of that launch
 * only on a fixed set of counter values, kept in a static counter. The options menu offers a
 * rating dialog and a device change that clears stored watch settings and returns to
 * SelectActivity.
 */
package com.ge.amazwatch;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.ge.amazwatch.fragment.RandomFragment;
import com.ge.amazwatch.fragment.RecentFragment;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity implements MaxAdViewAdListener {
    TextView txtmsg;
    FrameLayout adContainerView;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted task, so a second press
     * inside that window finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    public String model;
    /**
     * Holds the stored "first" flag as it was before onCreate sets it to true, so it is false on
     * the first launch and after changeDevice resets the flag.
     */
    boolean asknotify=false;
    BottomNavigationView navView;
    ProgressBar progressBar;
    String title;
    /**
     * Static, so the count is shared by every instance of this activity until onDestroy sets it
     * back to 0.
     */
    static int adcount=0;
    /**
     * Counter values at which showAds shows a loaded interstitial; once the counter passes 20, no
     * further interstitial is shown.
     */
    Integer[] adarray=  {0,4,8,12,16,20};
    SharedPreferences sharedPreferences;
    private ConsentInformation consentInformation;
    /**
     * Lets initializeMobileAdsSdk run its body at most once, even though both the consent callback
     * and onCreate can call it.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private final OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPreferences = getSharedPreferences("watchface", MODE_PRIVATE);
        // Read before the write on the next line, so the notification prompt is skipped on the
        // launch that first writes the flag and is offered on later launches.
        asknotify = sharedPreferences.getBoolean("first", false);
        sharedPreferences.edit().putBoolean("first", true).apply();
        // Written as true on every launch, so a false value stored elsewhere does not last past
        // the next onCreate.
        sharedPreferences.edit().putBoolean("showauthor", true).apply();

        progressBar = findViewById(R.id.progressBar);
        txtmsg= findViewById(R.id.txtmsg);
        // Falls back to "verge" when no model was saved; a key missing from the switch below
        // leaves title null and the action bar gets a null title.
        model = sharedPreferences.getString("model","verge");
        Objects.requireNonNull(model);
        switch (model)
        {
            case "stratos":
                title = "Amazfit Stratos 1/3";
                break;
            case "verge":
                title = "Amazfit Verge";
                break;
            case "amazx":
                title = "Amazfit X Band";
                break;
            case "active":
                title = "Amazfit Active";
                break;
            case "vergel":
                title = "Amazfit Verge-Lite";
                break;
            case "trex":
                title = "Amazfit T-Rex";
                break;
            case "trex2":
                title = "Amazfit T-Rex 2/Ultra";
                // Only trex2, gtrmini, balance, falcon and cheetahsq fill in and show the hint
                // text; for the other models txtmsg keeps its layout state.
                txtmsg.setText("Watch faces from GTR 3 may also fit this watch model.");
                txtmsg.setVisibility(View.VISIBLE);
                break;
            case "gtr42":
                title = "Amazfit GTR 42mm";
                break;
            case "gtr47":
                title = "Amazfit GTR 47mm";
                break;
            case "gts":
                title = "Amazfit GTS";
                break;
            case "gtr2":
                title = "Amazfit GTR 2/2e";
                break;
            case "gts2":
                title = "Amazfit GTS 2/2e";
                break;
            case "gtsmini":
                title = "Amazfit GTS 2 Mini";
                break;
            case "gtrmini":
                title = "Amazfit GTR Mini";
                txtmsg.setText("Watch faces from Falcon may also fit this watch model.");
                txtmsg.setVisibility(View.VISIBLE);
                break;
            case "balance":
                title = "Amazfit Balance";
                txtmsg.setText("Watch faces from GTR 3 Pro may also fit this watch model.");
                txtmsg.setVisibility(View.VISIBLE);
                break;
            case "falcon":
                title = "Amazfit Falcon";
                txtmsg.setText("Watch faces from GTR-Mini may also fit this watch model.");
                txtmsg.setVisibility(View.VISIBLE);
                break;
            case "cheetahsq":
                title = "Amazfit Cheetah Square";
                txtmsg.setText("Watch faces from GTS 3/4 may also fit this watch model.");
                txtmsg.setVisibility(View.VISIBLE);
                break;
            case "cheetah":
                title = "Amazfit Cheetah";
                break;
            case "cheetahpro":
                title = "Amazfit Cheetah Pro";
                break;
            case "gts3":
                title = "Amazfit GTS 3/4";
                break;
            case "gts4mini":
                title = "Amazfit GTS 4 Mini";
                break;
            case "gts4":
                title = "Amazfit GTS 4";
                break;
            case "gtr3":
                title = "Amazfit GTR 3";
                break;
            case "gtr3pro":
                title = "Amazfit GTR 3 Pro";
                break;
            case "gtr4":
                title = "Amazfit GTR 4";
                break;
            case "aband7":
                title = "Amazfit Band 7";
                break;
            case "activee":
                title = "Amazfit Active Edge";
                break;
            case "trexpro":
                title = "Amazfit T-Rex Pro";
                break;
        }



        if (getSupportActionBar() != null){getSupportActionBar().setTitle(title); }
        navView = findViewById(R.id.nav_view);
        navView.setOnItemSelectedListener(mOnNavigationItemSelectedListener);
        adContainerView = findViewById(R.id.adView_container);
        // The first screen is the recent list for the stored model, filled in before any
        // navigation item is chosen.
        switchFragment(new RecentFragment(model),"");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    (NotificationManager) NotificationHelper.getSystemService(this, NotificationManager.class);
            // Channel creation only exists from API 26 on, so older devices skip it; creating the
            // same id again on later launches does not add a second channel.
            notificationManager.createNotificationChannel(NotificationHelper.newNotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Refreshes consent status; on success the consent form is shown only if required, and
        // when it closes or fails the SDK starts if ads are now allowed. A failed status update is
        // only logged and starts nothing.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this,
                        loadAndShowError -> {
                            // Consent gathering failed.
                            if (loadAndShowError != null) {
                                // A form error is logged but does not stop the check below, since
                                // consent stored earlier may still allow ads.
                                Log.w("TAG", String.format("%s: %s",
                                        loadAndShowError.getErrorCode(),
                                        loadAndShowError.getMessage()));
                            }

                            // Consent has been gathered.
                            if (consentInformation.canRequestAds()) {
                                initializeMobileAdsSdk();
                            }
                        }
                ),
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w("TAG", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Registered with this activity as owner, so the callback is dropped when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (doubleBackToExitPressedOnce) {
                    finish();
                    return;
                }

                doubleBackToExitPressedOnce = true;
                Toast.makeText(MainActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // The no-argument Handler posts to the current thread's looper, here the main
                // thread, so the flag is reset on the UI thread after 2 seconds.
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            }
        });

        // The MAX SDK is started only when the locale's display country equals the fixed name; the
        // same test later picks the MAX banner over the AdMob banner.
        if(getResources().getConfiguration().locale.getDisplayCountry().equals("Россия")){
            initialiseAdSDK();
        }


        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            // Uses consent kept from an earlier session so ads can start while the new consent
            // check is still running; the guard in initializeMobileAdsSdk stops a second start
            // when the consent callback also arrives.
            initializeMobileAdsSdk();
        }
    }
    private void initializeMobileAdsSdk() {
        // getAndSet returns the old value, so only the first caller sees false and goes on; every
        // later call returns at once.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus -> {});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Permission is asked only on API 33+ and only when the stored flag was already set
            // before this launch.
            if (asknotify){
                askNotificationPermission();
            }

        }

        if(getResources().getConfiguration().locale.getDisplayCountry().equals("Россия")){
            // Adds the MAX banner view; this branch does not clear the container first.
            createBannerAd();

        }else {
            // Posting defers loadBanner until the container has been laid out, so getAdSize can
            // read its real width instead of 0.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {

                    loadBanner();
                }
            });
        }
        // The interstitial used by showAds is loaded here, after the banner branch, so no
        // interstitial exists before the ad SDK has started.
        loadads();
    }
    private void initialiseAdSDK(){
        // The mediation provider is set on the SDK instance before initializeSdk is called; the
        // completion listener does nothing.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
            }
        });
    }
    /**
     * Replaces whatever fragment is in the holder; commitAllowingStateLoss keeps a commit made
     * after the state was saved from throwing, at the cost of that change possibly being lost on
     * restore.
     */
    public void switchFragment(Fragment fragment, String tag) {
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragmentholder, fragment, tag);
        ft.commitAllowingStateLoss();
    }
    public void setSelectionSearch(){
        // Setting the selected item also runs the navigation listener, so this opens
        // SearchFragment and hides the progress bar.
        navView.setSelectedItemId(R.id.navigation_search);
    }

    public <T> boolean contains(final T[] array, final T value) {
        // Compares with equals, so an autoboxed int such as adcount matches the Integer entries of
        // adarray by value.
        return Arrays.asList(array).contains(value);
    }
    private void loadads(){
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously; until onAdLoaded runs, mInterstitialAd stays null and showAds
        // takes its no-ad branch.
        InterstitialAd.load (this,getString(R.string.ad_inunit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("admob", loadAdError.getMessage());
                        // Clearing the field on failure keeps showAds from showing an ad left over
                        // from an earlier load.
                        mInterstitialAd = null;
                    }
                });

    }
    public void showAds(int fileid,String author,String wname,String binfile,String postkey)
    {
        // In this branch the DetailActivity launch happens only in onAdDismissedFullScreenContent,
        // which a failure to show also calls.
        if ((mInterstitialAd != null) && contains(adarray,adcount)) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    adcount++;
                    // A shown interstitial cannot be shown again, so the next one is requested as
                    // soon as this one closes.
                    loadads();
                    Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                    intent.putExtra("fileid", String.valueOf(fileid));
                    intent.putExtra("author", author);
                    intent.putExtra("wname", wname);
                    intent.putExtra("adcount", adcount);
                    intent.putExtra("binfile", binfile);
                    intent.putExtra("postkey", postkey);
                    startActivity(intent);

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show. Goes on to the details as
                    // after a dismissed ad.
                    onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    mInterstitialAd = null;
                }
            });
            // Nothing is launched here; the activity waits for the callback to open the details.
            mInterstitialAd.show(MainActivity.this);

        } else {
            // At 0 the counter is held and a new load is started so the first interstitial can be
            // shown on a later call; at any other value the counter just moves on.
            if (adcount == 0){
                loadads();
            }else {
                adcount = adcount+1;
            }

            Intent intent = new Intent(MainActivity.this, DetailActivity.class);
            intent.putExtra("fileid", String.valueOf(fileid));
            intent.putExtra("author", author);
            intent.putExtra("wname", wname);
            intent.putExtra("adcount", adcount);
            intent.putExtra("binfile", binfile);
            intent.putExtra("postkey", postkey);
            // Each DetailActivity launch carries the updated counter in the "adcount" extra, the
            // same as the launch made after an ad closes.
            startActivity(intent);

        }
    }
    // Register the launcher and result handler
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // The launcher is registered as a field, so registration happens while the
                // activity is built, before it starts, as the result API requires; the user's
                // answer arrives here and is only reported with a toast.
                if (isGranted) {
                    // FCM SDK (and your app) can post notifications.
                    Toast.makeText(MainActivity.this, "Notifications permission granted",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "FCM can't post notifications without POST_NOTIFICATIONS permission",Toast.LENGTH_LONG).show();

                }
            });

    /**
     * Launches the system prompt only on API 33+ and only when the permission is not yet granted;
     * any exception from the launch is printed and ignored.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
            } else {
                try {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private final NavigationBarView.OnItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        String menutitle = "";
        // Returning true marks the tapped item as selected; an id not listed falls through to
        // false, which leaves the current selection and fragment unchanged.
        switch (item.getItemId()) {
            case R.id.navigation_down:
                progressBar.setVisibility(View.GONE);
                switchFragment(MyFragment.newInstance("download"), "download");
                return true;
            case R.id.navigation_fav:
                progressBar.setVisibility(View.GONE);
                switchFragment(MyFragment.newInstance("favourite"), "favourite");
                return true;
            case R.id.navigation_home:
                // The home and random tabs show the progress bar and get fresh fragments built
                // with the stored model; the other tabs hide it.
                progressBar.setVisibility(View.VISIBLE);
                switchFragment(new RecentFragment(model),menutitle);
                return true;
            case R.id.navigation_ran:
                progressBar.setVisibility(View.VISIBLE);
                switchFragment(new RandomFragment(model),menutitle);
                return true;
            case R.id.navigation_search:
                switchFragment(new SearchFragment(),menutitle);
                progressBar.setVisibility(View.GONE);
                return true;
        }
        return false;
    };
    @Override
    protected void onDestroy() {
        // Both banner views are destroyed before super.onDestroy; either may be null because only
        // one branch of initializeMobileAdsSdk creates a banner, and none exists if ads never
        // started.
        if (adView != null) {
            adView.destroy();
        }
        if (maxadView != null) {
            maxadView.destroy();
        }
        super.onDestroy();
        // Resetting the static counter means a new instance of this activity starts the
        // interstitial schedule from 0 again.
        adcount = 0;
    }
    public void setVisib(Boolean status) {
        // true hides the progress bar and shows the navigation bar; false does the reverse, so the
        // two never show at once through this method.
        if (status) {
            progressBar.setVisibility(View.GONE);
            navView.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            navView.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pp, menu);

        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only the AdMob banner is resumed and paused with the activity; the MAX banner gets no
        // such calls.
        if (adView != null) {
            adView.resume();
        }
    }
    @Override
    public void onPause()
    {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    private void rateApp()
    {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.txtrate))
                .setMessage(getString(R.string.txtrateme))
                .setPositiveButton(getString(R.string.txtyes), (dialog, which) -> {
                    final String packName = getPackageName();
                    try
                    {
                        // Tries the store app's market scheme first; if no activity handles it,
                        // the catch opens the store's web page for the same package name.
                        startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + packName)));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packName)));
                    }
                } )
                .setNegativeButton(getString(R.string.txtno), (dialog, which) -> {

                })
                .setIcon(R.drawable.ic_info)
                .show();
    }
    private void changeDevice()
    {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.chng2))
                .setMessage(getString(R.string.chng3))
                .setPositiveButton(getString(R.string.txtyes), (dialog, which) -> {
                    // Setting "first" to false makes the next launch skip the notification prompt;
                    // the saved "model" key is kept, and the activity is finished after
                    // SelectActivity is started.
                    sharedPreferences.edit().putBoolean("first", false).apply();
                    sharedPreferences.edit().remove("binset").apply();
                    sharedPreferences.edit().remove("binname").apply();
                    sharedPreferences.edit().remove("btaddress").apply();
                    sharedPreferences.edit().remove("watchname").apply();
                    sharedPreferences.edit().remove("hidenote").apply();
                    Intent intent = new Intent(this, SelectActivity.class);
                    startActivity(intent);
                    finish();
                } )
                .setNegativeButton(getString(R.string.txtno), (dialog, which) -> {

                })
                .setIcon(R.drawable.ic_info)
                .show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both ids are checked separately and the result always comes from super, so selecting
        // either item still reaches the default handling.
        if (item.getItemId() == R.id.change)
        {
            changeDevice();
        }
        if (item.getItemId() == R.id.rate)
        {
            rateApp();
        }
        return super.onOptionsItemSelected(item);
    }

    // MAX

    // [START create_mediation_banner_ad]
    void createBannerAd() {
        // This activity is the listener, so every MAX banner event lands in the empty callbacks
        // below.
        maxadView = new MaxAdView("YOUR_MAX_AD_UNIT_ID", this);
        maxadView.setListener(this);

        // Stretch to the width of the screen
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Banner height from resources, in pixels.
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);

        // Width fills the container and height comes from a dimension resource in pixels, so the
        // banner height does not follow the ad's own size.
        maxadView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        maxadView.setBackgroundColor(Color.WHITE);

        adContainerView.addView(maxadView);

        // Load the ad
        maxadView.loadAd();
    }
    // [END create_mediation_banner_ad]

    private MaxAdView maxadView;

    // [START mediation_banner_ad_logs]
    public void onAdLoaded(final MaxAd ad) {
    }

    /**
     * These MAX callbacks satisfy MaxAdViewAdListener and do nothing, so load or display failures
     * of the MAX banner go unreported.
     */
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
    }

    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
    }

    public void onAdClicked(final MaxAd ad) {
    }

    public void onAdExpanded(MaxAd ad) {
    }

    public void onAdCollapsed(MaxAd ad) {
    }

    public void onAdDisplayed(final MaxAd ad) {
    }

    public void onAdHidden(final MaxAd ad) {
    }
    // [END mediation_banner_ad_logs]

    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        // The ad unit id must be set before loadAd is called below.
        adView.setAdUnitId(getString(R.string.ad_unit_id));

        // Disable the descendant focusability for the banner ad view, under the layout
        // setting at the top-level.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        // The container is emptied first so a repeated call leaves only one AdMob banner in it.
        adContainerView.addView(adView);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The size is worked out just before loading, from the container width at that moment.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to dp for the adaptive banner. Example: a container
     * 1080 px wide at density 2.75 gives 1080 / 2.75 = 392.7, cast down to 392 dp.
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
            // A width of 0 means the container has not been laid out yet, so the full display
            // width in pixels is used instead.
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        // Returns a banner sized for the current orientation at the computed dp width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
