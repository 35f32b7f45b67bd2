/*
 * Drives LoginActivity by typing into its two fields and clicking sign in, then checks the toasts,
 * the field errors, the user saved in UserDetails and which activity starts next. One test reaches
 * the real login server, so it waits on the app's background work.
 */
package com.garrovik.sharma20210201.survival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    static void signIn(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.etUserId)).setText(user);
        ((EditText) activity.findViewById(R.id.etPass)).setText(password);
        activity.findViewById(R.id.btnSignIn).performClick();
    }

    @Test
    public void signsInAgainstTheLoginServer() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        signIn(activity, "egmobile", "YOUR_PASSWORD");
        // Sign-in completes off the main thread, and the activity finishing marks the end of that
        // work.
        Servers.idleUntil(activity::isFinishing);

        assertTrue(ShadowToast.showedToast("Login successful"));
        // Both spellings are asserted, so both toasts must appear during one successful sign-in.
        assertTrue(ShadowToast.showedToast("Login Successfull"));
        assertEquals("egmobile", new UserDetails(activity).getUserID());
        // Only the user ID is kept: no value in the userinfo preferences may contain the password.
        assertFalse(activity.getSharedPreferences("userinfo", 0).getAll().toString().contains("YOUR_PASSWORD"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TerritoryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void checksTheTypedPair() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText user = activity.findViewById(R.id.etUserId), password = activity.findViewById(R.id.etPass);

        // A user ID made of a single space counts as empty.
        signIn(activity, " ", "YOUR_PASSWORD");
        assertEquals("Please enter User Id", user.getError().toString());

        signIn(activity, "egmobile", "");
        // Once the user ID is filled in, its error is cleared and the check moves on to the
        // password.
        assertNull(user.getError());
        assertEquals("Please Enter Password", password.getError().toString());

        signIn(activity, "egmobile", "wrong");
        assertEquals("Please enter correct UserId/Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A rejected pair saves nothing, so the stored user ID stays empty.
        assertEquals("", new UserDetails(activity).getUserID());
    }

    @Test
    public void aSavedUserGoesStraightOn() {
        // With a user ID already saved, the activity finishes during setup and opens the
        // territories without a sign-in.
        new UserDetails(RuntimeEnvironment.getApplication()).setUserID("egmobile");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        assertTrue(activity.isFinishing());
        assertEquals(TerritoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
