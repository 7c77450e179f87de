/*
 * Drives the sign-up and log-in forms of the main activity under Robolectric against the shared
 * notes server, then checks the outcome in three places: the server's user records, the userLog
 * preferences and whether the load activity was started. Successful paths wait on real background
 * work, while failure paths run it in the test thread through Host.inline, so the form state can
 * be checked right afterwards. Each test builds its username from the nanosecond clock, so it gets
 * an account name of its own.
 */
package com.ralnovel.fivewaysapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import notesserver.NotesServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final NotesServer server = Host.server();
    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);
    /**
     * The same preference file the tests read back for loggedIn, username and uName after each
     * attempt.
     */
    private final SharedPreferences pref = main.getSharedPreferences("userLog", Context.MODE_PRIVATE);

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private void waitForLoadActivity() throws InterruptedException {
        ShadowActivity shadow = shadowOf(main);
        // Polls until an activity start is queued; the get call below then removes that start from
        // the queue.
        Host.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(LoadActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    private void signUp(String username, String email) {
        type(R.id.name, "Ann Lee");
        type(R.id.username, username);
        type(R.id.password, "pw1");
        type(R.id.email, email);
        main.findViewById(R.id.send).performClick();
    }

    private void logIn(String username, String password) {
        // The already-registered button has to reveal the login overlay before its fields can be
        // filled.
        main.findViewById(R.id.alreadyReg).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.overlay).getVisibility());
        type(R.id.usernameLogin, username);
        type(R.id.passwordLogin, password);
        main.findViewById(R.id.sendLogin).performClick();
    }

    @Test
    public void signUpKeepsAccountAndSendsWelcomeNotes() throws Exception {
        String username = "ann" + System.nanoTime();
        // Padding and capitals around the name expect the app to trim and lowercase it, since the
        // server record and the stored username are looked up under the plain lowercase form.
        signUp(" " + username.toUpperCase() + " ", "ann@mail.example");
        waitForLoadActivity();
        assertEquals("Ann Lee", server.users.get(username).get("name"));
        assertTrue(pref.getBoolean("loggedIn", false));
        assertEquals(username, pref.getString("username", ""));
        // The three note ids the server holds for the new account, in this order.
        assertEquals(Arrays.asList("8687881801411819306623083836", "1840785406785507071273214319",
                "85330136617878554802044628161"), server.received.get(username));
    }

    /** After a failed sign-up or log-in, the user can try again, still signed out */
    private void assertShowsFormAgain(int overlay) {
        assertFalse(pref.getBoolean("loggedIn", false));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Callers pass GONE after a sign-up attempt and VISIBLE after a log-in attempt, because
        // the login fields live inside the overlay.
        assertEquals(overlay, main.findViewById(R.id.overlay).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sendLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loadFrame).getVisibility());
    }

    @Test
    public void signUpWithEmptyFieldRegistersNothing() throws Exception {
        String username = "bob" + System.nanoTime();
        // The blank email has to keep the account off the server, so no user record exists
        // afterwards.
        Host.inline(() -> signUp(username, ""));
        assertNull(server.users.get(username));
        assertShowsFormAgain(View.GONE);
    }

    @Test
    public void serverFailureShowsFormAgain() throws Exception {
        String username = Host.newUser();
        // Both endpoints fail until the finally block clears them, so later tests find a working
        // server.
        server.failing.addAll(Arrays.asList("/reg_user.php", "/userLogin.php"));
        try {
            Host.inline(() -> signUp("cy" + System.nanoTime(), "cy@mail.example"));
            assertShowsFormAgain(View.GONE);
            // Host.newUser registers the password secret, so only the failing endpoint stops this
            // log-in.
            Host.inline(() -> logIn(username, "secret"));
            assertShowsFormAgain(View.VISIBLE);
        } finally {
            server.failing.clear();
        }
    }

    @Test
    public void logInWithRightPassword() throws Exception {
        String username = Host.newUser();
        logIn(username, "secret");
        waitForLoadActivity();
        assertTrue(pref.getBoolean("loggedIn", false));
        // uName holds the display name, which Host.newUser registers as Test followed by the
        // username.
        assertEquals("Test " + username, pref.getString("uName", ""));
    }

    @Test
    public void logInWithWrongPasswordIsRefused() throws Exception {
        String username = Host.newUser();
        // The account's password is secret, so wrong must be refused even though the server is
        // working.
        Host.inline(() -> logIn(username, "wrong"));
        assertShowsFormAgain(View.VISIBLE);
    }
}
