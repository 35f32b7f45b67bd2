/*
 * Fills in the survival and new-site forms as MapsActivity would open them, then checks what
 * reaches the forestplus database on the server, what stays on the device and which field errors
 * block saving. Rows queued locally before a submit are uploaded with it and then removed. Rows
 * are found again by a scheme name or email made unique with System.nanoTime.
 */
package com.garrovik.sharma20210201.survival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyFormsTest {
    /**
     * Geometry text in the form MapsActivity sends: longitude,latitude pairs joined by an
     * underscore, with the polygon repeating its first vertex.
     */
    static final String POINT = "[(78.486671,17.385044)]",
            LINE = "[(78.486671,17.385044_78.486671,17.386044)]",
            POLYGON = "[(78.486671,17.385044_78.486671,17.386044_78.487671,17.386044_78.486671,17.385044)]";

    /** The form as MapsActivity starts it. */
    static <T extends Activity> T open(Class<T> form, String type, String geometry) {
        // The extras give a fixed length of 110.574 and an area of 12345.6, from which the
        // expected server rows below are derived.
        Intent intent = new Intent().setClassName("com.garrovik.sharma20210201.survival", form.getName())
                .putExtra("MGeometryType", type).putExtra("Geometry", geometry)
                .putExtra("GeometryTime", "2026_12_17_10:00:00").putExtra("Marea", 12345.6)
                .putExtra("mlnth", "110.574")
                .putStringArrayListExtra("ImagePath", new ArrayList<>(List.of("17.385044_78.486671_1.jpeg")));
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    static void type(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    static void choose(Activity form, int id, int position) {
        ((Spinner) form.findViewById(id)).setSelection(position);
    }

    static String error(Activity form, int id) {
        CharSequence error = ((TextView) form.findViewById(id)).getError();
        // Null means the field shows no error.
        return error == null ? null : error.toString();
    }

    static SurvivorActivity survey(String type, String geometry, String scheme) {
        SurvivorActivity form = open(SurvivorActivity.class, type, geometry);
        type(form, R.id.etplntcnt, "120");
        type(form, R.id.etspnam, scheme);
        // Position 1 of the plantation type list and position 2 of the species list come back from
        // the server as Block and Neem.
        choose(form, R.id.plantationtype, 1);
        choose(form, R.id.spspeciesname, 2);
        form.findViewById(R.id.btncollectsurvivor).performClick();
        return form;
    }

    /**
     * Counts the survival and new-site rows still queued on the device.
     */
    static int stored(Activity form) {
        ForestSurveydb db = new ForestSurveydb(form);
        return db.getAllSurvivalData().getCount() + db.getAllNewRegData().getCount();
    }

    /**
     * Both are ST_GeomFromText('MULTI...', 4326) text, the form that ForestHelper.insert writes
     * into the statement as SQL instead of binding it as a value.
     */
    static final String QUEUED_LINE = "ST_GeomFromText('MULTILINESTRING((78.486671 17.385044,78.486671 17.386044))', 4326)",
            QUEUED_POLYGON = "ST_GeomFromText('MULTIPOLYGON(((78.486671 17.385044,78.486671 17.386044,"
                    + "78.487671 17.386044,78.486671 17.385044)))', 4326)";

    @Test
    public void survivalSurveysReachTheServer() throws Exception {
        // The scheme's name starts like a PostGIS call: it still goes to the server as a value
        String scheme = "ST_Haritha Haram " + System.nanoTime();
        // A polygon survey that an earlier upload left on the device goes up with the point survey
        new ForestSurveydb(RuntimeEnvironment.getApplication()).insertSurvivalData(new Table("Medak", "Narsapur",
                "Kowdipalle", "Forest", "2026-12-01", 80, "Teak", "egmobile", "2026-12-01", null, null,
                QUEUED_POLYGON, "0.982", "[]", scheme + " queued", "Block", "2025-07-01", "1.5"));
        // Each case holds the geometry type, its geometry, the server table, the measure column,
        // and the expected geometry and measure. A point has no measure, so its row has an empty
        // value there. The polygon's 1.235 hectares is 12345.6 square metres divided by 10,000 and
        // rounded to three places.
        String[][] cases = {
                {"mPoint", POINT, "m_survivalmonitoring_points", "'' AS measure", "POINT(78.486671 17.385044)|"},
                {"mLine", LINE, "m_survivalmonitoring_linear", "length",
                        "MULTILINESTRING((78.486671 17.385044,78.486671 17.386044))|110.574"},
                {"mPoly", POLYGON, "m_survivalmonitoring_polygon", "area_ha", "MULTIPOLYGON(((78.486671 17.385044,"
                        + "78.486671 17.386044,78.487671 17.386044,78.486671 17.385044)))|1.235"}};
        for (String[] c : cases) {
            SurvivorActivity form = survey(c[0], c[1], scheme);
            Servers.idleUntil(() -> "Data Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
            // Resetting the toasts makes the next case wait for its own upload message.
            ShadowToast.reset();

            // The photographs column holds the ImagePath list inside brackets.
            assertEquals(List.of(c[4] + "|120|Neem|Block|[17.385044_78.486671_1.jpeg]"), Servers.sql("forestplus",
                    "SELECT ST_AsText(sp_geometry), " + c[3] + ", noofplants, species_name, plantation_type, "
                            + "photographs FROM " + c[2] + " WHERE scheme_name = ?", scheme));
            // Both the new survey and the queued polygon are gone from the device once the upload
            // succeeds.
            assertEquals(0, stored(form));
            assertEquals(MapsActivity.class.getName(),
                    shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        }
        // The queued row keeps its own area and plant count rather than the form's.
        assertEquals(List.of("0.982|80"), Servers.sql("forestplus", "SELECT area_ha, noofplants FROM "
                + "m_survivalmonitoring_polygon WHERE scheme_name = ?", scheme + " queued"));
    }

    @Test
    public void newSitesReachTheServer() throws Exception {
        // A unique email lets the query find only this run's rows on a shared server.
        String email = "grower" + System.nanoTime() + "@example.org";
        // A line site that an earlier upload left on the device goes up with the point site
        new ForestSurveydb(RuntimeEnvironment.getApplication()).insertNewRegistrationData(new Table("Medak", "Narsapur",
                "Kowdipalle", "Forest", "9876543210", email, "2026-12-01", "2027-01-10", 40, "Teak", "egmobile",
                "2026-12-01", null, QUEUED_LINE, "110.574"));
        NewSiteFormActivity form = open(NewSiteFormActivity.class, "mPoint", POINT);
        type(form, R.id.etmobileno, "9876543210");
        type(form, R.id.etemail, email);
        type(form, R.id.etplantcount, "300");
        choose(form, R.id.spdeptname, 1);
        // Department position 1 and species position 3 come back from the server as Forest and
        // Eucalyptus.
        choose(form, R.id.spspeciesname, 3);
        form.findViewById(R.id.btncollectnewreg).performClick();
        Servers.idleUntil(() -> "Data Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The last column is PostgreSQL's boolean t, meaning the registration happened within the
        // last hour and a survey time was set.
        assertEquals(List.of("POINT(78.486671 17.385044)|9876543210|300|Eucalyptus|Forest|t"), Servers.sql(
                "forestplus", "SELECT ST_AsText(sp_geometry), applicant_mobile, noofplants, species_name, deptname, "
                        + "registration_date > NOW() - interval '1 hour' AND survey_on IS NOT NULL "
                        + "FROM m_newplantationsite_points WHERE applicant_email = ?", email));
        assertEquals(List.of("110.574|40"), Servers.sql("forestplus",
                "SELECT length, noofplants FROM m_newplantationsite_linear WHERE applicant_email = ?", email));
        assertEquals(0, stored(form));
    }

    @Test
    public void formsCheckTheirFields() {
        SurvivorActivity survival = open(SurvivorActivity.class, "mPoint", POINT);
        survival.findViewById(R.id.btncollectsurvivor).performClick();
        assertEquals("Enter Plantation counts", error(survival, R.id.etplntcnt));
        type(survival, R.id.etplntcnt, "120");
        type(survival, R.id.etspnam, " ");
        survival.findViewById(R.id.btncollectsurvivor).performClick();
        assertEquals("Enter Scheme Name", error(survival, R.id.etspnam));
        type(survival, R.id.etspnam, "Scheme");
        survival.findViewById(R.id.btncollectsurvivor).performClick();
        choose(survival, R.id.plantationtype, 1);
        // With a plantation type but no species chosen, the form still saves nothing.
        survival.findViewById(R.id.btncollectsurvivor).performClick();
        assertEquals(0, stored(survival));

        NewSiteFormActivity site = open(NewSiteFormActivity.class, "mPoint", POINT);
        // A nine-digit number is rejected, while the ten-digit one below passes.
        type(site, R.id.etmobileno, "987654321");
        site.findViewById(R.id.btncollectnewreg).performClick();
        assertEquals("Enter Proper Mobile no", error(site, R.id.etmobileno));
        type(site, R.id.etmobileno, "9876543210");
        site.findViewById(R.id.btncollectnewreg).performClick();
        assertEquals("Enter valid email ID", error(site, R.id.etemail));
        type(site, R.id.etemail, "grower@example.org");
        site.findViewById(R.id.btncollectnewreg).performClick();
        assertEquals("Enter Plantation counts", error(site, R.id.etplantcount));
        type(site, R.id.etplantcount, "300");
        site.findViewById(R.id.btncollectnewreg).performClick();
        assertEquals(0, stored(site));
        // Nothing was saved, so the saved toast never appeared.
        assertNotEquals("Data added Successfully", ShadowToast.getTextOfLatestToast());
    }
}
