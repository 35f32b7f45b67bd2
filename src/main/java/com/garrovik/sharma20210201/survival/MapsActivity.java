/*
 * Runs a field-survey map screen: it follows the device through fused location updates, marks the
 * current fix, and lets the user record a point, a walked or tapped line, or a closed polygon,
 * with optional photos, before handing the result to a survey form. Once the map is ready,
 * onMapReady checks permissions and builds the API client; onConnected then subscribes through
 * mgetLocation, and every fix flows through onLocationChanged, viewSet and displayMarker, and
 * while tracking into drawTrack. Vertices live in two parallel lists: arrayPoints in
 * latitude/longitude order for drawing, length and area, and arraycoord with the two values
 * swapped for the geometry string sent on. The current mode is held only in the enabled state of
 * the point, line and polygon buttons and the visibility of the track and capture buttons, which
 * viewSet, onMapClick and onClick read. mgetLocation always uses the mLocationRequest field, so
 * each caller sets that field first.
 */
package com.garrovik.sharma20210201.survival;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * The activity is its own listener for map readiness, client connection, button clicks, the
 * my-location button and map taps. There is no mode field; point, line or polygon mode is read
 * back from which of pnt, lne and ply are still enabled.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMapClickListener {

    /**
     * Shared by every permission prompt; onRequestPermissionsResult acts only on results carrying
     * this code.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 99;
    /**
     * Set to true by AddPolygon once a polygon has been closed, and onMapClick ignores taps while
     * it is true. Only onMyLocationButtonClick sets it back to false.
     */
    private boolean checkClick = false;
    /**
     * Shown from onCreate and dismissed by viewSet when the first fix replaces the placeholder
     * coordinate text.
     */
    private ProgressDialog progress;
    private TextView tvLat, tvLon;
    /**
     * Latest fix; getOutputMediaFile builds photo file names from it.
     */
    private Location mLastLocation;
    /**
     * Marker for the current position, replaced on most fixes.
     */
    private Marker mCurrentLocationMarker;
    private Button btnTrkOn, btnCaptureImage, btnCollectPnt, btnTrkOff;
    /**
     * Name of the photo now being taken. It is taken from the content uri in captureImage, added
     * to imagearrays on a successful result, and set to null on cancel or failure.
     */
    private String imagepath;
    private Polygon polygon;
    private Polyline line;
    private ImageButton pnt, lne, ply;
    private GoogleMap mMap;
    private SupportMapFragment mapFrag;
    private ArrayList<String> imagearrays;
    /**
     * Same vertices in two orders. For a fix at 28.612346, 77.209021, arrayPoints gets
     * LatLng(28.612346, 77.209021) and arraycoord gets LatLng(77.209021, 28.612346). Every add to
     * one list is paired with an add to the other, so both keep the same length until AddPolygon
     * appends the closing point to arraycoord only.
     */
    private ArrayList<LatLng> arrayPoints, arraycoord;
    private Uri fileUri; // file url to store image
    /**
     * mgeometryType is one of "mPoint", "mLine" or "mPoly", set just before a handoff. tlength is
     * the track length in metres as text with three decimals, written by drawTrack. trackID is
     * stamped at track-on.
     */
    private String mgeometryType, tlength, trackID;
    /**
     * marea is the polygon area in square metres from AddPolygon and stays 0.0 until a polygon
     * with enough vertices is closed. lati, lon, alt and accu are raw copies of the latest fix.
     */
    private double marea, alt, lati, lon;
    private float accu;
    /**
     * Latest fix rounded to six decimals. onMapClick's parameter has the same name and hides this
     * field only inside that method.
     */
    private LatLng latLng;
    /**
     * Replaced by getLocationRequest, by track-on and by polygon mode; mgetLocation subscribes
     * with whatever it holds at the time of the call.
     */
    private LocationRequest mLocationRequest;
    /**
     * Kept so that mgetLocation and onDestroy can unregister it.
     */
    private LocationCallback mLocationCallback;
    private GoogleApiClient mGoogleApiClient;

    // Marker bitmaps: red while no track points exist, green once they do
    private Bitmap smallGreenMarker, smallRedMarker;

    /**
     * Used by the default request only. Track-on uses 15 m and polygon mode 10 m.
     */
    private static final float DISPLACEMENT = 5.0f; //in meters
    // Location update intervals in milliseconds
    private static final long LOCATION_INTERVAL = 60000, FASTEST_INTERVAL = 30000;
    private ForestSurveydb forestDb;
    private ForestHelper forestHelper;

    // Directory for survivor survey image
    private static final String IMAGE_DIRECTORY_NAME = "Forest_Survey";
    /**
     * Matched in onActivityResult to recognise the camera result.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Assigned on each capture by getOutputMediaFile.
     */
    private File mediaStorageDir; //folder 'Forest_Survey' in the app's external files dir

    /**
     * Sets up the layout, the loading dialog, the map and views, then the vertex and image lists.
     * onMapReady sets listeners on buttons that initView binds here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        setContentView(R.layout.activity_maps);
        // Indeterminate dialog; it stays up until viewSet sees a real fix.
        progress = ProgressDialog.show(this, "Synchronising", "Data Loading! Please Wait...", true);

        initGmap();
        initView();

        // Creating arraylist of latlng points for polyline & polygon
        arrayPoints = new ArrayList<LatLng>();
        arraycoord = new ArrayList<LatLng>();
        imagearrays = new ArrayList<>();
        forestDb = new ForestSurveydb(this);
    }

    /**
     * If the fragment is missing, onMapReady never runs, so location, the map listeners and the
     * mode buttons are never set up.
     */
    private void initGmap() {
        mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFrag != null) {
            mapFrag.getMapAsync(this);
        }
    }

    /**
     * Only the collect-point button gets its listener here. The mode and track buttons get theirs
     * in onMapReady, and the capture button only at track-on, so they do nothing before those
     * points.
     */
    private void initView() {
        tvLat = findViewById(R.id.tvLat);
        tvLon = findViewById(R.id.tvLon);
        pnt = findViewById(R.id.btnpoint);
        lne = findViewById(R.id.btnline);
        ply = findViewById(R.id.btnpoly);
        btnCaptureImage = findViewById(R.id.captureimage);
        btnTrkOn = findViewById(R.id.btntrackon);
        btnTrkOff = findViewById(R.id.btntrackoff);
        btnCollectPnt = findViewById(R.id.collectpoint);
        btnCollectPnt.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Returns to TerritoryActivity in a new task and finishes this screen instead of popping
        // the back stack.
        Intent home = new Intent(this, TerritoryActivity.class);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish(); // no back stack retained, just go to start
    }

    /**
     * Entry point of the location chain: it styles the map, calls enableMyLocation (which builds
     * the client), and only then wires the mode and track buttons. Map taps are not listened to
     * until track-on.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Enable / Disable zoom controls, zoom gesture control is enabled by default
        mMap.getUiSettings().setZoomControlsEnabled(true);

        mMap.getCameraPosition();
        // Setting the position of the map's google logo
        mMap.setPadding(15, 15, 7, 35);

        enableMyLocation();
        // Zoom 17 is the lowest allowed; viewSet later moves the camera without changing zoom, so
        // this floor holds throughout.
        mMap.setMinZoomPreference(17.0f);
        pnt.setOnClickListener(this);
        lne.setOnClickListener(this);
        ply.setOnClickListener(this);
        btnTrkOff.setOnClickListener(this);
        btnTrkOn.setOnClickListener(this);
        mMap.setOnMyLocationButtonClickListener(this);
    }

    /**
     * From API 23, fine location must be granted at run time. If it is granted, the client is
     * built and the my-location layer is turned on. If not, the layer is turned off and one prompt
     * asks for seven permissions, after a rationale dialog if the system says one is due. Below
     * 23, permissions come with install, so the client is built first and the layer is left off
     * only when both fine and coarse location are denied.
     */
    private void enableMyLocation() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.setMyLocationEnabled(true);
            } else {
                //not granted
                mMap.setMyLocationEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // The permission request runs only when OK is pressed; dismissing the
                        // dialog leaves location off until the next call.
                        new AlertDialog.Builder(this)
                                .setIcon(R.mipmap.ic_launcher_round)
                                .setTitle("Location Permission Needed")
                                .setMessage("This app needs the Location permission, please accept to use location functionality")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Prompt the user for permission once the explanation has been shown
                                        ActivityCompat.requestPermissions(MapsActivity.this,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                                        Manifest.permission.CAMERA,
                                                        Manifest.permission.INTERNET,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                                        Manifest.permission.ACCESS_NETWORK_STATE,
                                                },
                                                LOCATION_PERMISSION_REQUEST_CODE);
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        //Prompt the user for permission without a rationale
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.INTERNET,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                        Manifest.permission.ACCESS_NETWORK_STATE},
                                LOCATION_PERMISSION_REQUEST_CODE);
                    }
                }
            }
        } else {
            // On these versions the client is built before the permission check, so onConnected
            // may still run when location was denied.
            buildGoogleApiClient();
            // << API 23 access granted by default at app install
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mMap.setMyLocationEnabled(false);
                return;
            }
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * grantResults[0] belongs to ACCESS_FINE_LOCATION, the first entry in every request array
     * here, so the other six results are not looked at.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fine location granted in the prompt: the client is built as on a start that has it
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            enableMyLocation();
        }
    }

    // Creating an instance of Google API client
    protected synchronized void buildGoogleApiClient() {
        // connect() returns at once; onConnected or onConnectionFailed reports the outcome later,
        // and onConnected starts the updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The default request must be in the field before mgetLocation reads it.
        getLocationRequest();
        mgetLocation();
    }

    private void getLocationRequest() {
        // Default request: an update about every 60 s, never faster than every 30 s, and only
        // after a move of at least 5 m, at high accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(LOCATION_INTERVAL); //Set the desired interval for active location updates (milliseconds)
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL); // Explicitly set the fastest interval for location updates (milliseconds)
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void mgetLocation() {
        // Removing the last callback first ensures that a change of request replaces the old
        // subscription instead of running beside it.
        if (mLocationCallback != null) {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(mLocationCallback);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // This method always reads the current mLocationRequest field, so callers set that
            // field first. Each call replaces the LocationCallback registered before it, so only
            // the newest request is in force; it feeds onLocationChanged on this thread's looper.
            LocationServices.getFusedLocationProviderClient(MapsActivity.this).requestLocationUpdates(mLocationRequest, mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    onLocationChanged(locationResult.getLastLocation());
                }
            }, Looper.myLooper());
        } else {
            //Prompt the user for permission without a rationale
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.INTERNET,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                            Manifest.permission.ACCESS_NETWORK_STATE},
                    LOCATION_PERMISSION_REQUEST_CODE);

            LocationServices.getFusedLocationProviderClient(MapsActivity.this).requestLocationUpdates(mLocationRequest, mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    onLocationChanged(locationResult.getLastLocation());
                }
            }, Looper.myLooper());
        }
    }

    /**
     * Stores the fix and removes the old marker when point or line is still enabled or track-on is
     * shown. In polygon tracking (point and line disabled, track-on hidden) none of these hold, so
     * the old marker stays and each fix leaves one behind. The position is rounded to six decimals
     * by formatting and parsing: 28.61234567 becomes "28.612346" and then 28.612346.
     * Locale.ENGLISH keeps a dot as the separator so parseDouble accepts the text.
     */
    private void onLocationChanged(Location location) {
        mLastLocation = location;
        if (lne.isEnabled() || pnt.isEnabled() || btnTrkOn.getVisibility() == View.VISIBLE){
            // Remove the old marker before placing the updated one
            if (mCurrentLocationMarker != null) {
                    mCurrentLocationMarker.remove();
            }
        }
        latLng = new LatLng(Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", location.getLatitude())),
                Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", location.getLongitude())));
        lon = location.getLongitude();
        lati = location.getLatitude();
        accu = location.getAccuracy();
        alt = location.getAltitude();
        // viewSet reads latLng, so latLng must be assigned before this call.
        viewSet(mLastLocation);
    }

    /**
     * Shows the coordinates, places the marker, centres the camera, closes the loading dialog on
     * the first fix, and while tracking appends the fix and redraws.
     */
    private void viewSet(Location location) {
        tvLat.setText(String.format(Locale.ENGLISH, "%.6f", location.getLatitude()));
        tvLon.setText(String.format(Locale.ENGLISH, "%.6f", location.getLongitude()));
        displayMarker(location);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // Progress dialog ends and become invisible, gps signal active
        if (!tvLat.getText().equals("Latitude") && !tvLon.getText().equals("Longitude")) {
            // The first fix replaces the placeholder text, which closes the loading dialog. This
            // check and the ones on track-on and collect point compare against the literals
            // "Latitude" and "Longitude". R.string.strlat and strlon must read exactly the same for
            // a reset to count as no fix.
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
        // While tracking is on (track-on hidden, track-off shown)
        if ((btnTrkOn.getVisibility() == View.GONE) && btnTrkOff.getVisibility() == View.VISIBLE) {
            // The list holds rounded values, and LatLng compares by value, so a fix that rounds to
            // any vertex already in the track, not only the last one, is skipped. Both lists get
            // the same rounded values.
            if (!arrayPoints.contains(new LatLng(Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.latitude)),
                    Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.longitude))))) {
                arrayPoints.add(new LatLng(Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", location.getLatitude())),
                        Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", location.getLongitude()))));
                arraycoord.add(new LatLng(Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", location.getLongitude())),
                        Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", location.getLatitude()))));
            }
            // In line or polygon mode the polyline is rebuilt. drawTrack's own duplicate check
            // then finds this fix already present. In point mode the vertices are dropped instead,
            // so nothing builds up.
            if (lne.isEnabled() || ply.isEnabled()) {
                drawTrack();
            } else {
                arrayPoints.clear();
                arraycoord.clear();
            }
        }
    }

    /**
     * The marker is red while the track has no vertex and green from the first vertex on. Its
     * title uses the default locale, so it may show a comma as the decimal separator, unlike the
     * text views.
     */
    private void displayMarker(Location location) {
        // Showing the current location in Google Map
        if (arrayPoints.size() <= 0) {
            createRedMarker();
            mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng)
                            .title(String.format(Locale.getDefault(), "%.6f", location.getLatitude()) +
                                    ", " + String.format(Locale.getDefault(), "%.6f", location.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromBitmap(smallRedMarker)));
                            mCurrentLocationMarker.setDraggable(true);
        } else {
            createGreenMarker();
            mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng)
                    .title(String.format(Locale.getDefault(), "%.6f", location.getLatitude()) +
                            ", " + String.format(Locale.getDefault(), "%.6f", location.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(smallGreenMarker)));
                    mCurrentLocationMarker.setDraggable(true);
        }
    }

    /**
     * Each call decodes the resource again and scales it to 40 by 70 pixels without filtering; the
     * result replaces smallGreenMarker.
     */
    private void createGreenMarker() {
        // Creating marker bitmap from the drawable resource (larger image size)
        BitmapDrawable bitmapDraw = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.greenpin, null);
        // Rescaling image to small size
        Bitmap b = bitmapDraw.getBitmap();
        smallGreenMarker = Bitmap.createScaledBitmap(b, 40, 70, false);
    }

    private void createRedMarker() {
        BitmapDrawable bitmapDraw = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.redpin, null);
        // Rescaling image to small size
        Bitmap b = bitmapDraw.getBitmap();
        smallRedMarker = Bitmap.createScaledBitmap(b, 40, 70, false);
    }

    // Draw track points as a polyline
    private void drawTrack() {
        if (!arrayPoints.contains(new LatLng(Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.latitude)),
                Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.longitude))))) {
            arrayPoints.add(new LatLng(Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.latitude)),
                    Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.longitude))));
            arraycoord.add(new LatLng(Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.longitude)),
                    Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.latitude))));
        }

        // Width is in screen pixels; geodesic segments follow the earth's curve between vertices.
        PolylineOptions options = new PolylineOptions().width(11).color(Color.GREEN)
                .geodesic(true); //enable for earth curvature of geo path
        for (int i = 0; i < arrayPoints.size(); i++) {
            options.add(arrayPoints.get(i));
        }
        // The track drawn before is replaced by this one through all the points
        if (line != null) {
            line.remove();
        }
        line = mMap.addPolyline(options);
        // Length is measured from the points of the polyline just added, so it always matches what
        // is drawn.
        tlength = String.format(Locale.ENGLISH, "%.3f", SphericalUtil.computeLength(line.getPoints()));
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only tells the user; the client is not reconnected here.
        Toast.makeText(getApplicationContext(), "Connection Suspended. connect to GPS / Network connectivity",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(getApplicationContext(), "No Connection. check the GPS / Network connectivity",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Adds a tapped vertex while no polygon is closed. The marker colour depends on whether the
     * track had vertices before this tap. The listener is set only between track-on and track-off,
     * so taps at other times are not recorded.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (!checkClick) {
            if (arrayPoints.size() <= 0) {
                createRedMarker();
                mMap.addMarker(new MarkerOptions().position(latLng)
                        .title(String.format(Locale.getDefault(), "%.6f", latLng.latitude) +
                                ", " + String.format(Locale.getDefault(), "%.6f", latLng.longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(smallRedMarker)));
            } else {
                createGreenMarker();
                mMap.addMarker(new MarkerOptions().position(latLng)
                        .title(String.format(Locale.getDefault(), "%.6f", latLng.latitude) +
                                ", " + String.format(Locale.getDefault(), "%.6f", latLng.longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(smallGreenMarker)));
            }
            // The tap is rounded and added only if new, like fixes in viewSet.
            if (!arrayPoints.contains(new LatLng(Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.latitude)),
                    Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.longitude))))) {
                arrayPoints.add(new LatLng(Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.latitude)),
                        Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.longitude))));
                arraycoord.add(new LatLng(Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.longitude)),
                        Double.parseDouble(String.format(Locale.ENGLISH, "%.6f", latLng.latitude))));
            }
            // drawTrack reads the latLng field, the last fix, not this tap, so the current
            // position is also appended if it is missing from the track.
            drawTrack();
            if (btnCollectPnt.getVisibility() == View.VISIBLE) {
                btnCollectPnt.setVisibility(View.GONE);
            }

            // During tracking, track-on is hidden and capture is shown, so this condition is false
            // and the buttons stay as they are.
            if (btnCaptureImage.getVisibility() == View.GONE && btnTrkOn.getVisibility() == View.GONE) {
                btnCaptureImage.setVisibility(View.VISIBLE);
                btnTrkOn.setVisibility(View.VISIBLE);
            }
        }
    }

    // Time stamp getters, yyyy_MM_dd and HH:mm:ss
    public String getDate() {
        // A new formatter each call avoids sharing one across threads; Locale.ENGLISH keeps the
        // digits ASCII. trackID and GeometryTime combine this with getTime as yyyy_MM_dd_HH:mm:ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH);
        return sdf.format(new Date());
    }

    public String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        return sdf.format(new Date());
    }

    /**
     * Resets the screen to its start state. Markers, track and polygon are cleared from the map;
     * vertices are emptied; all three modes are enabled again; the track, capture and collect
     * buttons are hidden; and the coordinates go back to placeholder text, so collect and track-on
     * wait for a new fix. It resubscribes with the request now in the field, which may still be a
     * track or polygon request.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        checkClick = false;
        if (mCurrentLocationMarker != null) {
                mCurrentLocationMarker.remove();
        }
        tvLat.setText(getResources().getString(R.string.strlat));
        tvLon.setText(getResources().getString(R.string.strlon));
        mgetLocation();
        pnt.setEnabled(true);
        lne.setEnabled(true);
        ply.setEnabled(true);
        mMap.clear();
        arrayPoints.clear();
        arraycoord.clear();
        if (btnTrkOn.getVisibility() == View.VISIBLE || btnTrkOff.getVisibility() == View.VISIBLE
                || btnCaptureImage.getVisibility() == View.VISIBLE) {
            btnTrkOn.setVisibility(View.GONE);
            btnTrkOff.setVisibility(View.GONE);
            btnCaptureImage.setVisibility(View.GONE);

        }
        btnCollectPnt.setVisibility(View.GONE);
        // Returning false lets the map also run its default my-location action of moving the
        // camera to the device.
        return false;
    }

    // Intents to other form wise segregated class activity
    @Override
    public void onClick(View view) {
        // Point mode: line and polygon are disabled, the default request is restored and
        // resubscribed, collect-point is shown and the track controls are hidden.
        if (view.getId() == pnt.getId()) {
            lne.setEnabled(false);
            ply.setEnabled(false);
            getLocationRequest();
            mgetLocation();

            if (btnCollectPnt.getVisibility() == View.GONE) {
                btnCollectPnt.setVisibility(View.VISIBLE);
            }
            if (btnTrkOn.getVisibility() == View.VISIBLE || btnTrkOff.getVisibility() == View.VISIBLE
                    || btnCaptureImage.getVisibility() == View.VISIBLE) {
                btnCaptureImage.setVisibility(View.GONE);
                btnTrkOn.setVisibility(View.GONE);
                btnTrkOff.setVisibility(View.GONE);
            }
        }

        // Needs a fix: while the text views still show the placeholders, the user is told to wait.
        // The point is parsed back from the six-decimal text, which viewSet wrote with
        // Locale.ENGLISH, and sent as geometry type mPoint.
        if (view.getId() == btnCollectPnt.getId()) {
            if (tvLat.getText().equals("Latitude") && tvLon.getText().equals("Longitude")) {
                Toast.makeText(this, "Wait for GPS Signal fix ...", Toast.LENGTH_SHORT).show();
                return;
            }
            mgeometryType = "mPoint";
            arrayPoints.add(new LatLng(Double.parseDouble(String.valueOf(tvLat.getText())),
                    Double.parseDouble(String.valueOf(tvLon.getText()))));
            arraycoord.add(new LatLng(Double.parseDouble(String.valueOf(tvLon.getText())),
                    Double.parseDouble(String.valueOf(tvLat.getText()))));
            gotoSurvivalActivity(arraycoord);
        }

        // Line mode keeps whatever request is in the field; it does not reset it as point mode
        // does.
        if (view.getId() == lne.getId()) {
            pnt.setEnabled(false);
            ply.setEnabled(false);
            mgetLocation();

            if (btnCollectPnt.getVisibility() == View.VISIBLE) {
                btnCollectPnt.setVisibility(View.GONE);
            }

            if (btnCaptureImage.getVisibility() == View.GONE && btnTrkOn.getVisibility() == View.GONE) {
                btnCaptureImage.setVisibility(View.VISIBLE);
                btnTrkOn.setVisibility(View.VISIBLE);
            }
        }
        // Track-on needs a fix. It then subscribes with a request of 60 s for both interval and
        // fastest interval and a 15 m minimum move, stamps trackID, swaps track-on for track-off,
        // and gives the capture button its listener. In line or polygon mode the current fix
        // becomes the first vertex and map taps start to add vertices.
        if (view.getId() == btnTrkOn.getId()) {
            if (tvLat.getText().equals("Latitude") && tvLon.getText().equals("Longitude")) {
                Toast.makeText(this, "Wait for GPS Signal fix ...", Toast.LENGTH_SHORT).show();
            } else {
                mLocationRequest = new LocationRequest();
                mLocationRequest.setInterval(LOCATION_INTERVAL); //Set the desired interval for active location updates, in milliseconds.
                mLocationRequest.setFastestInterval(LOCATION_INTERVAL); // Explicitly set the fastest interval for location updates, in milliseconds.
                mLocationRequest.setSmallestDisplacement(15.0f); // 15 meters displacement
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mgetLocation();
                trackID = getDate() + "_" + getTime();

                btnTrkOff.setVisibility(View.VISIBLE);
                btnTrkOn.setVisibility(View.GONE);
                btnCaptureImage.setEnabled(true);
                btnCaptureImage.setOnClickListener(this);

                // To allow track movement that is drawing of polyline
                if (lne.isEnabled() || ply.isEnabled()) {
                    drawTrack();
                    mMap.setOnMapClickListener(this);
                }
            }
        }

        // Line mode sends the track as mLine. Polygon mode adds the current fix, closes the
        // polygon, and removes the polyline, which drawTrack has just set so it is not null,
        // before sending mPoly. The geometry text is built inside the handoff, so clearing the
        // lists afterwards does not change what was sent. With three or fewer vertices AddPolygon
        // draws nothing, and the handoff still goes out with marea unchanged.
        if (view.getId() == btnTrkOff.getId()) {

            if (lne.isEnabled()) {
                mgeometryType = "mLine";
                gotoSurvivalActivity(arraycoord);
            } else if (ply.isEnabled()) {
                mgeometryType = "mPoly";
                drawTrack();
                AddPolygon();
                line.remove();
                gotoSurvivalActivity(arraycoord);
            }
            arrayPoints.clear();
            arraycoord.clear();

            mMap.setOnMapClickListener(null); // stop listening for map clicks until tracking is switched on again
        }
        // Polygon mode: the marker is removed, point and line are disabled, and updates come at
        // most every 30 s after a move of 10 m. If tracking is already on, the current fix is
        // added as a tapped vertex through onMapClick.
        if (view.getId() == ply.getId()) {
            if (mCurrentLocationMarker != null) {
                mCurrentLocationMarker.remove();
            }
            pnt.setEnabled(false);
            lne.setEnabled(false);

            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(LOCATION_INTERVAL);
            mLocationRequest.setFastestInterval(LOCATION_INTERVAL / 2);
            mLocationRequest.setSmallestDisplacement(10.0f);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mgetLocation();

            if (btnCollectPnt.getVisibility() == View.VISIBLE) {
                btnCollectPnt.setVisibility(View.GONE);
            }
            if (btnCaptureImage.getVisibility() == View.GONE && btnTrkOn.getVisibility() == View.GONE) {
                btnCaptureImage.setVisibility(View.VISIBLE);
                btnTrkOn.setVisibility(View.VISIBLE);
            }
            if (btnTrkOff.getVisibility() == View.VISIBLE) {
                onMapClick(latLng);
            }
        }

        if (view.getId() == btnCaptureImage.getId()) {
            // For storing image in app external data store
            // context.getExternalFilesDir(null) + "/" + IMAGE_DIRECTORY_NAME
            captureImage();
        }
    }

    // Capturing or saving camera image
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Creating a dir & file, returning it
        File directoryFile = getOutputMediaFile();
        fileUri = FileProvider.getUriForFile(this, "com.garrovik.sharma20210201.survival.fileprovider",
                Objects.requireNonNull(directoryFile));

        // The last segment of the content uri is what is kept as the image name in imagearrays.
        imagepath = fileUri.getLastPathSegment();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // On Lollipop and older, the uri grant does not follow EXTRA_OUTPUT by itself, so the uri
        // is put in ClipData with read and write flags so the camera app may write it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            intent.setClipData(ClipData.newRawUri("", fileUri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Start camera activity and the resulting image will be saved to app directory
        if (intent.resolveActivity(getPackageManager()) != null){
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    // Returning image name for output file image capture
    private File getOutputMediaFile() {
        mediaStorageDir = new File(getExternalFilesDir(null), IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The file name starts with the last fix, so mLastLocation must be set before a capture.
        // btnCaptureImage gets its listener only at track-on, which waits for a fix.
        String coord = String.format(Locale.getDefault(), "%.6f", mLastLocation.getLatitude()) +
                "_" + String.format(Locale.getDefault(), "%.6f", mLastLocation.getLongitude());
        String mediaFile = mediaStorageDir.getPath() + File.separator + coord + "_" + timeStamp + ".jpeg";
        return new File(mediaFile);
    }

    /**
     * A success is matched by request code, but the cancel and failure branches react to a non-OK
     * result from any request. On success, the name is recorded before the file is recompressed
     * under that same name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) && resultCode == RESULT_OK) {
            imagearrays.add(imagepath);
            try {
                compressCapture();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_CANCELED) {
            imagepath = null;
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
        } else {
            imagepath = null;
            Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        }
    }

    // Image resizing, rotation and JPEG compression of the captured image
    private void compressCapture() throws FileNotFoundException {
        Bitmap imageBitmap = null;
        try (InputStream image_stream = getContentResolver().openInputStream(fileUri)) {
            imageBitmap = BitmapFactory.decodeStream(image_stream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Resize
        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();

        int newWidth = 500, newHeight = 500;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // ROTATE THE BIT MAP
        matrix.postRotate(45);
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, width, height, matrix, true);

        // Compression, JPEG is the best compressed format for the still images. The result
        // replaces the captured file, whose name went into imagearrays.
        try (OutputStream fos = getContentResolver().openOutputStream(fileUri)) {
            // Quality 50 of 100; the output stream replaces the full-size original in place.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs more than three vertices, so at least four. It draws a filled geodesic polygon from
     * arrayPoints, stores its area in square metres, and sets checkClick so taps no longer add
     * vertices. The drawn polygon closes itself, but arraycoord is closed by hand for the geometry
     * string: four vertices A, B, C, D become A, B, C, D, A. The track buttons go back to track-on
     * and capture is disabled.
     */
    private ArrayList<LatLng> AddPolygon() {
        if (arrayPoints.size() > 3) {
            checkClick = true;
            PolygonOptions pgo = new PolygonOptions();
            pgo.addAll(arrayPoints);
            pgo.strokeColor(Color.GREEN);
            pgo.geodesic(true);
            pgo.strokeWidth(5);
            pgo.fillColor(0x3300ff00);
            polygon = mMap.addPolygon(pgo);
            marea = SphericalUtil.computeArea(arrayPoints);
            // Close the ring by repeating the first coordinate
            arraycoord.add(arraycoord.get(0));
            btnTrkOn.setVisibility(View.VISIBLE);
            btnTrkOff.setVisibility(View.GONE);
            btnCaptureImage.setEnabled(false);
        }
        return arrayPoints;
    }

    // To new site registration form
    private void gotoNewSiteRegActivity(ArrayList<LatLng> point) {
        // Builds the geometry text from the list's toString, where each LatLng prints as "lat/lng:
        // (a,b)". For two entries (77.2,28.6) and (77.3,28.7) the list prints "[lat/lng:
        // (77.2,28.6), lat/lng: (77.3,28.7)]". Joining at "), lat/lng: (" gives "[lat/lng:
        // (77.2,28.6_77.3,28.7)]", dropping the labels leaves "[ (77.2,28.6_77.3,28.7)]", and the
        // last step gives "[(77.2,28.6_77.3,28.7)]".
        String fielddata = point.toString().replace("), lat/lng: (", "_").replaceAll("lat/lng:", "").replace("[ (", "[(");
        // Send a new Intent to NewSiteFormActivity
        Intent intent = new Intent(this, NewSiteFormActivity.class);
        intent.putExtra("MGeometryType", mgeometryType);
        intent.putExtra("GeometryTime", getDate() + "_" + getTime());
        intent.putExtra("Geometry", fielddata);
        intent.putExtra("Marea", marea);
        intent.putExtra("mlnth", tlength);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the other two handoffs, no image names are passed here. The screen finishes, so
        // the form is the only screen left in front.
        startActivity(intent);
        finish();
    }

    private void gotoSurvivalActivity(ArrayList<LatLng> point) {
        // Same text conversion as gotoNewSiteRegActivity. Marea is 0.0 unless a polygon was
        // closed, and mlnth is null if drawTrack never ran, as in point mode.
        String fielddata = point.toString().replace("), lat/lng: (", "_").replaceAll("lat/lng:", "").replace("[ (", "[(");
        Intent intent = new Intent(this, SurvivorActivity.class);
        intent.putExtra("MGeometryType", mgeometryType);
        intent.putExtra("GeometryTime", getDate() + "_" + getTime());
        intent.putExtra("Geometry", fielddata);
        intent.putExtra("Marea", marea);
        intent.putExtra("mlnth", tlength);
        // All photo names taken on this screen are sent along with the geometry.
        intent.putStringArrayListExtra("ImagePath", imagearrays);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent); // To SurvivorActivity form wise segregated class activity
        finish();
    }

    private void gotoNurseryStatusActivity(ArrayList<LatLng> point) {
        // Carries the same extras as gotoSurvivalActivity, image names included, but opens
        // NurseryStatusActivity.
        String fielddata = point.toString().replace("), lat/lng: (", "_").replaceAll("lat/lng:", "").replace("[ (", "[(");
        Intent intent = new Intent(this, NurseryStatusActivity.class);
        intent.putExtra("MGeometryType", mgeometryType);
        intent.putExtra("GeometryTime", getDate() + "_" + getTime());
        intent.putExtra("Geometry", fielddata);
        intent.putExtra("Marea", marea);
        intent.putExtra("mlnth", tlength);
        intent.putStringArrayListExtra("ImagePath", imagearrays);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent); // To NurseryStatusActivity form wise segregated class activity
        finish();
    }

    @Override
    protected void onDestroy() {
        // The location updates and the client end with the screen
        if (mLocationCallback != null) {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(mLocationCallback);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    // Used to temporarily store data only when the current activity instance is destroyed
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Store file URI to allow the app to return for further processing
        bundle.putParcelable("file_uri", fileUri);
        // LatLng is Parcelable, so the vertex list goes into the bundle as it is.
        bundle.putParcelableArrayList("routepoints", arrayPoints);

        // Call superclass to save any view hierarchy
        super.onSaveInstanceState(bundle);
    }

    // Restore file URI & arraylist polyline points
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The key names must match the ones written in onSaveInstanceState.
        fileUri = bundle.getParcelable("file_uri");
        arrayPoints = bundle.getParcelableArrayList("routepoints");
    }
}
