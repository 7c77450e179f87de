/*
 * Robolectric tests of MainActivity, launched with the app's launcher intent. One test flattens
 * the first screen into text by walking its visible views, and checks that a new user sees the
 * sign-up form. The other sets the loggedIn preference and checks that MainActivity starts
 * LoadActivity and finishes.
 */
package com.ralnovel.fivewaysapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so MainActivity gets the same launch intent
        // that a home screen would send.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Appends one line per visible TextView, depth first in child order; views that are not
     * visible are skipped together with their whole subtree.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty fields print their hint in brackets, so an empty EditText with the hint "Name"
            // gives "[Name]"; buttons are TextViews, so their labels print as plain lines.
            out.append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]").append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The app as its host starts it: prints what the launcher's first screen shows */
    @Test
    public void newUserSeesSignUpForm() throws Exception {
        Host.server();
        Activity main = launch();
        StringBuilder screen = new StringBuilder();
        print(main.getWindow().getDecorView(), screen);
        System.out.println("First screen:\n" + screen);
        // Four empty fields give four bracketed hints, followed by the two labels, in layout
        // order.
        assertEquals("[Name]\n[Username]\n[Password]\n[E-mail]\nSign up\nAlready registered? Log in\n", screen.toString());
    }

    @Test
    public void signedInUserGoesToLoading() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userLog", Context.MODE_PRIVATE).edit().putBoolean("loggedIn", true).commit();
        Activity main = launch();
        // getNextStartedActivity returns the intent that MainActivity passed to startActivity, and
        // its component names the target class.
        assertEquals(LoadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
