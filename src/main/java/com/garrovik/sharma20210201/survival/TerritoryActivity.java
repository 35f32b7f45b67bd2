/*
 * Fills a four-level cascade of place pickers (district, mandal, gp, village) from a remote
 * database through ForestHelper. Each pick is saved through UserDetails and queues a query for the
 * next level on the single-thread loader. The rows come back to the main thread as a new adapter,
 * and the saved value for that level is selected again, which drives the level below. A progress
 * dialog shown in onCreate, or on a pick, is dismissed when villages load or when a load throws.
 * Location permission is requested on start, and the new-site button moves on to MapsActivity.
 */
package com.garrovik.sharma20210201.survival;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens for all four spinners and the new-site button, and receives the location client's
 * callbacks; onItemSelected tells the spinners apart by view id.
 */
public class TerritoryActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built and connected only on API 23 or later when fine location is already granted at
     * creation; otherwise it stays null, which onDestroy checks before disconnecting.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * myServerConnect replaces this at the start of every load, so the instance made in onCreate
     * lasts only until the first load runs.
     */
    private ForestHelper forestHelper;
    /**
     * Created once in onCreate and filled by the single district load on the loader thread before
     * the main-thread step wraps it in an adapter.
     */
    private ArrayList<String> districtdata;
    /**
     * District, mandal, gp and village pickers, in that order; each keyed query reads the
     * selection of the spinner before it.
     */
    private Spinner sp1, sp2, sp3, sp4;
    /**
     * Request code sent with both permission requests made in enablePermissions.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 99;

    private ImageButton survivalbtn, assetmapbtn;
    private Button newsitebtn;

    private ArrayList<String> regiondata;
    private ArrayList<String> ulbdata;
    private ArrayList<String> zonedata;
    private ArrayList<String> circledata;
    private ArrayList<String> warddata;

    /**
     * Shared by all loads: onCreate shows it, a pick shows it again only when it is not already
     * up, and it is dismissed by getVillageValues or by any load that throws.
     */
    private ProgressDialog progress;
    // The server is queried here, off the main thread, one query after another
    private final ExecutorService loader = Executors.newSingleThreadExecutor();

    /**
     * Unkeyed first-level query, run once per screen; the alias district is the column name the
     * row loop reads.
     */
    private static final String SELECT_DISTRICT = "SELECT DISTINCT(distric_name) as district FROM mastermedakadmin ORDER BY distric_name";
    /**
     * The three keyed queries end on an open quote; each caller appends the escaped parent name, a
     * closing quote and an ORDER BY on the same column.
     */
    private static final String SELECT_MANDAL = "SELECT DISTINCT(mandal_name) as mandal FROM mastermedakadmin where distric_name='";
    private static final String SELECT_ZP = "SELECT DISTINCT(gp_name) as zilap FROM mastermedakadmin where mandal_name='";
    private static final String SELECT_VILLAGE ="SELECT DISTINCT(vill_name) as village FROM mastermedakadmin where gp_name='";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so the rationale dialog or the system prompt can come up
        // while the screen is still loading.
        enablePermissions();
        forestHelper=new ForestHelper();
        setContentView(R.layout.activity_dashboard);
        // Shown before the first load is queued, so the indeterminate dialog covers the district
        // load and the cascade it sets off.
        progress = ProgressDialog.show(this, "Synchronising",
                "Data Loading! Please Wait...", true);

        // Must run before the load is queued, since the main-thread step of getDistrictValues sets
        // sp1's adapter.
        initDashView();
        districtdata = new ArrayList<>();
        loader.execute(new Runnable() {
            public void run() {
                getDistrictValues();
            }
        });
    }


    /**
     * Below API 23 nothing happens here. From API 23, a granted fine-location permission builds
     * the client at once. Otherwise the permission set is requested: through an explanatory dialog
     * whose OK button makes the request when the system says a rationale should be shown, or
     * directly when it does not.
     */
    private void enablePermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        new AlertDialog.Builder(this)
                                .setIcon(R.mipmap.ic_launcher_round)
                                .setTitle("Location Permission Needed")
                                .setMessage("This app needs the Location permission, please accept to use location functionality")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Asks for the whole set at once, under the same request
                                        // code as the direct path below.
                                        ActivityCompat.requestPermissions(TerritoryActivity.this,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE},
                                                LOCATION_PERMISSION_REQUEST_CODE);

                                    }
                                })
                                .create()
                                .show();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE},
                                LOCATION_PERMISSION_REQUEST_CODE);
                    }
                }
            }
        }
    }

    /**
     * Registers this activity for both connection callbacks, adds the location API and starts a
     * connection that completes later through those callbacks.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }


    /**
     * findViewById searches the inflated layout, so this must follow setContentView; every spinner
     * and button event is then routed to this activity.
     */
    private void initDashView() {

        sp1 = findViewById(R.id.spdistrict);
        sp2 = findViewById(R.id.spmandal);
        sp3 = findViewById(R.id.spzilapanchayat);
        sp4 = findViewById(R.id.spvillage);
        newsitebtn=findViewById(R.id.newsiteBtn);

        sp1.setOnItemSelectedListener(this);
        sp2.setOnItemSelectedListener(this);
        sp3.setOnItemSelectedListener(this);
        sp4.setOnItemSelectedListener(this);
         newsitebtn.setOnClickListener(this);


    }

    /**
     * Runs on the loader thread. It connects, reads every district into districtdata, then posts a
     * main-thread step that puts the list in an adapter on sp1 and selects the saved district
     * again. Setting the adapter and selection makes Android report a selection to onItemSelected,
     * which queues the mandal load. The dialog is left up for the levels that follow unless this
     * load throws.
     */
    private void getDistrictValues() {
        myServerConnect();
        try {
            if (forestHelper.connect()) {
                ResultSet rs = forestHelper.execQuery(SELECT_DISTRICT);
                if (rs != null) {
                    // Rows are read only when the driver reports a fetch size that is not
                    // negative.
                    if (rs.getFetchSize() > -1) {
                        while (rs.next()) {
                            String s_district = rs.getString("district");
                            districtdata.add(s_district);
                        }
                        // The spinner is filled on the main thread, its errors caught as before
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // ppk_spinner_item draws the closed spinner;
                                    // ppk_spinner_dropdown_item, set next, draws each row of the
                                    // open list.
                                    ArrayAdapter ad1 = new ArrayAdapter(TerritoryActivity.this, R.layout.ppk_spinner_item, districtdata);
                                    ad1.setDropDownViewResource(R.layout.ppk_spinner_dropdown_item);
                                    ad1.notifyDataSetChanged();
                                    sp1.setAdapter(ad1);
                                    UserDetails up = new UserDetails(TerritoryActivity.this);
                                    // Restores the district saved by an earlier pick; getPosition
                                    // finds it by equality in the freshly loaded list.
                                    if (!up.getDistrict().equals("null")) {
                                        int spinnerPosition = ad1.getPosition(up.getDistrict());
                                        sp1.setSelection(spinnerPosition);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing more loads: the loading dialog goes
            progress.dismiss();
        }
        // The close sits in its own try so it is still reached after a failed query; connect() is
        // called again first, and conn is closed only when that returns true.
        try {
            if (forestHelper.connect())
                forestHelper.conn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a helper from the DbContract server, database and login settings. The loader runs one
     * task at a time, so the close at the end of a load acts on the helper that load created.
     */
    private void myServerConnect() {
        forestHelper = new ForestHelper(DbContract.HOSTPGSQL, DbContract.DATABASE_ADMIN_LOCAL, DbContract.USERNAME, DbContract.PASSWORD);
    }



    /**
     * Called on the main thread for every pick, whether made by the user or caused by a level
     * being filled. The first three levels save the pick to preferences, show the dialog if it is
     * hidden, and queue the load for the next level; the village level only saves and logs. A pick
     * whose text is "null" is saved but loads nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Created per event; it reads and writes the same preferences file as every other
        // UserDetails instance.
        UserDetails up = new UserDetails(TerritoryActivity.this);
        switch (adapterView.getId()) {
            case R.id.spdistrict:
                adapterView.getItemAtPosition(position);
                up.setDistrict((String) sp1.getSelectedItem());
                if (!adapterView.getSelectedItem().equals("null")) {
                    // The isShowing check keeps a second dialog from replacing the reference while
                    // one is up, so a single dismiss clears it.
                    if (!progress.isShowing()) {
                        progress = ProgressDialog.show(TerritoryActivity.this, "Synchronising",
                                "Data Updating! Please Wait...", true);
                    }
                    // Queued behind any load still running, so loads finish in the order the picks
                    // were made.
                    loader.execute(new Runnable() {
                        public void run() {
                            try {
                                getMandalValues();

                            } catch (SQLException throwables) {
                                // getMandalValues is the only loader that declares checked
                                // exceptions, so only this task catches them.
                                throwables.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;

            case R.id.spmandal:
                adapterView.getItemAtPosition(position);
                up.setMandal((String) sp2.getSelectedItem());
                if (!adapterView.getSelectedItem().equals("null")) {
                    if (!progress.isShowing()) {
                        progress = ProgressDialog.show(TerritoryActivity.this, "Synchronising",
                                "Data Updating! Please Wait...", true);
                    }
                    loader.execute(new Runnable() {
                        public void run() {
                            getZPValues();
                        }
                    });
                }
                break;

            case R.id.spzilapanchayat:
                adapterView.getItemAtPosition(position);
                up.setZilapanchayat((String) sp3.getSelectedItem());
                if (!adapterView.getSelectedItem().equals("null")) {
                    if (!progress.isShowing()) {
                        progress = ProgressDialog.show(TerritoryActivity.this,
                                "Synchronising",
                                "Data Updating! Please Wait...", true);
                    }
                    loader.execute(new Runnable() {
                        public void run() {
                            getVillageValues();
                        }
                    });
                }
                break;

            // Last level: nothing below it to load, and getVillageValues has already handled the
            // dialog.
            case R.id.spvillage:
                adapterView.getItemAtPosition(position);
                up.setVillage((String) sp4.getSelectedItem());
                Log.i("QUERYVILLAGEVALUE", up.getVillage());
                break;
        }
    }

    /**
     * Loads the villages for the gp in sp3. On the main thread it puts a fresh adapter on sp4,
     * selects the saved village again and dismisses the progress dialog, which ends the cascade
     * started in onCreate.
     */
    private void getVillageValues() {
        // Built on the loader thread and captured by the main-thread step below, which reads the
        // saved village from it.
        UserDetails up = new UserDetails(TerritoryActivity.this);
        myServerConnect();
        try {
            if (forestHelper.connect()) {
                // Single quotes are doubled so the selected name stays a string literal
                ResultSet rs1 = forestHelper.execQuery(SELECT_VILLAGE + String.valueOf(sp3.getSelectedItem()).replace("'", "''") + "' ORDER BY vill_name;");
                if (rs1 != null) {
                    if (rs1.getFetchSize() > -1) {
                        // This load's rows go to a list of their own, which only the new adapter holds
                        final ArrayList<String> villages = new ArrayList<>();
                        while (rs1.next()) {
                            String s_vill_name = rs1.getString("village");
                            villages.add(s_vill_name);
                        }

                        // The spinner is filled on the main thread, its errors caught as before
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    ArrayAdapter ad4 = new ArrayAdapter(TerritoryActivity.this, R.layout.ppk_spinner_item, villages);
                                    ad4.setDropDownViewResource(R.layout.ppk_spinner_dropdown_item);
                                    ad4.notifyDataSetChanged();
                                    sp4.setAdapter(ad4);

                                    if (ad4.getCount() > 0) {
                                        ad4.getItem(sp4.getSelectedItemPosition());
                                    }
                                    if (!up.getVillage().equals("null")) {
                                        int spinnerPosition = ad4.getPosition(up.getVillage());
                                        sp4.setSelection(spinnerPosition);
                                    }
                                    // The village load is last in the chain, so the dialog for the
                                    // cascade is dismissed here; isShowing covers a dialog already
                                    // dismissed by a failed load.
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing more loads: the loading dialog goes
            progress.dismiss();
        }
        // Reached whether the query succeeded or threw; any error from the close is printed and
        // then ignored.
        try {
            forestHelper.conn.close();
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * Loads the gps for the mandal in sp2 into a fresh adapter on sp3 and selects the saved gp
     * again. That reports a selection, which queues the village load, so the dialog is left up
     * here.
     */
    private void getZPValues() {
        UserDetails up = new UserDetails(TerritoryActivity.this);
        myServerConnect();
        try {
            if (forestHelper.connect()) {
                // Worked example of the escaping: a mandal named St. Mary's is sent as
                // gp_name='St. Mary''s' ORDER BY gp_name;
                ResultSet rs1 = forestHelper.execQuery(SELECT_ZP + String.valueOf(sp2.getSelectedItem()).replace("'", "''") + "' ORDER BY gp_name;");
                if (rs1 != null) {
                    if (rs1.getFetchSize() > -1) {
                        // This load's rows go to a list of their own, which only the new adapter holds
                        final ArrayList<String> gps = new ArrayList<>();
                        while (rs1.next()) {
                            String s_gp_name = rs1.getString("zilap");
                            gps.add(s_gp_name);
                        }

                        // The spinner is filled on the main thread, its errors caught as before
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    ArrayAdapter ad3 = new ArrayAdapter(TerritoryActivity.this, R.layout.ppk_spinner_item, gps);
                                    ad3.setDropDownViewResource(R.layout.ppk_spinner_dropdown_item);
                                    ad3.notifyDataSetChanged();
                                    sp3.setAdapter(ad3);

                                    if (ad3.getCount() > 0) {
                                        ad3.getItem(sp3.getSelectedItemPosition());
                                    }
                                    if (!up.getZilapanchayat().equals("null")) {
                                        int spinnerPosition = ad3.getPosition(up.getZilapanchayat());
                                        sp3.setSelection(spinnerPosition);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing more loads: the loading dialog goes
            progress.dismiss();
        }
        try {
            forestHelper.conn.close();
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }

    }

    /**
     * Loads the mandals for the district in sp1 into a fresh adapter on sp2 and selects the saved
     * mandal again, which leads on to the gp load. Its final step calls connect() outside any try,
     * so errors from that call reach the task in onItemSelected, which catches the two declared
     * types.
     */
    private void getMandalValues() throws SQLException, ClassNotFoundException {
        UserDetails up = new UserDetails(TerritoryActivity.this);
        myServerConnect();
        try {
            if (forestHelper.connect()) {
                ResultSet rs1 = forestHelper.execQuery(SELECT_MANDAL + String.valueOf(sp1.getSelectedItem()).replace("'", "''") + "' ORDER BY mandal_name;");
                if (rs1 != null) {
                    if (rs1.getFetchSize() > -1) {
                        // This load's rows go to a list of their own, which only the new adapter holds
                        final ArrayList<String> mandals = new ArrayList<>();
                        while (rs1.next()) {
                            String s_mandal_name = rs1.getString("mandal");
                            mandals.add(s_mandal_name);
                            // Logs the list gathered so far after every row, so each log line is
                            // one row longer than the last.
                            Log.i("QUERYSTRING", String.valueOf(mandals));
                        }

                        // The spinner is filled on the main thread, its errors caught as before
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    ArrayAdapter ad2 = new ArrayAdapter(TerritoryActivity.this, R.layout.ppk_spinner_item, mandals);
                                    ad2.setDropDownViewResource(R.layout.ppk_spinner_dropdown_item);
                                    ad2.notifyDataSetChanged();
                                    sp2.setAdapter(ad2);

                                    if (ad2.getCount() > 0) {
                                        ad2.getItem(sp2.getSelectedItemPosition());
                                    }
                                    if (!up.getMandal().equals("null")) {
                                        int spinnerPosition = ad2.getPosition(up.getMandal());
                                        sp2.setSelection(spinnerPosition);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing more loads: the loading dialog goes
            progress.dismiss();
        }


        // Reached even after a failure above; connect() is called again before conn is closed.
        if (forestHelper.connect()) {
            try {
                forestHelper.conn.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Only the new-site button is routed here; it opens MapsActivity and finishes this screen, so
     * Back does not return to it.
     */
    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.newsiteBtn){
            Intent i = new Intent(TerritoryActivity.this, MapsActivity.class);
            startActivity(i);
            finish();

        }
    }


    /**
     * Connection callbacks required by the interfaces; nothing is done on connect, suspension or
     * failure.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onDestroy() {
        // The loader and the location client end with the screen
        loader.shutdown();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }
}
