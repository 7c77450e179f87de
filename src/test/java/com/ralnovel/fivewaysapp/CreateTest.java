/*
 * Exercises the note-creation activity: it picks a photo from a registered media provider, waits
 * for the photo's upload, fills heading and message, and checks what reaches the server and which
 * screen follows. The Media provider answers every query with one row holding a static path, so
 * each test chooses the file behind the picked picture, or null for none. pick seeds the userLog
 * preferences before the activity starts, as the activity takes the sender and the reply target
 * from them. Failure tests use the server's failing paths or a blocked temporary file, and the
 * reply test checks that the note reaches the sender directly.
 */
package com.ralnovel.fivewaysapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import notesserver.NotesServer;

@RunWith(RobolectricTestRunner.class)
public class CreateTest {

    /** The device's picture store, holding one picture */
    public static class Media extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates sees the value the test sets; it has
         * to be set before the activity queries the picture.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The row holds a single value, so the caller is expected to ask for one column, the
            // file path.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final NotesServer server = Host.server();
    private ActivityController<CreateActivity> controller;
    private CreateActivity create;
    private SharedPreferences pref;

    /** Picks the store's picture, at the given path, as the note's photo */
    private void pick(String replyUser, String path) {
        // Registers Media under the authority media, matching the content URI handed back as the
        // picked picture below.
        Robolectric.setupContentProvider(Media.class, "media");
        Media.path = path;
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("userLog", Context.MODE_PRIVATE);
        // A replyUser of none makes a fresh note; a username makes the note a reply to that user.
        pref.edit().putString("uName", "Ann Lee").putString("username", "ann").putString("replyUser", replyUser).commit();
        controller = Robolectric.buildActivity(CreateActivity.class).setup();
        create = controller.get();
        ShadowActivity shadow = shadowOf(create);
        // The activity asks for a picture as soon as it starts; the result is then fed back as if
        // the user chose item 1 from the store.
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    private void start(String replyUser) throws Exception {
        pick(replyUser, Host.picture(folder.getRoot()));
        // Waiting for the send button to show makes sure the photo step is done before anything is
        // written.
        Host.waitFor(() -> create.findViewById(R.id.uploadData).getVisibility() == View.VISIBLE);
    }

    private void write(String heading, String message) {
        ((EditText) create.findViewById(R.id.noteHeading)).setText(heading);
        ((EditText) create.findViewById(R.id.noteMessage)).setText(message);
        create.findViewById(R.id.uploadData).performClick();
    }

    @Test
    public void photoBecomesNoteThenSending() throws Exception {
        start("none");
        FeedTest.waitForPicture(create, R.id.previewImage);
        // After a good upload the check mark shows and the uploading spinner is gone.
        assertEquals(View.VISIBLE, create.findViewById(R.id.checkedTrue).getVisibility());
        assertEquals(View.GONE, create.findViewById(R.id.uploadingIcon).getVisibility());

        write("Hi", "Hello");
        assertEquals("145", FeedTest.text(create, R.id.charCount));
        // The dark overlay covers the screen while the note is being sent.
        assertEquals(View.VISIBLE, create.findViewById(R.id.overlayBlack).getVisibility());
        Host.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(SendActivity.class.getName(), FeedTest.started(create));
        // The activity stores the new note's id under sentNoteId, which keys the server's note
        // map.
        java.util.Map<String, String> note = server.notes.get(pref.getString("sentNoteId", ""));
        assertEquals("Hi", note.get("heading"));
        assertEquals("ann", note.get("senusr"));
        byte[] served = new java.net.URL(note.get("back")).openStream().readAllBytes();
        // FF D8 is the JPEG start-of-image marker, so the picture the server serves back is a
        // JPEG.
        assertTrue(served[0] == (byte) 0xFF && served[1] == (byte) 0xD8);
    }

    @Test
    public void emptyHeadingOrMessageIsRefused() throws Exception {
        start("none");
        write("", "Hello");
        // The heading is checked first, so the message check is reached only once a heading is
        // given.
        assertEquals("You forgot to add a heading!", ShadowToast.getTextOfLatestToast());
        write("Hi", "");
        assertEquals("You forgot to add your message!", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt raised the sending overlay.
        assertEquals(View.GONE, create.findViewById(R.id.overlayBlack).getVisibility());
    }

    @Test
    public void onlinePictureIsRefused() {
        create = Robolectric.setupActivity(CreateActivity.class);
        // A picture from an online provider address is refused at once and the activity closes.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.gallery3d.provider/picasa/item/1")));
        assertEquals("Images stored online cannot be used", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());

        // With a null path the store's row gives no file, which is refused in the same way.
        pick("none", null); // a picture that the store holds no file for
        assertEquals("Images stored online cannot be used", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
    }

    @Test
    public void failedUploadsAreShown() throws Exception {
        java.io.File photos = folder.newFolder();
        new java.io.File(photos, ".tempImageFile.jpg").mkdir(); // the scaled copy can't be written beside the photo
        pick("none", Host.picture(photos));
        // The scaled-copy failure surfaces as the connection toast, and the send button stays
        // hidden.
        Host.waitFor(() -> create.findViewById(R.id.uploadingIcon).getVisibility() == View.GONE);
        assertEquals("Oops! There seems to be problem with the internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, create.findViewById(R.id.uploadData).getVisibility());

        // The second half starts again with a good photo and fails only the note upload.
        start("none");
        server.failing.add("/upData.php");
        try {
            write("Hi", "Hello");
            // The overlay hiding again marks the end of the failed send.
            Host.waitFor(() -> create.findViewById(R.id.overlayBlack).getVisibility() == View.GONE);
        } finally {
            server.failing.clear();
        }
        assertEquals("Oops! There seems to be problem with the internet connection.", ShadowToast.getTextOfLatestToast());
        // No SendActivity is started after a failed send.
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void leavingWhileUploadingStopsTheUpload() throws Exception {
        // The picture count before the test, compared at the end.
        int pictures = server.pictures.size();
        // Background tasks are queued in held instead of running, so the activity is destroyed
        // before its upload runs.
        java.util.List<Runnable> held = Host.holdTasks();
        pick("none", Host.picture(folder.getRoot()));
        controller.destroy();
        // Running the held upload after destroy must add no picture on the server.
        held.forEach(Runnable::run);
        assertEquals(pictures, server.pictures.size());
    }

    @Test
    public void replyGoesToSenderAtOnce() throws Exception {
        // The sender needs a real account so the server has a received list for it.
        String sender = Host.newUser();
        start(sender);
        write("Re", "Thanks");
        // A reply finishes the activity instead of opening the send screen.
        Host.waitFor(() -> create.isFinishing());
        assertEquals("Cheers! Note sent.", ShadowToast.getTextOfLatestToast());
        // replyUser is reset to none, so the next note written is not a reply.
        assertEquals("none", pref.getString("replyUser", ""));
        // The reply's id is the first note the sender received.
        assertEquals(pref.getString("sentNoteId", ""), server.received.get(sender).get(0));
    }
}
