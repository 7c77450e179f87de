/*
 * Covers the feed path: LoadActivity registers for push, fetches the user's newest notes into the
 * userLog preferences under the pOne, pTwo and pThree keys and opens the dashboard, whose views
 * DashActivity and DashNoteViewActivity fill from those keys. cacheFeed writes the same keys
 * directly, so the dashboard tests need no fetch. The static helpers started, text, waitForPicture
 * and shared are also used by CreateTest and PushTest. Failure cases use the server's failing
 * paths, held background tasks and a null active network.
 */
package com.ralnovel.fivewaysapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import notesserver.NotesServer;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private final NotesServer server = Host.server();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences("userLog", Context.MODE_PRIVATE);

    static String started(Activity activity) {
        // Consumes the next queued start, so a second call sees the start after it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The feed as LoadActivity caches it: the three welcome notes, in this order */
    private void cacheFeed() {
        // Page i gets welcome note i, so pOne holds the first and pThree the last.
        String[] pages = {"pOne", "pTwo", "pThree"};
        for (int i = 0; i < 3; i++) {
            String id = NotesServer.WELCOME_NOTES[i];
            java.util.Map<String, String> note = server.notes.get(id);
            pref.edit().putString(pages[i] + "ID", id).putString(pages[i] + "Name", note.get("name"))
                    .putString(pages[i] + "Heading", note.get("heading")).putString(pages[i] + "Back", note.get("back"))
                    .putString(pages[i] + "Message", note.get("message"))
                    .putString(pages[i] + "SenUser", "sender" + i).commit();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForPicture(Activity activity, int id) throws InterruptedException {
        ImageView picture = (ImageView) activity.findViewById(id);
        // Waits until the view holds a drawable 64 pixels wide, the size the tests' pictures are
        // expected to have.
        Host.waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 64);
    }

    static Intent shared(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button wraps the share intent in a chooser; the inner intent is returned so
        // its text can be checked.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void loadRegistersForPushAndCachesNewestNotes() throws Exception {
        // Notes are added in array order, newest last, so the fetch is expected to put index 2 in
        // pOne and index 0 in pThree.
        String username = Host.newUser(NotesServer.WELCOME_NOTES);
        pref.edit().putString("username", username).putBoolean("loggedIn", true).commit();
        Activity load = Robolectric.setupActivity(LoadActivity.class);

        // Loading queues a registration service start, whose intent is then handed to the push
        // service.
        Intent registration = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        // Waits until the key is both stored locally and recorded on the server for this user.
        Host.waitFor(() -> pref.getString("gcmKey", "").equals(server.users.get(username).get("gcmKey")));
        assertEquals(registration.getStringExtra("registration_id"), pref.getString("gcmKey", ""));

        Host.waitFor(() -> shadowOf(load).peekNextStartedActivity() != null);
        assertEquals(DashActivity.class.getName(), started(load));
        assertEquals(NotesServer.WELCOME_NOTES[2], pref.getString("pOneID", ""));
        assertEquals(NotesServer.WELCOME_NOTES[0], pref.getString("pThreeID", ""));
        assertEquals("Reply", pref.getString("pOneHeading", ""));
        assertEquals("janedoe", pref.getString("pTwoSenUser", ""));
        // Loading resets replyUser to none.
        assertEquals("none", pref.getString("replyUser", ""));
    }

    @Test
    public void loadWithFewNotesOrFailingServer() throws Exception {
        // With one note only pOne is filled, and pTwoID stays unset, so the none default comes
        // back.
        pref.edit().putString("username", Host.newUser(NotesServer.WELCOME_NOTES[1])).commit();
        Activity[] load = new Activity[2];
        Host.inline(() -> load[0] = Robolectric.setupActivity(LoadActivity.class));
        assertEquals(DashActivity.class.getName(), started(load[0]));
        assertEquals(NotesServer.WELCOME_NOTES[1], pref.getString("pOneID", ""));
        assertEquals("none", pref.getString("pTwoID", "none"));

        // The second load's fetch fails, so it shows the connection toast and opens no dashboard.
        server.failing.add("/fetchPostData.php");
        try {
            Host.inline(() -> load[1] = Robolectric.setupActivity(LoadActivity.class));
        } finally {
            server.failing.clear();
        }
        assertEquals("Oops! There seems to be problem with the internet connection.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(load[1]).getNextStartedActivity());
        // pOne keeps the heading cached by the first load, as the failed fetch writes nothing over
        // it.
        assertEquals("Send a note", pref.getString("pOneHeading", ""));
    }

    @Test
    public void leavingWhileLoadingStopsTheFetch() throws Exception {
        pref.edit().putString("username", Host.newUser(NotesServer.WELCOME_NOTES)).commit();
        // The fetch is held until the activity is destroyed, then run, and the looper is idled so
        // its result is delivered.
        java.util.List<Runnable> held = Host.holdTasks();
        Robolectric.buildActivity(LoadActivity.class).setup().destroy();
        held.forEach(Runnable::run);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No note id is cached once the activity is gone before its fetch.
        assertNull(pref.getString("pOneID", null));
    }

    @Test
    public void offlineLoadShowsCachedDashboard() {
        // A null active network makes ConnectionDetector report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity load = Robolectric.setupActivity(LoadActivity.class);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(DashActivity.class.getName(), started(load));
        // Offline, the dashboard still opens from the cache but no registration service is
        // started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void noAnswerFromServerIsNull() {
        // Fetching this page fails, and makeHttpRequest turns the failure into null.
        assertNull(new JSONParser().makeHttpRequest("http://notes.example/missing.php", "POST",
                java.util.Collections.<org.apache.http.NameValuePair>emptyList()));
    }

    @Test
    public void dashboardShowsEachNote() throws Exception {
        cacheFeed();
        DashActivity dash = Robolectric.setupActivity(DashActivity.class);
        // Headings appear in capitals, as the cached heading for pOne is shown uppercased.
        assertEquals("WELCOME", text(dash, R.id.noteHeadingOne));
        assertEquals("from Jane Doe", text(dash, R.id.senderName));
        waitForPicture(dash, R.id.imageBackOne);

        ((ViewPager) dash.findViewById(R.id.notesPager)).setCurrentItem(2);
        // Page three's views exist only once the pager has built that page, so the test waits for
        // them.
        Host.waitFor(() -> dash.findViewById(R.id.noteHeadingThree) != null);
        assertEquals("REPLY", text(dash, R.id.noteHeadingThree));

        dash.findViewById(R.id.addNoteThree).performClick();
        assertEquals(CreateActivity.class.getName(), started(dash));
        dash.findViewById(R.id.viewNoteThree).performClick();
        assertEquals(DashNoteViewActivity.class.getName(), started(dash));
        // Opening a note view records its page under currentPage.
        assertEquals("pThree", pref.getString("currentPage", ""));
    }

    @Test
    public void noteViewSharesAndReplies() throws Exception {
        cacheFeed();
        // currentPage chooses which cached note the view shows, here the second welcome note.
        pref.edit().putString("currentPage", "pTwo").commit();
        DashNoteViewActivity view = Robolectric.setupActivity(DashNoteViewActivity.class);
        assertEquals("SEND A NOTE", text(view, R.id.noteHeadingDash));
        assertEquals("from Jane Doe", text(view, R.id.senderNameDash));
        waitForPicture(view, R.id.imageBackDash);
        // The share text is the heading, a comma and a link carrying the note's id.
        assertEquals("SEND A NOTE, http://notes.example/vnote.php?pid=" + NotesServer.WELCOME_NOTES[1],
                shared(view, R.id.sendNoteDash).getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(server.notes.get(NotesServer.WELCOME_NOTES[1]).get("message"), text(view, R.id.noteMessage));
        view.findViewById(R.id.replyButton).performClick();
        // Reply stores the page's SenUser, sender1 for pTwo.
        assertEquals("sender1", pref.getString("replyUser", ""));
        assertEquals(CreateActivity.class.getName(), started(view));
    }
}
