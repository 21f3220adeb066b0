/*
 * Checks the preferences screen: each checkbox stores its preference in the local database as "1"
 * or "0" at once, and a reopened screen shows the stored values. It also checks that leaving the
 * screen opens the events list with the new display choices and that the login checkbox makes the
 * next launch open sign-in. NAMES and BOXES are parallel arrays, so index i pairs a preference
 * name with its checkbox.
 */
package org.evledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import backend.BackendServer;
import org.evledor.BL.CustomListAdapter;
import org.evledor.BL.DatabaseServices;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * Must stay the same length and order as BOXES.
     */
    private static final String[] NAMES = {"Display", "Alarm", "Countdown", "Notification", "Login"};
    private static final int[] BOXES = {R.id.pagerViewCB, R.id.alarmTextCB, R.id.countdownTextCB,
            R.id.notificationTextCB, R.id.loginTextCB};

    private BackendServer backend;
    private final DatabaseServices db = new DatabaseServices(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        AppHarness.freshProcess();
        backend = AppHarness.startBackend(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static PreferencesActivity start() {
        return Robolectric.buildActivity(PreferencesActivity.class).setup().get();
    }

    private static void click(PreferencesActivity prefs, int box) {
        prefs.findViewById(box).performClick();
    }

    @Test
    public void eachPreferenceIsStoredWhenToggledAndShownAsStoredWhenReopened() {
        // Default states in NAMES order: only Countdown and Notification start checked.
        boolean[] expected = {false, false, true, true, false};
        // Two toggling rounds and a final check round; after two toggles every box is back at its
        // default, so the last round reads defaults that were stored again by the clicks.
        for (int round = 0; round < 3; round++) {
            PreferencesActivity prefs = start();
            for (int i = 0; i < NAMES.length; i++) {
                assertEquals(NAMES[i], expected[i], ((CheckBox) prefs.findViewById(BOXES[i])).isChecked());
                if (round < 2) {
                    click(prefs, BOXES[i]);
                    expected[i] = !expected[i];
                    // Each click must store its value before the next box is touched.
                    assertEquals(NAMES[i], expected[i] ? "1" : "0", db.getPreferences().get(NAMES[i]));
                }
            }
        }
    }

    @Test
    public void backOpensTheEventsListWithDetailedRowsAndNoCountdown() throws Exception {
        MainEventActivityTest.signIn("alice", "alice123");
        PreferencesActivity prefs = start();
        // Checks Display and unchecks Countdown before leaving.
        click(prefs, R.id.pagerViewCB);
        click(prefs, R.id.countdownTextCB);
        // Back must start the events list and finish this screen.
        prefs.onBackPressed();

        Intent next = shadowOf(prefs).getNextStartedActivity();
        assertEquals(MainEventActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.isFinishing());
        // Builds the events list from the very intent this screen started, after sign-in has
        // filled the database.
        MainEventActivity main = Robolectric.buildActivity(MainEventActivity.class, next).setup().get();
        assertTrue(MainEventActivityTest.list(main).getAdapter() instanceof CustomListAdapter);
        assertEquals(View.GONE, MainEventActivityTest.row(main, 0).findViewById(R.id.timerContent).getVisibility());
    }

    @Test
    public void loginPreferenceMakesTheNextLaunchOpenSignIn() throws Exception {
        MainEventActivityTest.createUser("carol", "true");
        // A common-login user whose login box is checked.
        click(start(), R.id.loginTextCB);

        ShadowActivity launch = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        Intent[] next = new Intent[1];
        // Launch decides its target asynchronously, so the method polls; the one-element array
        // lets the lambda keep the intent it consumed.
        AppHarness.waitFor(() -> (next[0] = launch.getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
