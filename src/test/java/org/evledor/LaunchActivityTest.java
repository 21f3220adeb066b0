/*
 * Checks where the launch screen goes on start. It goes to sign-in when no user is stored and to
 * the events screen when one is stored. The database is reset before each test, and the launch
 * activity is built fresh for each check.
 */
package org.evledor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.evledor.BL.DataCreationServices;
import org.evledor.entities.User;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.freshProcess();
    }

    private static String launchTarget() throws InterruptedException {
        ShadowActivity launch = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        Intent[] next = new Intent[1];
        // The next screen may be started in the background, so this polls for it. A one-element
        // array carries the result out of the lambda.
        AppHarness.waitFor(() -> (next[0] = launch.getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void withoutStoredUserOpensSignIn() throws Exception {
        assertEquals(LoginActivity.class.getName(), launchTarget());
    }

    @Test
    public void storedUserOpensEventsUnlessLoginPreferenceAsks() throws Exception {
        User user = new User();
        user.setUserId("u1");
        user.setPassword("secret");
        // A stored user with an id and password is enough to skip sign-in.
        new DataCreationServices(org.robolectric.RuntimeEnvironment.getApplication()).CreateUser(user);
        assertEquals(MainEventActivity.class.getName(), launchTarget());
    }
}
