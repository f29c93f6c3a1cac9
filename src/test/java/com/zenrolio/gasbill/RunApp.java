/*
 * Starts the app for real with Robolectric and a PushServer listening on this machine. It waits
 * for the token sync to finish, then prints the visible view tree of the home screen and of the
 * top dialog. It also prints the tokens the server holds.
 */
package com.zenrolio.gasbill;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pushserver.PushServer;

/**
 * Runs the app: opens the manifest's launcher against the push-server stand-in on this machine, with
 * Play services installed, and prints what the home screen shows. Run with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        PushServer server = new PushServer(0);
        // Points the app's registration requests at this server. The static field stays changed
        // for the rest of the process.
        Constants.gcmUrl = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        // Play services are installed but no token is saved, so the start registers the token with
        // the server.
        IndexActivityTest.installPlayServices(app);
        final Activity index = IndexActivityTest.launcher(app).setup().get();
        // Waits for the loading overlay to hide, polling up to 400 times at 25 ms, about 10
        // seconds.
        TokenSyncTest.await(() -> index.findViewById(R.id.relative_layout_index_loading).getVisibility() == View.GONE);
        System.out.println("Home screen " + index.getClass().getSimpleName() + ":");
        print(index.getWindow().getDecorView(), "  ");
        System.out.println("Dialog on top:");
        // The latest dialog is the first-start disclaimer. getLatestDialog gives null if none
        // showed, and this line then throws.
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "  ");
        System.out.println("Push server's tokens: " + server.tokens);
        server.stop();
    }

    /**
     * Prints one line per view, with children indented two more spaces. A hidden view prints
     * "(hidden)" and its children are skipped.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + " (hidden)");
            return;
        }
        // text is " \"...\"" for a TextView and empty otherwise. A Button showing OK prints as
        // Button "OK".
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Skips a TextView with empty text and a ViewGroup without text, but still walks that
        // group's children. A plain leaf view prints just its class name.
        if (!text.equals(" \"\"") && (!text.isEmpty() || !(view instanceof ViewGroup))) {
            System.out.println(indent + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
