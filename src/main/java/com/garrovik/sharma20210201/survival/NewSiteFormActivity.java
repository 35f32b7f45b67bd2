/*
 * Collects a new plantation site registration for a geometry drawn on the map, stores it in the
 * local ForestSurveydb and then pushes pending local rows to a PostGIS server. onCreate reads the
 * geometry text, its type, the area and the length from the intent. The collect button validates
 * the form, rewrites the geometry text into a PostGIS expression in geom, and
 * AddNewRegistrationdata builds a Table for the point, line or polygon case. After a successful
 * local insert, uploadtoServer starts a background thread whose storeInDatabase inserts each row
 * into the server table for its geometry and deletes it locally once the server reports one row
 * inserted.
 */
package com.garrovik.sharma20210201.survival;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NewSiteFormActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * mgeomtype selects the branch in onClick and AddNewRegistrationdata; a value other than
     * "mPoint", "mLine" or "mPoly" leaves geom half-converted and inserts nothing.
     */
    private String geometrytime, geom, mgeomtype, track;
    private ForestSurveydb forestDb;
    private ForestHelper forestHelper;
    private Spinner spdeptname,spspec;
    private TextInputEditText etmbno,etemail,etintenddate,etplntcnt;
    private Button clct;
    private double marea;
    private String mlength;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        track = intent.getStringExtra("Geometry");
        geometrytime = intent.getStringExtra("GeometryTime");
        mgeomtype = intent.getStringExtra("MGeometryType");
        marea = intent.getDoubleExtra("Marea", 0);
        // Divided by 10000 so the value fits the area_ha column it later fills; e.g. 25000 becomes
        // 2.5, stored as "2.500".
        marea=marea/10000;
        mlength = intent.getStringExtra("mlnth");

        setContentView(R.layout.activity_new_site_form);
        forestDb = new ForestSurveydb(this);
        forestHelper = new ForestHelper();
        getSupportActionBar().setTitle("New Site Registration");
        initFrame();
    }

    private void initFrame()
    {
        spdeptname = findViewById(R.id.spdeptname);
        etmbno = findViewById(R.id.etmobileno);
        etemail = findViewById(R.id.etemail);
        etintenddate = findViewById(R.id.etintendeddate);
        etplntcnt = findViewById(R.id.etplantcount);
        spspec = findViewById(R.id.spspeciesname);
        clct = findViewById(R.id.btncollectnewreg);

        etintenddate.setTextInputLayoutFocusedRectEnabled(false);
        etintenddate.setClickable(true);
        etintenddate.setOnClickListener(this);
        // Preset to today in yyyy-MM-dd; the date picker replaces it when the field is tapped.
        etintenddate.setText(getDate());
        clct.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The map is started in a new task and finishAffinity closes every activity of this task,
        // so back never returns to the form.
        Intent intent = new Intent(NewSiteFormActivity.this,MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == etintenddate.getId())
        {
            datePopup(etintenddate);
        }
        if (view.getId() == clct.getId())
        {
            // Empty after trimming, or fewer than 10 characters counting spaces, is rejected.
            if (etmbno.getText().toString().trim().isEmpty() || etmbno.getText().toString().length()<10)
            {
                etmbno.requestFocus();
                Toast.makeText(this, "Enter mobile no", Toast.LENGTH_SHORT).show();
                etmbno.setError("Enter Proper Mobile no");
            }
            else if (etemail.getText().toString().trim().isEmpty())
            {
                etemail.requestFocus();
                Toast.makeText(this, "Enter Email address", Toast.LENGTH_SHORT).show();
                etemail.setError("Enter valid email ID");
            }
            else if (etplntcnt.getText().toString().isEmpty())
            {
                // Only emptiness is checked; Integer.parseInt in AddNewRegistrationdata throws
                // NumberFormatException for any text that is not an integer.
                etplntcnt.requestFocus();
                Toast.makeText(this, "Provide the No of Plantations to be done", Toast.LENGTH_SHORT).show();
                etplntcnt.setError("Enter Plantation counts");
            }

            else if (spspec.getSelectedItemPosition()==0)
            {
                // Position 0 counts as no species chosen, so the spinner is opened instead of
                // submitting.
                spspec.performClick();
                spspec.setPrompt("Select Species");
            }
            else
            {
                // Turn the lat/lng list text into a PostGIS geometry expression
                geom = track.replace("), lat/lng: (", "_").replace("lat/lng:", "");

                if (mgeomtype.equals("mPoly"))
                {
                    // The prefix is inserted before the "_" to "," step, so its underscores become
                    // commas; e.g. "[(1,2_3,4)]" becomes "ST,GeomFromText('MULTIPOLYGON(((1 2,3
                    // 4)))', 4326)". That is why the later steps replace "ST," back to "ST_".
                    geom = geom.replace("[(", "ST_GeomFromText('MULTIPOLYGON(((").replace(",", " ").replace("_", ",").replace(")]", ")))', 4326)");
                }
                else if (mgeomtype.equals("mLine"))
                {
                    geom = geom.replace("[(", "ST_GeomFromText('MULTILINESTRING((").replace(",", " ").replace("_", ",").replace(")]", "))', 4326)");
                }
                else if (mgeomtype.equals("mPoint"))
                {
                    // Commas inside each pair are kept, as MakePoint takes them as arguments;
                    // "[(1,2)]" becomes "ST,SetSRID(ST,MakePoint(1,2), 4326)".
                    geom = geom.replace("[(", "ST_SetSRID(ST_MakePoint(").replace("_", ",").replace(")]", "), 4326)");
                }

                AddNewRegistrationdata();
            }
        }
    }

    private void datePopup(final TextInputEditText etintenddate)
    {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(NewSiteFormActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // The picker month is zero-based, hence +1, and nothing is zero-padded: month
                // index 2 and day 5 end in "-3-5", unlike getDate's yyyy-MM-dd.
                etintenddate.setText(""+y +"-"+ (m+1) +"-"+ d);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * The three constructor calls differ in the nulls before the geometry, which move it to the
     * point, line or polygon slot; storeInDatabase reads these back as columns 13, 14 and 15.
     * Length and area follow in the matching slot.
     */
    private void AddNewRegistrationdata()
    {
        UserDetails userDetails = new UserDetails(this);
        boolean insertData = false;

        if (mgeomtype.equals("mPoint"))
        {
            Table table = new Table(userDetails.getDistrict(), userDetails.getMandal(), userDetails.getZilapanchayat(), spdeptname.getSelectedItem().toString(),
                    etmbno.getText().toString().trim(), etemail.getText().toString().trim(), getDate(), etintenddate.getText().toString().trim(),
                    Integer.parseInt(String.valueOf(etplntcnt.getText())), spspec.getSelectedItem().toString(),"egmobile",getDate(),
                    geom.replace("'ST,", "ST_").replace("4326)'", "4326)"));

            insertData = forestDb.insertNewRegistrationData(table);
        }
        else if (mgeomtype.equals("mLine"))
        {
            Table table = new Table(userDetails.getDistrict(), userDetails.getMandal(), userDetails.getZilapanchayat(), spdeptname.getSelectedItem().toString(),
                    etmbno.getText().toString().trim(), etemail.getText().toString().trim(), getDate(), etintenddate.getText().toString().trim(),
                    Integer.parseInt(String.valueOf(etplntcnt.getText())), spspec.getSelectedItem().toString(),"egmobile",getDate(), null,
                    geom.replace("'ST,", "ST_").replace("4326)'", "4326)"),mlength);

            insertData = forestDb.insertNewRegistrationData(table);
        }
        else if (mgeomtype.equals("mPoly"))
        {
            Table table = new Table(userDetails.getDistrict(), userDetails.getMandal(), userDetails.getZilapanchayat(), spdeptname.getSelectedItem().toString(),
                    etmbno.getText().toString().trim(), etemail.getText().toString().trim(), getDate(), etintenddate.getText().toString().trim(),
                    Integer.parseInt(String.valueOf(etplntcnt.getText())), spspec.getSelectedItem().toString(),"egmobile",getDate(), null,null,
                    geom.replace("'ST,", "ST_").replace("4326)'", "4326)"),String.format(Locale.ENGLISH,"%.3f",marea));

            insertData = forestDb.insertNewRegistrationData(table);
        }

        // A successful local insert sends every pending row, not just this one.
        if (insertData)
        {
            Toast.makeText(NewSiteFormActivity.this, "Data added Successfully", Toast.LENGTH_SHORT).show();
            uploadtoServer();
        }
    }

    public String getDate()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(new Date());
    }

    public String getTime()
    {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        return format.format(new Date());
    }

    private void uploadtoServer()
    {
        // This cursor serves only for the count and is closed right after the thread starts; the
        // thread opens its own cursor.
        Cursor forestNewRegdata = forestDb.sortAllNewRegData();
        if (forestNewRegdata.getCount() == 0)
        {
            Toast.makeText(this, "Nothing Surveyed", Toast.LENGTH_SHORT).show();
        }
        else
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        storeInDatabase();
                    } catch (Exception e) {
                        final String er = String.valueOf(e);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NewSiteFormActivity.this, "Network Error" + er + "\nThe file is not uploaded successfully.", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            }).start();
        }
        forestNewRegdata.close();
    }

    private void storeInDatabase()
    {
        // Replaces the helper made in onCreate with one that carries the server address and
        // credentials.
        myserverconnect();
        Cursor res = forestDb.sortAllNewRegData();

        try
        {
            if (forestHelper.connect())
            {
                Map<String, Object> map = new HashMap<>();
                while (res.moveToNext())
                {
                    // Each row goes to the table of its own geometry, the column of the three that it fills
                    String rowtype = !res.isNull(13) ? "mPoint" : !res.isNull(14) ? "mLine" : "mPoly";
                    // The map is reused for each row, so clearing it keeps length or area_ha from
                    // a previous row out of the next insert.
                    map.clear();
                    map.put("districtname", res.getString(1));
                    map.put("mandalname", res.getString(2));
                    map.put("grampanchayat", res.getString(3));
                    map.put("deptname", res.getString(4));
                    map.put("applicant_mobile", res.getString(5));
                    map.put("applicant_email", res.getString(6));
                    map.put("registration_date", "NOW()");
                    map.put("intended_date", res.getString(8));
                    map.put("noofplants", res.getInt(9));
                    map.put("species_name", res.getString(10));
                    map.put("survey_by",res.getString(11));
                    map.put("survey_on", "NOW()");

                    if (rowtype.equals("mPoint"))
                    {
                        // Restores the "ST_" prefixes that the geometry rewrite in onClick turned
                        // into "ST,".
                        map.put("sp_geometry", res.getString(13).replace("ST,", "ST_"));
                    }
                    else if (rowtype.equals("mLine"))
                    {
                        map.put("sp_geometry", res.getString(14).replace("ST,", "ST_"));
                        map.put("length", res.getString(16));
                    }
                    else if (rowtype.equals("mPoly"))
                    {
                        map.put("sp_geometry", res.getString(15).replace("ST,", "ST_"));
                        map.put("area_ha", res.getString(17) );
                    }

                    if (rowtype.equals("mPoint"))
                    {
                        int InsertCount = forestHelper.insert(DbContract.newplntsiteregpnt, map);
                        if (InsertCount == 1)
                        {
                            // A row is deleted locally only when exactly one server row was
                            // inserted, so a failed row stays and is sent again on the next
                            // upload.
                            forestDb.deleteNewRegRow(res.getString(0));
                        }
                    }
                    else if (rowtype.equals("mLine"))
                    {
                        int InsertCount = forestHelper.insert(DbContract.newplntsitereglne, map);
                        if (InsertCount == 1)
                        {
                            forestDb.deleteNewRegRow(res.getString(0));
                        }
                    }
                    else if (rowtype.equals("mPoly"))
                    {
                        int InsertCount = forestHelper.insert(DbContract.newplntsiteregply, map);
                        if (InsertCount == 1)
                        {
                            forestDb.deleteNewRegRow(res.getString(0));
                        }
                    }
                    else {
                        forestDb.deleteNewRegRow(res.getString(0));
                    }
                }
            }
            try {
                forestHelper.conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NewSiteFormActivity.this, "Data Uploaded Successfully", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (final Exception e)
        {
            e.printStackTrace();
            try {
                // On any failure the helper connects again and is closed, then the message is
                // shown on the UI thread.
                if (forestHelper.connect()) {//connecting to the database
                    forestHelper.conn.close();//closing the database connection
                }
            } catch (ClassNotFoundException | SQLException e1) {
                e1.printStackTrace();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NewSiteFormActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        res.close();
        // Returns to the map whether the upload succeeded or failed, after the cursor is closed.
        onBackPressed();
    }

    private void myserverconnect()
    {
        forestHelper = new ForestHelper(DbContract.HOSTPGSQL, DbContract.DB_NAME, DbContract.USERNAME, DbContract.PASSWORD);
    }

}
