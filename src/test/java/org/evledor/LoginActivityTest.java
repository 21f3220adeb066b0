/*
 * Drives the sign-in form against a local backend that holds fixture users and event data. It
 * checks what ends up in the database and which screen opens. setUp resets the app, starts the
 * backend and registers a Google account on the device. signIn fills the form and clicks the
 * button, then waits until either a next screen is started or the password field shows an error.
 * Tests that reuse one activity clear that error between attempts, because a stale error would end
 * the next wait at once.
 */
package org.evledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import com.google.gson.JsonObject;
import java.util.Arrays;
import org.evledor.BL.DataCreationServices;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.EventContext;
import org.evledor.entities.User;
import org.evledor.entities.UserEventPermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendServer backend;
    private DatabaseServices db;

    @Before
    public void setUp() throws Exception {
        AppHarness.freshProcess();
        backend = AppHarness.startBackend(RuntimeEnvironment.getApplication());
        db = new DatabaseServices(RuntimeEnvironment.getApplication());
        // The first sign-in test expects this account's address to become the current user name.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("alice@evledor.org", "com.google"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs in through the form and returns the screen it opens (null: none). */
    private Intent signIn(LoginActivity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.userid)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.user_sign_in_button).performClick();
        Intent[] next = new Intent[1];
        AppHarness.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || ((EditText) login.findViewById(R.id.password)).getError() != null);
        // Null when the wait ended on a password error instead of a started screen.
        return next[0];
    }

    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void firstSignInStoresUserAndDownloadsThenOpensEvents() throws Exception {
        Intent next = signIn(start(), "alice", "alice123");

        assertEquals(MainEventActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alice", db.GetUser().get(0).getUserId());
        // Only a derived form of the password is stored; the plain text must not appear in it.
        assertFalse(db.GetUser().get(0).getPassword().contains("alice123"));
        assertEquals("alice@evledor.org", EventContext.GetUserName());
        // These counts match the backend's fixture rows for alice's two permitted events, with
        // event 1 as the sample.
        assertEquals(Arrays.asList("1", "2"), db.getPermittedEvents());
        assertEquals(3, db.GetEvents(null).size());
        assertEquals(2, db.getEventActivities("1").size());
        assertEquals(2, db.getContacts("1").size());
        assertEquals(1, db.getInfoBoothData("1").size());
        assertEquals(1, db.getLocation("1").size());
        assertEquals(2, db.getWebappsData("1").size());
    }

    @Test
    public void everyInfoBoothItemOfAnEventAndEveryUsersPermissionIsKept() throws Exception {
        // deepCopy keeps the original fixture row unchanged; the copy differs only in infoid, so
        // two items of event 1 must both be stored.
        JsonObject item = backend.rows("InfoBooth").get(0).getAsJsonObject().deepCopy();
        item.addProperty("infoid", 2);
        backend.rows("InfoBooth").add(item);
        signIn(start(), "alice", "alice123");
        assertEquals(2, db.getInfoBoothData("1").size());

        UserEventPermission[] permissions = {new UserEventPermission(), new UserEventPermission()};
        for (int i = 0; i < 2; i++) {
            permissions[i].setUserId(i == 0 ? "alice" : "bob");
            permissions[i].setEventId("1");
        }
        // Two users' permissions for the same event must both be kept, not have one replace the
        // other.
        db.updateEventPermission(Arrays.asList(permissions));
        assertTrue(db.getEventPermission("1", "alice"));
        assertTrue(db.getEventPermission("1", "bob"));
    }

    @Test
    public void anEmptyDownloadDoesNotStartTheDownloadsAgain() throws Exception {
        // Removes every WebApps row so one download returns nothing.
        while (backend.rows("WebApps").size() > 0) {
            backend.rows("WebApps").remove(0);
        }
        LoginActivity login = start();
        assertEquals(MainEventActivity.class.getName(), signIn(login, "alice", "alice123").getComponent().getClassName());

        Thread.sleep(1000);
        // After the first screen has opened, this sleep and wait give background work time; no
        // further screen may be started.
        AppHarness.waitFor(() -> false);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void personalLoginOpensMyProfile() throws Exception {
        Intent next = signIn(start(), "bob", "bob12345");

        assertEquals(MyProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyUserAndShortPasswordAreRefusedWithoutSending() throws Exception {
        LoginActivity login = start();
        ((EditText) login.findViewById(R.id.password)).setText("abc");
        login.findViewById(R.id.user_sign_in_button).performClick();

        assertEquals(login.getString(R.string.error_field_required),
                ((EditText) login.findViewById(R.id.userid)).getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password),
                ((EditText) login.findViewById(R.id.password)).getError().toString());
        AppHarness.waitFor(() -> false);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(db.GetUser().isEmpty());
    }

    @Test
    public void wrongPasswordOrUnknownUserShowTheErrorAndStoreNothing() throws Exception {
        LoginActivity login = start();
        // Both a wrong password for a known user and an unknown user give the same password error.
        for (String user : new String[] {"alice", "nobody"}) {
            assertNull(signIn(login, user, "wrong-password"));
            assertEquals(login.getString(R.string.error_incorrect_password),
                    ((EditText) login.findViewById(R.id.password)).getError().toString());
            assertTrue(db.GetUser().isEmpty());
            ((EditText) login.findViewById(R.id.password)).setError(null);
        }
    }

    @Test
    public void aFailedUserLookupShowsTheNetworkErrorAndOpensNothing() throws Exception {
        backend.stop(); // a backend that refuses the app's key: every request fails
        backend = AppHarness.startBackend(RuntimeEnvironment.getApplication(), "another-key");
        LoginActivity login = start();
        ((EditText) login.findViewById(R.id.userid)).setText("alice");
        ((EditText) login.findViewById(R.id.password)).setText("alice123");
        login.findViewById(R.id.user_sign_in_button).performClick();
        // peekNextStartedActivity leaves a started screen in the queue, so the assertion below can
        // still find it.
        AppHarness.waitFor(() -> ((EditText) login.findViewById(R.id.userid)).getError() != null
                || shadowOf(login).peekNextStartedActivity() != null);

        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.error_network_problem),
                ((EditText) login.findViewById(R.id.userid)).getError().toString());
        // After the failure the form is shown again for another try.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void laterSignInChecksTheStoredUser() throws Exception {
        for (String[] user : new String[][] {{"bob", "bob12345"}, {"alice", "changed1"}}) {
            User stored = new User();
            stored.setUserId(user[0]);
            // Stored users hold a hash made by LoginActivity.hashPassword, so the later sign-in is
            // checked against that hash.
            stored.setPassword(LoginActivity.hashPassword(user[1]));
            stored.setIsCommonLogin("true");
            new DataCreationServices(RuntimeEnvironment.getApplication()).CreateUser(stored);
        }

        LoginActivity login = start();
        // The backend fixture password alice123 is refused because the stored hash is for
        // "changed1", which is then accepted.
        assertNull(signIn(login, "alice", "alice123"));
        ((EditText) login.findViewById(R.id.password)).setError(null);
        Intent next = signIn(login, "alice", "changed1");

        assertEquals(MainEventActivity.class.getName(), next.getComponent().getClassName());
        assertNull(((EditText) login.findViewById(R.id.password)).getError());
        // The accepted sign-in still downloads the three fixture events.
        assertEquals(3, db.GetEvents(null).size());
    }
}
