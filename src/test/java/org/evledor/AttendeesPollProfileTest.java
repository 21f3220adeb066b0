package org.evledor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import java.util.Collections;
import org.evledor.BL.DatabaseServices;
import org.evledor.entities.Activity;
import org.evledor.entities.Event;
import org.evledor.entities.EventContext;
import org.evledor.entities.User;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AttendeesPollProfileTest {

    private static final String ATTENDEES = "AllAttendees.html", POLL = "EventPoll.html";
    private EventActivities activity;
    /** The backend setting as the pages get it: url and key. */
    private String BACKEND;

    @Before
    public void setUp() throws Exception {
        AppHarness.freshProcess();
        BACKEND = "'" + RuntimeEnvironment.getApplication().getString(R.string.backend_url) + "','"
                + RuntimeEnvironment.getApplication().getString(R.string.backend_key) + "',";
        // A stored activity: the event screen then asks the backend for nothing.
        Activity stored = new Activity();
        stored.setEventId("1");
        stored.setActivityId("11");
        stored.setActivityStartDateTime("2099-06-14T09:30:00");
        stored.setActivityEndDateTime("2099-06-14T10:30:00");
        new DatabaseServices(RuntimeEnvironment.getApplication()).updateActivity(Collections.singletonList(stored));
        Event event = new Event();
        event.setEventId("1");
        event.setStartDateTime("2099-06-14T09:00:00");
        EventContext.SetCurrentEvent(event);
        EventContext.SetCurrentUser(user("alice", "Alice", "Adams", "true"));
        EventContext.SetCurrentUserName("alice@evledor.org");
    }

    private static User user(String id, String first, String last, String common) {
        User user = new User();
        user.setUserId(id);
        user.setFirstName(first);
        user.setLastName(last);
        user.setIsCommonLogin(common);
        return user;
    }

    /** Opens the drawer section at the position and returns the page's web view once it has loaded. */
    private ShadowWebView section(int position, String page) throws Exception {
        if (activity == null)
            activity = Robolectric.buildActivity(EventActivities.class).setup().get();
        activity.onNavigationDrawerItemSelected(position);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return loaded(fragment instanceof AttendeesFragment ? ((AttendeesFragment) fragment).webView
                : ((EventPollFragment) fragment).webView, page);
    }

    /** Finishes the page load as the WebView would, after checking which page was loaded. */
    private static ShadowWebView loaded(WebView view, String page) {
        ShadowWebView web = shadowOf(view);
        assertEquals("file:android_asset/userprofile/" + page, web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        return web;
    }

    private void message(ShadowWebView web, String text) {
        ((AttendeesFragment.WebAppInterface) web.getJavascriptInterface("Android")).handleMessage(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void attendeesPageGetsBackendThenItsCacheAndFavouritesBack() throws Exception {
        ShadowWebView web = section(6, ATTENDEES);
        assertEquals("javascript:initializeWebView('android'," + BACKEND + "1,'')", web.getLastLoadedUrl());

        message(web, "ATTENDEES_CACHE_[{\"id\":\"301\",\"name\":\"Alice Adams\"}]");
        message(web, "FAVOURITES_302,303");

        assertEquals("javascript:initializeWebView('android'," + BACKEND
                + "1,'302;303','[{\"id\":\"301\",\"name\":\"Alice Adams\"}]')", section(6, ATTENDEES).getLastLoadedUrl());
    }

    @Test
    public void favouritesHandBackTheLatestMarksWithoutALeadingSeparator() throws Exception {
        ShadowWebView web = section(6, ATTENDEES);
        message(web, "FAVOURITES_302");
        message(web, "FAVOURITES_,303");

        assertEquals("javascript:initializeWebView('android'," + BACKEND + "1,'303')", section(6, ATTENDEES).getLastLoadedUrl());
    }

    @Test
    public void attendeesPageGetsTheCachedListWithItsQuotesAndPercentSigns() throws Exception {
        message(section(6, ATTENDEES),
                "ATTENDEES_CACHE_[{\"id\":\"301\",\"name\":\"Robert \\\"Bob\\\" O\\u0027Neil\",\"title\":\"Sales 50%\"}]");

        assertEquals("javascript:initializeWebView('android'," + BACKEND + "1,'','[{\"id\":\"301\","
                + "\"name\":\"Robert \\\\\"Bob\\\\\" O\\\\u0027Neil\",\"title\":\"Sales 50\\u0025\"}]')",
                section(6, ATTENDEES).getLastLoadedUrl());
    }

    @Test
    public void attendeeLinksOpenThePhoneAndMailApps() throws Exception {
        ShadowWebView web = section(6, ATTENDEES);
        web.getWebViewClient().shouldOverrideUrlLoading(null, "tel:5550302");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550302", dial.getDataString());

        web.getWebViewClient().shouldOverrideUrlLoading(null, "mailto:bob@evledor.org");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("bob@evledor.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void pollPageGetsEventAndUserOfACommonLogin() throws Exception {
        ShadowWebView web = section(7, POLL);
        assertEquals("javascript:initializeWebView('android'," + BACKEND + "1,'alice','alice@evledor.org')",
                web.getLastLoadedUrl());
    }

    @Test
    public void pollPageGetsTheEscapedFullNameOfAPersonalLogin() throws Exception {
        EventContext.SetCurrentUser(user("sean", "Sean", "O'Neil", "false"));
        assertEquals("javascript:initializeWebView('android'," + BACKEND + "1,'sean','Sean O\\'Neil')",
                section(7, POLL).getLastLoadedUrl());
    }

    @Test
    public void profilePageGetsTheUserAndClosingOpensTheEvents() throws Exception {
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        WebView view = (WebView) profile.findViewById(R.id.myprofilecontent);
        ShadowWebView web = loaded(view, "EditProfile.html");
        assertEquals("javascript:initializeWebView('android'," + BACKEND + "'alice')", web.getLastLoadedUrl());

        ((MyProfileActivity.WebAppInterface) web.getJavascriptInterface("Android")).handleMessage("CLOSED_EDIT_PROFILE");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainEventActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
