/*
 * Runs the sign-in flow in order, each step gated by the one before: next() reads from a screen's
 * Robolectric shadow which activity it started, and only a sign-in that starts MainEventActivity
 * leads on to its event list. Each screen is built by hand, since Robolectric records a started
 * activity without running it.
 */
package org.evledor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;
import org.evledor.entities.Event;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host runs it: the backend stand-in, then LaunchActivity under Robolectric,
 * reporting each screen reached; signs in as -Duser (default alice) and lists the events shown.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static String next(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda both stores the intent in the one-slot array and tests it, as a lambda cannot
        // assign a local.
        AppHarness.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // With no started intent this reports "nothing"; otherwise getShortClassName keeps a
        // leading dot, e.g. ".MainEventActivity", the form the sign-in check compares with.
        String screen = next[0] == null ? "nothing" : next[0].getComponent().getShortClassName();
        System.out.println(from.getClass().getSimpleName() + " opened " + screen);
        return screen;
    }

    @Test
    public void start() throws Exception {
        AppHarness.freshProcess();
        BackendServer backend = AppHarness.startBackend(RuntimeEnvironment.getApplication());
        System.out.println("Backend stand-in at " + RuntimeEnvironment.getApplication().getString(R.string.backend_url));
        try {
            next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.userid)).setText(System.getProperty("user", "alice"));
            ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", "alice123"));
            login.findViewById(R.id.user_sign_in_button).performClick();
            if (next(login).equals(".MainEventActivity")) {
                ListView list = (ListView) Robolectric.buildActivity(MainEventActivity.class).setup().get().findViewById(R.id.list);
                for (int i = 0; i < list.getCount(); i++) {
                    System.out.println("Event: " + ((Event) list.getItemAtPosition(i)).getEventName());
                }
            }
        } finally {
            // In finally, so the server stops even when a step throws.
            backend.stop();
        }
    }
}
