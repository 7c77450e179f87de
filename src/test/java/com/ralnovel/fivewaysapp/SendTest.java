/*
 * Robolectric tests of SendActivity, which adds friends by username and sends the note named in
 * the "userLog" preferences to ticked friends, checked against the NotesServer from Host.server().
 * Each test starts from the preferences that the @Before method writes, as if a note had just been
 * made. Adding a friend asks the server through addFriend's click, and the results show up in the
 * activity's friends database, in toasts, in whether the activity finishes, and in the server's
 * received map.
 */
package com.ralnovel.fivewaysapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import notesserver.NotesServer;

@RunWith(RobolectricTestRunner.class)
public class SendTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final NotesServer server = Host.server();
    private final String noteId = NotesServer.WELCOME_NOTES[1];

    @Before
    public void noteJustMade() throws Exception {
        // commit() rather than apply() writes the preferences synchronously, so they are in place
        // before any test creates the activity; sentNoteId is the welcome note that the send test
        // expects the friend to receive.
        RuntimeEnvironment.getApplication().getSharedPreferences("userLog", Context.MODE_PRIVATE).edit()
                .putString("previewImage", Host.picture(folder.getRoot())).putString("sentNoteId", noteId)
                .putString("noteHeading", "Hi").putString("username", "ann").putString("uName", "Ann Lee").commit();
    }

    /**
     * Types the username into the field and clicks the add button; the caller waits for or asserts
     * whatever follows.
     */
    private static void addFriend(SendActivity send, String username) {
        ((EditText) send.findViewById(R.id.enterUsername)).setText(username);
        send.findViewById(R.id.pickSomeone).performClick();
    }

    @Test
    public void sendsToTickedFriendsAndShares() throws Exception {
        String friend = Host.newUser();
        SendActivity send = Robolectric.setupActivity(SendActivity.class);
        FeedTest.waitForPicture(send, R.id.previewImageSend);
        // The name is entered with a leading space and in upper case, and the test still expects
        // the add to succeed.
        addFriend(send, " " + friend.toUpperCase());
        // A successful add finishes the activity, and the assertion after this wait expects the
        // next started activity to be SendActivity itself.
        Host.waitFor(() -> send.isFinishing());
        assertEquals(SendActivity.class.getName(), FeedTest.started(send));

        // A fresh activity reads the friend that the first one stored, and idling the main looper
        // lets the list lay out its rows so that getChildAt(0) is not null.
        SendActivity again = Robolectric.setupActivity(SendActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView friends = (ListView) again.findViewById(R.id.friendsList);
        View row = friends.getChildAt(0);
        assertEquals("Test " + friend, ((android.widget.TextView) row.findViewById(R.id.friendName)).getText().toString());
        for (int i = 0; i < 101; i++) // ticked, then off and on again fifty times
            friends.performItemClick(row, 0, friends.getItemIdAtPosition(0));
        // The count of 101 clicks is odd, so the row ends ticked.
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkGreen).getVisibility());

        again.findViewById(R.id.sendNote).performClick();
        Host.waitFor(() -> again.isFinishing());
        assertEquals("Cheers! Note sent.", ShadowToast.getTextOfLatestToast());
        // received holds the ids that the server's sNote handler delivered to each user's inbox.
        assertTrue(server.received.get(friend).contains(noteId));
        // The share text joins the "Hi" heading from the preferences with a link built from the
        // sent note id.
        assertEquals("Hi, http://notes-host.example/vnote.php?pid=" + noteId,
                FeedTest.shared(again, R.id.shareIcons).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void listedFriendOrEmptyUsernameIsRefused() throws Exception {
        // The friend goes straight into the local table, so the refusal comes from the activity's
        // own list and not from the server.
        ContentValues friend = new ContentValues();
        friend.put(DatabaseManager.NAME, "Bo Lin");
        friend.put(DatabaseManager.USERNAME, "bolin");
        new DatabaseManager(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert(DatabaseManager.TABLE_NAME, null, friend);
        SendActivity send = Robolectric.setupActivity(SendActivity.class);
        // "BoLin" differs in case from the stored "bolin", yet the test expects the already-listed
        // toast.
        addFriend(send, "BoLin");
        Host.waitFor(() -> "Bo Lin is already in your list!".equals(ShadowToast.getTextOfLatestToast()));
        addFriend(send, "");
        // This toast is asserted without waiting, so the empty name is expected to be refused at
        // once.
        assertEquals("Looks like you forgot to enter an username", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
    }

    @Test
    public void friendCheckWithoutAnswerAddsNobody() {
        SendActivity send = Robolectric.setupActivity(SendActivity.class);
        // A path in failing gets a 404 with no body from the server.
        server.failing.add("/checkUser.php");
        try {
            Host.inline(() -> addFriend(send, "cy"));
        } finally {
            // The finally block clears failing even if the add throws, so that later requests to
            // this server get answers again.
            server.failing.clear();
        }
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(send.friendsDB, DatabaseManager.TABLE_NAME));
    }
}
