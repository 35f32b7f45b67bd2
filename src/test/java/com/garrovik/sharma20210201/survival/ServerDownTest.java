/*
 * Repeats the login, territory and survey flows with the server unreachable. It checks that each
 * failure leaves the app where it was and that surveys stay on the device for a later upload,
 * reusing the sign-in and form helpers of LoginActivityTest and SurveyFormsTest.
 */
package com.garrovik.sharma20210201.survival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Run by the build with the server address set to one where nothing listens. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {
    @Test
    public void signInSaysToCheckTheInternet() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        LoginActivityTest.signIn(activity, "egmobile", "YOUR_PASSWORD");
        // Waits for the first toast, since the failed request reports back from another thread.
        Servers.idleUntil(() -> ShadowToast.shownToastCount() > 0);

        assertEquals("Check your Internet Access!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed sign-in stores no user ID.
        assertEquals("", new UserDetails(activity).getUserID());
    }

    @Test
    public void territoriesStayEmpty() throws Exception {
        TerritoryActivity activity = Robolectric.setupActivity(TerritoryActivity.class);
        Spinner district = activity.findViewById(R.id.spdistrict);

        // The loading dialog closing marks the end of the failed territory request, after which
        // the district spinner has no adapter at all.
        Servers.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(district.getAdapter());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void surveysStayStoredForLater() throws Exception {
        SurvivorActivity form = SurveyFormsTest.survey("mPoint", SurveyFormsTest.POINT, "Scheme");
        // The refused connection shows up in a toast, and by then the survey has already been
        // saved locally.
        Servers.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("refused"));
        assertTrue(ShadowToast.showedToast("Data added Successfully"));
        assertEquals(1, new ForestSurveydb(form).getAllSurvivalData().getCount());

        // Clearing the toasts keeps the next wait from matching the first form's refused message.
        ShadowToast.reset();
        NewSiteFormActivity site = SurveyFormsTest.open(NewSiteFormActivity.class, "mPoint", SurveyFormsTest.POINT);
        SurveyFormsTest.type(site, R.id.etmobileno, "9876543210");
        SurveyFormsTest.type(site, R.id.etemail, "grower@example.org");
        SurveyFormsTest.type(site, R.id.etplantcount, "300");
        SurveyFormsTest.choose(site, R.id.spspeciesname, 3);
        site.findViewById(R.id.btncollectnewreg).performClick();
        Servers.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("refused"));
        // The new site is saved but never reported as uploaded, and it sits in a separate table
        // from the survival row saved earlier.
        assertFalse(ShadowToast.showedToast("Data Uploaded Successfully"));
        assertEquals(1, new ForestSurveydb(site).getAllNewRegData().getCount());
    }
}
