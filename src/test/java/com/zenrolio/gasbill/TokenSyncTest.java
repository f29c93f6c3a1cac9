/*
 * Robolectric tests of how the app syncs its push token with a PushServer on this machine, whose
 * tokens set shows what is registered. They cover registering at start, swapping an old token,
 * failed or refused registration, missing Play services, and token refresh events. They also test
 * image download. Volley answers on the main looper, so await polls while running that looper.
 * Each test starts a fresh server and points Constants.gcmUrl at it.
 */
package com.zenrolio.gasbill;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;
import com.zenrolio.gcmhelper.GcmToServer;
import com.zenrolio.gcmhelper.MyFirebaseInstanceIDService;
import com.zenrolio.sharedPreference.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class TokenSyncTest {
    Application app;
    PushServer server;
    SharedPref pref;
    /**
     * The token is fixed for the whole process, so each test compares against the same value.
     */
    String token = FirebaseInstanceId.getInstance().getToken();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PushServer(0);
        // gcmUrl is static and outlives the test, so each setUp sets it again.
        Constants.gcmUrl = server.baseUrl();
        pref = new SharedPref(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until done, as Volley answers there. */
    static void await(Callable<Boolean> done) throws Exception {
        // Up to 400 rounds of 25 ms sleep plus a main looper run, about 10 seconds. The final
        // assert fails if the condition never became true.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Starts the home screen and waits for its loading overlay to hide. */
    Activity startAndSync() throws Exception {
        final Activity index = IndexActivityTest.launcher(app).setup().get();
        await(() -> index.findViewById(R.id.relative_layout_index_loading).getVisibility() == View.GONE);
        return index;
    }

    /** An HTTP server on this machine answering GETs and POSTs of /body with the given bytes. */
    String serve(byte[] body) throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reports.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Contexts match by path prefix, so "/body" followed by any token or query still lands
        // here. Another path, such as "/missing.png", gets a 404.
        http.createContext("/body", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // The base ends in a slash, so callers append "body" or "body?" directly.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @Test
    public void startRegistersTheToken() throws Exception {
        IndexActivityTest.installPlayServices(app);
        // Nothing saved: registers. A token saved on an earlier start and since refreshed: swaps it.
        for (String saved : new String[] {null, "old"}) {
            if (saved != null) {
                pref.saveToken(true, saved);
                server.tokens.clear();
                server.tokens.add(saved);
            }
            startAndSync();
            // Exactly one entry equal to the current token shows that "old" was removed, not kept
            // alongside.
            assertEquals("[" + token + "]", server.tokens.toString());
            assertTrue(pref.isTokenSaved() && pref.isTokenSentToServer());
            assertEquals(token, pref.getSavedToken());
        }
    }

    @Test
    public void refusedOrFailedRegistrationHidesOverlayAndLeavesTokenUnsent() throws Exception {
        IndexActivityTest.installPlayServices(app);
        // Started and then stopped, so its URL has nothing listening.
        PushServer closed = new PushServer(0);
        closed.stop();
        // An unknown path on the live server, a server that answers "{}" (the token becomes part
        // of the query after "body?"), and a closed port.
        String[] urls = {server.baseUrl() + "unknown/", serve("{}".getBytes()) + "body?", closed.baseUrl()};
        for (String url : urls) {
            Constants.gcmUrl = url;
            startAndSync();
            // After each start the overlay must still hide, and neither flag may be set.
            assertFalse(pref.isTokenSaved() || pref.isTokenSentToServer());
        }
        assertTrue(server.tokens.isEmpty());
    }

    @Test
    public void missingPlayServicesShowsFixDialogAndSendsNothing() throws Exception {
        // Play services are not installed here, so the availability check reports them missing and
        // the app shows the fix dialog.
        Activity index = startAndSync();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Gives any request time to reach the server, so an empty token set really means nothing
        // was sent.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.tokens.isEmpty());
        assertFalse(index.isFinishing() || pref.isTokenSentToServer());
    }

    @Test
    public void tokenRefreshSyncsAndAlwaysBroadcasts() throws Exception {
        IndexActivityTest.installPlayServices(app);
        // An array, so the anonymous receiver can increase the count.
        final int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("registrationComplete"));
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // Checks that the manifest routes this event to the service.
        assertEquals(MyFirebaseInstanceIDService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);

        // Nothing saved: registers. Saved but unsent: sends again. Saved and sent: only broadcasts.
        // A different saved token: the server swaps it for the new one.
        String[][] saved = {null, {token, "unsent"}, {token, "sent"}, {"old", "sent"}};
        for (int i = 0; i < saved.length; i++) {
            if (saved[i] != null) {
                pref.saveToken(true, saved[i][0]);
                pref.setTokenSentToServer(saved[i][1].equals("sent"));
                server.tokens.clear();
                // The server starts out holding the saved token only when it was marked sent.
                if (saved[i][1].equals("sent")) server.tokens.add(saved[i][0]);
            }
            Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, i);
            final int expected = i + 1;
            // Each refresh must broadcast once, so the count reaches i + 1 even when nothing needs
            // sending.
            await(() -> broadcasts[0] == expected);
            assertEquals("[" + token + "]", server.tokens.toString());
            assertEquals(token, pref.getSavedToken());
            assertTrue(pref.isTokenSentToServer());
        }

        // A resumed home screen hides its overlay on the broadcast.
        Activity index = IndexActivityTest.launcher(app).setup().get();
        View overlay = index.findViewById(R.id.relative_layout_index_loading);
        // Forced visible, so hiding it can only come from the broadcast.
        overlay.setVisibility(View.VISIBLE);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 9);
        // Checked without await, since with the token saved and sent the refresh only broadcasts.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void downloadImageGivesBitmapOrError() throws Exception {
        // A 3 by 2 image, so a width of 3 shows the bitmap came from these bytes.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String url = serve(png.toByteArray());
        // Slot 0 takes the bitmap and slot 1 the error, so both callbacks can be checked.
        final Object[] result = new Object[2];
        GcmToServer.ImageDownloadListener listener = new GcmToServer.ImageDownloadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                result[0] = bitmap;
            }
            @Override
            public void onImageError(VolleyError error) {
                result[1] = error;
            }
        };
        new GcmToServer(this, app).downloadImage(url + "body", listener);
        // This path is not served, so the 404 answer must reach onImageError.
        new GcmToServer(this, app).downloadImage(url + "missing.png", listener);
        await(() -> result[0] != null && result[1] != null);
        assertEquals(3, ((Bitmap) result[0]).getWidth());
    }
}
