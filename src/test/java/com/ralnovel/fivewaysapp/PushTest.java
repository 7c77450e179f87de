/*
 * Checks the ways a single note is opened outside the feed: from a push message through a
 * notification, and from a link resolved to IntentNoteViewActivity. Both views fetch the note's
 * cover and message from the server in separate requests, which assertShowsNote waits for. A push
 * message packs sender name, note id and sender username separated by colons. Further tests cover
 * server failures, leaving a view before its two fetches run, and a link opened offline.
 */
package com.ralnovel.fivewaysapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import notesserver.NotesServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final NotesServer server = Host.server();
    private final Application app = RuntimeEnvironment.getApplication();
    private final String noteId = NotesServer.WELCOME_NOTES[0];

    /** Waits for the note's cover and message from the server */
    private void assertShowsNote(Activity view) throws InterruptedException {
        // Both texts are waited for because cover and message arrive by separate requests.
        Host.waitFor(() -> FeedTest.text(view, R.id.noteMessage).length() > 0 && FeedTest.text(view, R.id.noteHeadingDash).length() > 0);
        assertEquals("WELCOME", FeedTest.text(view, R.id.noteHeadingDash));
        assertEquals("from Jane Doe", FeedTest.text(view, R.id.senderNameDash));
        assertEquals(server.notes.get(noteId).get("message"), FeedTest.text(view, R.id.noteMessage));
        FeedTest.waitForPicture(view, R.id.imageBackDash);
    }

    @Test
    public void pushShowsNotificationThatOpensNote() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class)
                .putExtra("message", "Jane Doe:" + noteId + ":janedoe");
        Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push service both posts the notification and takes a wake lock, so the wait needs
        // both.
        Host.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1 && ShadowPowerManager.getLatestWakeLock() != null);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("You've a new note", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Jane Doe", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The notification's pending intent is opened by hand, rebuilding the note view it would
        // launch.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        Activity view = Robolectric.buildActivity(NotificationViewActivity.class, opened).setup().get();
        assertShowsNote(view);
        // The shared text joins the heading and a link carrying the note id.
        assertEquals("WELCOME, http://notes-app.example/vnote.php?pid=" + noteId,
                FeedTest.shared(view, R.id.sendNoteDash).getStringExtra(Intent.EXTRA_TEXT));
        view.findViewById(R.id.replyButton).performClick();
        // Reply stores the username from the push message as the reply target.
        assertEquals("janedoe", app.getSharedPreferences("userLog", Context.MODE_PRIVATE).getString("replyUser", ""));
        assertEquals(CreateActivity.class.getName(), FeedTest.started(view));
    }

    private Activity openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The manifest has to route a view intent for this link to IntentNoteViewActivity.
        assertEquals(IntentNoteViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(IntentNoteViewActivity.class, intent).setup().get();
    }

    @Test
    public void plainAndWrappedLinksOpenNote() throws Exception {
        for (String link : new String[] {"http://notes.example/vnote.php?pid=" + noteId,
                "https://m.facebook.com/l.php?u=http%3A%2F%2Fnotes.example%2Fvnote.php%3Fpid%3D" + noteId + "&h=AT0x"}) {
            Activity view = openLink(link);
            assertShowsNote(view);
            // A note opened from a link offers no reply button.
            assertEquals(View.GONE, view.findViewById(R.id.replyButton).getVisibility());
            // Sharing gives the plain note link even when the wrapped form was opened.
            assertEquals("WELCOME, http://notes.example/vnote.php?pid=" + noteId,
                    FeedTest.shared(view, R.id.sendNoteDash).getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void facebookLinkToNoNoteOpensEmptyView() {
        // A wrapped-style link with no u parameter still opens the view, with an empty heading.
        assertEquals("", FeedTest.text(openLink("https://m.facebook.com/home.php"), R.id.noteHeadingDash));
    }

    /** The note's views as the notification and a link open them */
    private List<ActivityController<?>> noteViews() {
        Intent pushed = new Intent(app, NotificationViewActivity.class)
                .putExtra("message", "http://notes.example/vnote.php?pid=" + noteId).putExtra("senderU", "janedoe");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://notes.example/vnote.php?pid=" + noteId));
        return Arrays.asList(Robolectric.buildActivity(NotificationViewActivity.class, pushed),
                Robolectric.buildActivity(IntentNoteViewActivity.class, link));
    }

    @Test
    public void serverFailureKeepsKeyAndLeavesNoteEmpty() {
        // The key upload and both note fetches fail together.
        server.failing.addAll(Arrays.asList("/setGCM.php", "/fetchPostCover.php", "/fetchPostMessage.php"));
        try {
            GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
            // Registration has to keep the key locally even when the server call fails.
            Host.inline(() -> service.onRegistered(service, "key1"));
            assertEquals("key1", app.getSharedPreferences("userLog", Context.MODE_PRIVATE).getString("gcmKey", ""));
            for (ActivityController<?> view : noteViews()) {
                // Each view runs its fetches inline, so both failures are handled before the empty
                // message is checked.
                Host.inline(view::setup);
                assertEquals("", FeedTest.text(view.get(), R.id.noteMessage));
            }
        } finally {
            server.failing.clear();
        }
    }

    @Test
    public void leavingNoteBeforeItLoads() {
        for (ActivityController<?> view : noteViews()) {
            List<Runnable> held = Host.holdTasks();
            view.setup().destroy();
            // Destroying leaves exactly the cover and message fetches queued; running them
            // afterwards has to raise nothing.
            assertEquals(2, held.size());
            held.forEach(Runnable::run);
            // Idling delivers the fetches' results to the destroyed view.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void offlineLinkShowsToast() {
        // A null active network makes the link view report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openLink("http://notes-host.example/vnote.php?pid=" + noteId);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
