/*
 * Drives MapsActivity under Robolectric by feeding GPS fixes to the shadow LocationManager,
 * clicking its buttons and tapping the map, then reads the intent it starts for SurvivorActivity.
 * Point, line and polygon capture are checked for their geometry text, length or area. Further
 * tests cover photos taken while tracking, the permission prompt, the reset from the my-location
 * button, and listener removal on destroy.
 */
package com.garrovik.sharma20210201.survival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    /**
     * Corners of a small square: B is 0.001 degrees north of A, C is 0.001 degrees east of B, and
     * D is 0.001 degrees east of A.
     */
    static final LatLng A = new LatLng(17.385044, 78.486671), B = new LatLng(17.386044, 78.486671),
            C = new LatLng(17.386044, 78.487671), D = new LatLng(17.385044, 78.487671);
    ActivityController<MapsActivity> controller;
    MapsActivity activity;

    @Before
    public void openTheMap() {
        // Both permissions are granted before setup, so the activity starts listening without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        activity = controller.get();
    }

    /** A GPS fix, a few minutes after the last one, as the device's LocationManager delivers it. */
    void fix(LatLng at) {
        // Each fix is stamped two minutes after the previous one, which keeps wall time and
        // elapsed time moving forward together.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setAccuracy(4);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        // Idling lets the activity's listener and any posted UI updates run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent survey() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurvivorActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    LocationManager locationManager() {
        return activity.getSystemService(LocationManager.class);
    }

    /**
     * Under a German locale decimals are normally written with a comma, so this shows that
     * coordinates are still printed with a point.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void capturesAPoint() {
        // Before any fix a waiting dialog is on screen, and the first fix dismisses it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fix(A);
        assertEquals("17.385044", text(R.id.tvLat));
        assertEquals("78.486671", text(R.id.tvLon));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(R.id.btnpoint);
        click(R.id.collectpoint);
        Intent survey = survey();
        assertEquals("mPoint", survey.getStringExtra("MGeometryType"));
        // Each vertex is written longitude first, then latitude, inside [( and )].
        assertEquals("[(78.486671,17.385044)]", survey.getStringExtra("Geometry"));

        controller.pause().stop().destroy();
        // Destroying the activity must unregister every location listener.
        assertEquals(List.of(), shadowOf(locationManager()).getLocationUpdateListeners());
    }

    @Test
    public void locatesOnceThePromptIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.setupActivity(MapsActivity.class);
        // With fine location denied, the activity asks for it, and the test replays the prompt's
        // own request code and permissions.
        ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompt.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[prompt.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();

        fix(A);
        assertEquals("17.385044", text(R.id.tvLat));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void capturesALineFromFixesAndTaps() {
        fix(A);
        click(R.id.btnline);
        click(R.id.btntrackon);
        fix(B);
        // A map tap during tracking adds a vertex just as a fix does, so the line is A from the
        // fix taken before tracking, B from a fix and C from the tap.
        activity.onMapClick(C);
        click(R.id.btntrackoff);

        Intent survey = survey();
        assertEquals("mLine", survey.getStringExtra("MGeometryType"));
        // Vertices are joined by an underscore in the order in which they were collected.
        assertEquals("[(78.486671,17.385044_78.486671,17.386044_78.487671,17.386044)]",
                survey.getStringExtra("Geometry"));
        // The length extra is SphericalUtil's length in metres with three decimals, formatted in
        // English even under the German locale.
        assertEquals(String.format(Locale.ENGLISH, "%.3f", SphericalUtil.computeLength(List.of(A, B, C))),
                survey.getStringExtra("mlnth"));
    }

    @Test
    public void capturesAClosedPolygonWithItsArea() {
        fix(A);
        click(R.id.btnpoly);
        click(R.id.btntrackon);
        fix(B);
        activity.onMapClick(C);
        activity.onMapClick(D);
        click(R.id.btntrackoff);

        Intent survey = survey();
        assertEquals("mPoly", survey.getStringExtra("MGeometryType"));
        // Four corners were collected but five are written, because the ring is closed by
        // repeating A.
        assertEquals("[(78.486671,17.385044_78.486671,17.386044_78.487671,17.386044_78.487671,17.385044"
                + "_78.486671,17.385044)]", survey.getStringExtra("Geometry"));
        // The area extra is a double, compared within 1e-6 with SphericalUtil's area of the four
        // open corners.
        assertEquals(SphericalUtil.computeArea(List.of(A, B, C, D)), survey.getDoubleExtra("Marea", 0), 1e-6);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takesPhotosWhileTracking() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // A camera activity is registered for ACTION_IMAGE_CAPTURE with the default category, so
        // that the capture intent resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        fix(A);
        click(R.id.btnline);
        click(R.id.btntrackon);

        click(R.id.captureimage);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app passes an output URI, and the test writes the picture to the file it names under
        // Forest_Survey in the external files directory.
        File photo = new File(activity.getExternalFilesDir(null), "Forest_Survey/" + output.getLastPathSegment());
        Files.write(photo.toPath(), photoOf(200, 100));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The file name starts with the latitude and longitude of the last fix, followed by a
        // group of eight digits and a group of six digits.
        assertTrue(photo.getName().matches("17\\.385044_78\\.486671_\\d{8}_\\d{6}\\.jpeg"));
        // Scaled to 500 x 500 and turned by 45 degrees, then written back as JPEG
        java.awt.image.BufferedImage compressed = javax.imageio.ImageIO.read(photo);
        assertEquals(compressed.getWidth(), compressed.getHeight());
        // A 500 pixel square turned by 45 degrees spans about 500 x 1.414 = 707 pixels each way,
        // hence the check for more than 700.
        assertTrue(compressed.getWidth() > 700);

        click(R.id.captureimage);
        capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // A cancelled capture only shows a toast and adds no photo.
        assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());

        fix(B);
        click(R.id.btntrackoff);
        // Only the first photo, the one kept, is listed when tracking stops.
        assertEquals(List.of(photo.getName()), survey().getStringArrayListExtra("ImagePath"));
    }

    static byte[] photoOf(int width, int height) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpeg", out);
        return out.toByteArray();
    }

    @Test
    public void myLocationResetsAndBackGoesToTheTerritories() {
        fix(A);
        click(R.id.btnline);
        click(R.id.btntrackon);
        fix(B);
        // The my-location handler returns false and resets the capture state.
        assertFalse(activity.onMyLocationButtonClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Latitude", text(R.id.tvLat));
        assertEquals("Longitude", text(R.id.tvLon));
        // After the reset, the three geometry buttons are enabled again and the tracking and
        // collect controls are hidden.
        for (int id : new int[] {R.id.btnpoint, R.id.btnline, R.id.btnpoly}) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
        for (int id : new int[] {R.id.btntrackon, R.id.btntrackoff, R.id.captureimage, R.id.collectpoint}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        click(R.id.btnpoint);
        click(R.id.collectpoint);
        // The reset also drops the last fix, so collecting a point before a new fix only asks the
        // user to wait.
        assertEquals("Wait for GPS Signal fix ...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        fix(C);
        click(R.id.collectpoint);
        assertEquals("[(78.487671,17.386044)]", survey().getStringExtra("Geometry"));

        activity.onBackPressed();
        assertNotEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
