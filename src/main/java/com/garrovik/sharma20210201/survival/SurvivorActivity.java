/*
 * Shows a survival-survey form for a geometry captured on an earlier screen, checks the input,
 * saves one row in the local database and then uploads the pending survival rows to a PostGIS
 * server. The geometry arrives as text in the launching Intent; onClick validates the fields,
 * rewrites that text into a PostGIS expression in geom and calls AddSurvivordata. AddSurvivordata
 * builds a Table for the geometry type and inserts it locally. On success, uploadtoServer starts a
 * background thread that runs storeInDatabase, which reconnects forestHelper, sends each stored
 * row and deletes the rows the server accepted.
 */
package com.garrovik.sharma20210201.survival;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SurvivorActivity extends AppCompatActivity implements View.OnClickListener {
    private Spinner spdeptname, spspec, plnttype;
    private TextInputEditText etplntcnt, etinspdte,scname,rasyear,avghgt;
    private Button clct;

    private ForestSurveydb forestDb;
    private ArrayList<String> imagearrays;
    private ForestHelper forestHelper;
    private String geometrytime;
    /**
     * Raw coordinate text from the "Geometry" extra; onClick only rewrites it into geom and never
     * changes it.
     */
    private String track;
    /**
     * mgeomtype is one of "mPoint", "mLine" or "mPoly" and picks both the geometry expression and
     * the Table constructor; any other value leaves geom unset and inserts nothing.
     */
    private String geom, mgeomtype;
    private String mlength;
    /**
     * Area from the Intent, held after division by 10000 and sent as area_ha.
     */
    private double marea;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        this.track = i.getStringExtra("Geometry");
        this.imagearrays = i.getStringArrayListExtra("ImagePath");
        this.geometrytime = i.getStringExtra("GeometryTime");
        this.mgeomtype = i.getStringExtra("MGeometryType");
        this.marea = i.getDoubleExtra("Marea", 0.00);
        // For example, an extra of 25000 becomes 2.5 here, and AddSurvivordata later formats it as
        // "2.500".
        marea = marea/10000;
        this.mlength = i.getStringExtra("mlnth");
        setContentView(R.layout.activity_survivor_form);
        forestDb=new ForestSurveydb(this);
        forestHelper=new ForestHelper();
        getSupportActionBar().setTitle("Survival Survey");
        initFrame();
    }

    private void initFrame() {
        spdeptname = findViewById(R.id.spdeptname);
        etplntcnt = findViewById(R.id.etplntcnt);
        spspec = findViewById(R.id.spspeciesname);
        etinspdte = findViewById(R.id.etinspectiondate);
        clct = findViewById(R.id.btncollectsurvivor);
        plnttype=findViewById(R.id.plantationtype);
        avghgt=findViewById(R.id.etavgheight);
        rasyear=findViewById(R.id.etraisingyear);
        scname=findViewById(R.id.etspnam);
        // Position 0 of the plantation-type and species arrays acts as a placeholder, because
        // onClick rejects a selection at index 0; the department spinner is not checked that way.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, R.layout.ppk_spinner_item,
                getResources().getStringArray(R.array.departments));
        adapter.setDropDownViewResource(R.layout.ppk_spinner_dropdown_item);
        adapter.notifyDataSetChanged();
        spdeptname.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<>(this, R.layout.ppk_spinner_item,
                getResources().getStringArray(R.array.species));
        adapter1.setDropDownViewResource(R.layout.ppk_spinner_dropdown_item);
        adapter1.notifyDataSetChanged();
        spspec.setAdapter(adapter1);

        ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<>(this, R.layout.ppk_spinner_item,
                getResources().getStringArray(R.array.plantationtype));
        adapter2.setDropDownViewResource(R.layout.ppk_spinner_dropdown_item);
        adapter2.notifyDataSetChanged();
        plnttype.setAdapter(adapter2);


        // Both date fields open a picker when tapped instead of taking typed input, and both start
        // with today's date from getDate.
        etinspdte.setTextInputLayoutFocusedRectEnabled(false);
        etinspdte.setClickable(true);
        etinspdte.setOnClickListener(this);
        etinspdte.setText(getDate());


        rasyear.setTextInputLayoutFocusedRectEnabled(false);
        rasyear.setClickable(true);
        rasyear.setOnClickListener(this);
        rasyear.setText(getDate());
        clct.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Going back always opens a new MapsActivity and finishes this screen, so the form is not
        // left on the back stack; storeInDatabase also uses this to leave after an upload.
        Intent intent = new Intent(this, MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
    /**
     * Today's date as yyyy-MM-dd; Locale.ENGLISH keeps the digits ASCII whatever the device
     * language is.
     */
    public String getDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return sdf.format(new Date());
    }



    @Override
    public void onClick(View v) {

        if (v.getId() == etinspdte.getId()) {

            datePopup(etinspdte);

        }
        if (v.getId() == rasyear.getId()) {

            datePopup(rasyear);

        }


        if(v.getId() == clct.getId()){
            // Only the first failing check reports each time; the plant-count check comes before
            // anything that parses the count.
            if (etplntcnt.getText().toString().isEmpty()) {
                etplntcnt.requestFocus();
                Toast.makeText(this, "Provide the Plantation counts", Toast.LENGTH_SHORT).show();
                etplntcnt.setError("Enter Plantation counts");

            }

            else if (scname.getText().toString().trim().isEmpty()) {
                scname.requestFocus();
                Toast.makeText(this, "Enter Scheme Name", Toast.LENGTH_SHORT).show();
                scname.setError("Enter Scheme Name");

            }

            else if (plnttype.getSelectedItemPosition() == 0) {
                plnttype.performClick();
                plnttype.setPrompt("Select Plantation Type");
            }

            else if (spspec.getSelectedItemPosition() == 0) {
                spspec.performClick();
                spspec.setPrompt("Select Species");
            }
            else {

                // Turn the LatLng list text into a PostGIS geometry expression
                geom = track.replace("), lat/lng: (", "_").replace("lat/lng:", "");

                // Traced with that example: commas inside points become spaces and "_" becomes
                // ",", giving "ST,GeomFromText('MULTIPOLYGON(((1.0 2.0,3.0 4.0)))', 4326)". The
                // "_" step also turns the "ST_" prefix into "ST,", which the upload changes back;
                // the ", 4326" is added after the comma step, so it survives.
                if (mgeomtype.equals("mPoly")) {
                    geom = geom.replace("[(", "ST_GeomFromText('MULTIPOLYGON(((")
                            .replace(",", " ")
                            .replace("_", ",")
                            .replace(")]", ")))', 4326)");
                } else if (mgeomtype.equals("mLine")) {
                    geom = geom.replace("[(", "ST_GeomFromText('MULTILINESTRING((")
                            .replace(",", " ")
                            .replace("_", ",")
                            .replace(")]", "))', 4326)");
                } else if (mgeomtype.equals("mPoint")) {
                    // Points keep their comma because ST_MakePoint takes x and y as separate
                    // arguments; "[(1.0,2.0)]" becomes "ST,SetSRID(ST,MakePoint(1.0,2.0), 4326)",
                    // and the upload restores both "ST_" prefixes.
                    geom = geom.replace("[(", "ST_SetSRID(ST_MakePoint(")
                            .replace("_", ",")
                            .replace(")]", "), 4326)");
                }

                AddSurvivordata();
            }
        }
    }

    /**
     * Inserts the form as one local row with the geometry in the slot of its type and null in the
     * earlier slots; the Table constructor is chosen by argument count, with 15, 17 and 18
     * arguments for point, line and polygon.
     */
    private void AddSurvivordata() {

        boolean isInserted=false;
        UserDetails userDetails=new UserDetails(this);
        if (mgeomtype.equals("mPoint")) {
            // "egmobile" is passed as surveyBy, and imagearrays + "" stores the list's text form,
            // or "null" when the extra was absent.
            isInserted = forestDb.insertSurvivalData(new Table(userDetails.getDistrict(),
                    userDetails.getMandal(), userDetails.getZilapanchayat(),
                    spdeptname.getSelectedItem().toString(), etinspdte.getText().toString().trim(),
                    Integer.parseInt(String.valueOf(etplntcnt.getText())),
                    spspec.getSelectedItem().toString(), "egmobile",
                    getDate(), geom.replace("'ST,", "ST_").replace("4326)'", "4326)"), imagearrays + "",
                    scname.getText().toString().trim(),
                    plnttype.getSelectedItem().toString(),
                    rasyear.getText().toString().trim(),
                    avghgt.getText().toString().trim()));

        } else if (mgeomtype.equals("mLine")) {

            isInserted = forestDb.insertSurvivalData(new Table(userDetails.getDistrict(),
                    userDetails.getMandal(), userDetails.getZilapanchayat(),
                    spdeptname.getSelectedItem().toString(), etinspdte.getText().toString().trim(),
                    Integer.parseInt(String.valueOf(etplntcnt.getText())), spspec.getSelectedItem().toString(),
                    "egmobile", getDate(), null,
                    geom.replace("'ST,", "ST_").replace("4326)'", "4326)"), mlength, imagearrays + "",
                    scname.getText().toString().trim(),
                    plnttype.getSelectedItem().toString(),
                    rasyear.getText().toString().trim(),
                    avghgt.getText().toString().trim()));

        } else if (mgeomtype.equals("mPoly")) {

            // Area is rounded to three decimals as text, so 2.5 is stored as "2.500".
            isInserted = forestDb.insertSurvivalData(new Table(userDetails.getDistrict(),
                    userDetails.getMandal(), userDetails.getZilapanchayat(),
                    spdeptname.getSelectedItem().toString(), etinspdte.getText().toString().trim(),
                    Integer.parseInt(String.valueOf(etplntcnt.getText())), spspec.getSelectedItem().toString(),
                    "egmobile", getDate(), null, null,
                    geom.replace("'ST,", "ST_").replace("4326)'", "4326)"), String.format(Locale.ENGLISH, "%.3f", marea), imagearrays + "",
                    scname.getText().toString().trim(),
                    plnttype.getSelectedItem().toString(),
                    rasyear.getText().toString().trim(),
                    avghgt.getText().toString().trim()));

        }


        // The upload runs only after a successful local insert, and it sends every pending
        // survival row, not just this one.
        if (isInserted) {
            Toast.makeText(this, "Data added Successfully", Toast.LENGTH_SHORT).show();
            uploadtoServer();

        }
    }

        /**
         * Opens the cursor only to count rows and closes it right away; storeInDatabase opens its
         * own cursor on the worker thread.
         */
        private void uploadtoServer() {

            Cursor cursor = forestDb.sortAllSurvivalData();
            if (cursor.getCount() == 0) {
                Toast.makeText(this, "Nothing Surveyed", Toast.LENGTH_SHORT).show();
            } else {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            storeInDatabase();

                        } catch (Exception ex) {
                            String er = String.valueOf(ex);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SurvivorActivity.this, "Network Error" + er + "\nThe file is not uploaded successfully.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });

                thread.start();


            }
            cursor.close();
        }


        /**
         * Runs off the main thread; every Toast goes through runOnUiThread. Rows that the server
         * accepts are deleted locally, and the others stay for the next upload.
         */
        private void storeInDatabase() {
            // Replaces the forestHelper made in onCreate with one built from the server settings
            // in DbContract.
            myserverconnect();
            Cursor c = forestDb.sortAllSurvivalData();
            try {
                if (forestHelper.connect()) {
                    Map<String, Object> insertvalues = new HashMap<>();
                    while (c.moveToNext()) {


                        // Each row goes to the table of its own geometry, the column of the three that it fills
                        String rowtype = !c.isNull(10) ? "mPoint" : !c.isNull(11) ? "mLine" : "mPoly";
                        // The map is reused, so clearing it stops a length or area_ha key from an
                        // earlier line or polygon row reaching a row of another type.
                        insertvalues.clear();
                        insertvalues.put("districtname", c.getString(1));
                        insertvalues.put("mandalname", c.getString(2));
                        insertvalues.put("grampanchayat", c.getString(3));
                        insertvalues.put("deptname", c.getString(4));
                        insertvalues.put("inspection_date", c.getString(5));
                        insertvalues.put("noofplants", c.getInt(6));
                        insertvalues.put("species_name", c.getString(7));
                        insertvalues.put("survey_by", c.getString(8));
                        insertvalues.put("survey_on", c.getString(9));
                        insertvalues.put("scheme_name", c.getString(16));

                        insertvalues.put("plantation_type", c.getString(17));
                        insertvalues.put("raising_year",c.getString(18));
                        insertvalues.put("plntavg_height",c.getString(19));
                        if (rowtype.equals("mPoint")) {

                            // Undoes the "_" to "," rewrite done in onClick, which also changed
                            // "ST_" to "ST,".
                            insertvalues.put("sp_geometry", c.getString(10).replace("ST,", "ST_"));

                        } else if (rowtype.equals("mLine")) {

                            insertvalues.put("sp_geometry", c.getString(11).replace("ST,", "ST_"));
                            insertvalues.put("length", c.getString(13));

                        } else if (rowtype.equals("mPoly")) {

                            insertvalues.put("sp_geometry", c.getString(12).replace("ST,", "ST_"));
                            insertvalues.put("area_ha", c.getString(14));

                        }


                        insertvalues.put("photographs", c.getString(15));

                    // Each type has its own server table, and a row is removed locally only when
                    // insert returns 1.
                    if (rowtype.equals("mPoint")) {

                        int status = forestHelper.insert(DbContract.survivalpnt, insertvalues);
                        if (status==1) {
                            forestDb.deleteSurvivalRow(c.getString(0));
                        }

                    } else if (rowtype.equals("mLine")) {

                        int status = forestHelper.insert(DbContract.survivallne, insertvalues);
                        if (status==1) {
                            forestDb.deleteSurvivalRow(c.getString(0));
                        }

                    } else if (rowtype.equals("mPoly")) {

                            int status = forestHelper.insert(DbContract.survivalply, insertvalues);
                            if (status==1) {
                                forestDb.deleteSurvivalRow(c.getString(0));
                            }
                        }
                    }
                }
                // The success message is shown even when some rows were not accepted, because the
                // statuses are not collected.
                try {
                    forestHelper.conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SurvivorActivity.this, "Data Uploaded Successfully", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception ex) {

                // After a failure the code connects again only to close the connection, then shows
                // the exception message.
                ex.printStackTrace();
                try {
                    if (forestHelper.connect()) {
                        forestHelper.conn.close();
                    }
                } catch (ClassNotFoundException | SQLException classNotFoundException) {
                    classNotFoundException.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SurvivorActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }
            // Leaves the form whether the upload succeeded or failed.
            c.close();
            onBackPressed();

        }

        private void myserverconnect() {
            forestHelper = new ForestHelper(DbContract.HOSTPGSQL, DbContract.DB_NAME,
                    DbContract.USERNAME, DbContract.PASSWORD);
        }



        /**
         * Fills the given field with the picked date, starting the picker at today.
         */
        private void datePopup(TextInputEditText dt) {
            final Calendar c = Calendar.getInstance();
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH);
            int mYear = c.get(Calendar.YEAR);

            // Launch Date Picker Dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        // The picker's month is zero-based, hence the + 1; no zero padding is
                        // added, so month index 2 and day 5 give "-3-5", while getDate writes
                        // "-03-05".
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            dt.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                        }

                    }, mYear, mMonth, mDay);
            datePickerDialog.show();


        }



    }
