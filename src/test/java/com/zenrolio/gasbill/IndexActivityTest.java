/*
 * Robolectric tests of the home screen, driven through the launcher that the manifest names. They
 * cover its start, the one-time disclaimer, the bill, about, share and store buttons, the rating
 * prompt on back, and the push notification screen. Before each test, Play services are installed
 * and the current token is marked as saved and sent, so no start waits on the push server. Helpers
 * here build the launcher, click by visible text and make only a browser able to open a URL.
 * RunApp and TokenSyncTest reuse these helpers.
 */
package com.zenrolio.gasbill;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenrolio.sharedPreference.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    Application app;

    /** Play services present and the current token already sent, so no start here talks to the server. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        installPlayServices(app);
        // The token is fixed for the whole process, so the saved value equals what the app will
        // read and it sees nothing new to register.
        new SharedPref(app).saveToken(true, FirebaseInstanceId.getInstance().getToken());
        new SharedPref(app).setTokenSentToServer(true);
    }

    /**
     * The availability check used in these tests only looks for this package, so an empty
     * PackageInfo is enough to count Play services as present.
     */
    static void installPlayServices(Application app) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    /** Builds the activity that the manifest names as the launcher. */
    static ActivityController<? extends Activity> launcher(Application app) throws Exception {
        // Gives null when the manifest names no launcher, and then getComponent fails here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Matches views whose text contains the given text, ignoring case, and clicks the first in
     * tree order. If none matches, get(0) throws IndexOutOfBoundsException.
     */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Allows the web store page to open while no store app is installed. */
    void onlyWebHandles(String url) {
        // With the activity check on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. So the market link fails from here on.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered only for the exact VIEW intent of this URL, so only that URL can
        // open.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void startShowsHomeScreen() throws Exception {
        // Only create runs, so the banner's state can be checked before start and resume.
        ActivityController<? extends Activity> controller = launcher(app).create();
        Activity activity = controller.get();
        assertTrue(activity instanceof IndexActivity);
        assertEquals("Gas Bill", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        View banner = activity.findViewById(R.id.ad_view_index);
        // The banner is hidden after create and visible after resume.
        assertEquals(View.GONE, banner.getVisibility());
        controller.start().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The overlay is already hidden, since setUp marked the token as sent.
        assertEquals(View.GONE, activity.findViewById(R.id.relative_layout_index_loading).getVisibility());
        String log = ShadowLog.getLogs().toString();
        // The interstitial logs this line only when loadAd runs, so it proves the ad unit from
        // resources was requested.
        assertTrue(log.contains("interstitial requested: " + activity.getString(R.string.ad_interstitial)));
        // The analytics logEvent used here writes the event name and its bundle to the log, so
        // this checks that a view_item event for "Index Screen" was sent.
        assertTrue(log.contains("view_item") && log.contains("Index Screen"));
    }

    @Test
    public void disclaimerShowsOnFirstStartOnly() throws Exception {
        // setup runs create, start, postCreate, resume and visible, so the disclaimer shows as it
        // would on a real start.
        launcher(app).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        launcher(app).setup();
        // The shown dialogs pile up during the test, so a count of still 1 means the second start
        // showed no disclaimer.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void siteClicksOpenTheChosenBillPage() throws Exception {
        Activity index = launcher(app).setup().get();
        // Each row holds the button text, the expected SNAME extra and the page that must load.
        String[][] sites = {{"SNGPL Bill", "SNGPL", Constants.sngplBillUrl}, {"SSGC Bill", "SSGC", Constants.ssgcBillUrl}};
        for (String[] site : sites) {
            click(index, site[0]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click.
            Intent intent = shadowOf(index).getNextStartedActivity();
            assertEquals(BillActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(site[1], intent.getStringExtra("SNAME"));
            // BillActivity gets the home screen's own intent, so the ISSNGPL extra it carries
            // decides which page loads.
            Activity bill = Robolectric.buildActivity(BillActivity.class, intent).setup().get();
            assertEquals(site[1], ((TextView) bill.findViewById(R.id.toolbar_title)).getText().toString());
            assertEquals(site[2], shadowOf((WebView) bill.findViewById(R.id.web_view_bill)).getLastLoadedUrl());
        }
    }

    @Test
    public void aboutMoreAppsAndShare() throws Exception {
        Activity index = launcher(app).setup().get();
        click(index, "About");
        assertEquals(AboutActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        click(index, "More Apps");
        assertEquals(Constants.developerUrl, shadowOf(index).getNextStartedActivity().getDataString());
        click(index, "Share");
        // Share goes through a chooser, whose EXTRA_INTENT holds the actual share intent.
        Intent share = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Constants.appName, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Constants.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateUsOpensStoreAppElseWebStore() throws Exception {
        Activity index = launcher(app).setup().get();
        click(index, "Rate Us");
        // With no activity check, the market link counts as opened.
        assertEquals(Constants.marketUrl, shadowOf(index).getNextStartedActivity().getDataString());
        onlyWebHandles(Constants.webStoreUrl);
        click(index, "Rate Us");
        // Now the market link throws, and the app falls back to the web store page.
        assertEquals(Constants.webStoreUrl, shadowOf(index).getNextStartedActivity().getDataString());
    }

    @Test
    public void backPromptsRatingUntilRated() throws Exception {
        Activity index = launcher(app).setup().get();
        index.onBackPressed();
        // Back on an unrated app shows the rating prompt instead of finishing.
        assertFalse(index.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted, so its effect is visible before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(index.isFinishing());

        index = launcher(app).setup().get();
        index.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rate Now stores rated and opens the store. The next back press then finishes with no
        // prompt.
        assertTrue(new SharedPref(app).isRated());
        assertEquals(Constants.marketUrl, shadowOf(index).getNextStartedActivity().getDataString());
        index.onBackPressed();
        assertTrue(index.isFinishing());
    }

    @Test
    public void pushNotificationOpensStorePageAndFinishesOnPause() {
        // The LINK extra holds a package name, which the screen turns into a store URL.
        Intent intent = new Intent("com.zenrolio.gasbill.PUSH_NOTIFICATION").setPackage(app.getPackageName()).putExtra("LINK", "com.example.app");
        // Checks that the manifest routes this action to PushNotification.
        assertEquals(PushNotification.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<PushNotification> controller = Robolectric.buildActivity(PushNotification.class, intent).setup();
        assertEquals("market://details?id=com.example.app", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        controller.pause();
        // The screen finishes on pause, so it closes after handing the user to the store.
        assertTrue(controller.get().isFinishing());

        onlyWebHandles("http://play.google.com/store/apps/details?id=com.example.app");
        PushNotification web = Robolectric.buildActivity(PushNotification.class, intent).setup().get();
        // When only the web link can open, the same intent falls back to the web store page.
        assertEquals("http://play.google.com/store/apps/details?id=com.example.app", shadowOf(web).getNextStartedActivity().getDataString());
    }
}
