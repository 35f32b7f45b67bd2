/*
 * Opens the nursery status survey form for a geometry passed from the map. onCreate reads the
 * geometry text, image paths, geometry type, area and length from the intent, loads the layout and
 * sets the title. Back navigation returns to MapsActivity.
 */
package com.garrovik.sharma20210201.survival;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NurseryStatusActivity extends AppCompatActivity implements View.OnClickListener {

    private String geometrytime, geom, mgeomtype, track;
    private ForestSurveydb forestDb;
    private ForestHelper forestHelper;
    private Spinner spdeptname, spspec;
    private TextInputEditText etinspdte, etplntcnt;
    private Button clct;
    private double marea;
    private String mlength;
    private ArrayList<String> imagearrays;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        track = intent.getStringExtra("Geometry");
        imagearrays = intent.getStringArrayListExtra("ImagePath");
        geometrytime = intent.getStringExtra("GeometryTime");
        mgeomtype = intent.getStringExtra("MGeometryType");
        marea = intent.getDoubleExtra("Marea", 0);
        // Divided by 10000, the same scaling the site form uses for area_ha; e.g. 5000 becomes
        // 0.5.
        marea = marea / 10000;
        mlength = intent.getStringExtra("mlnth");

        setContentView(R.layout.activity_nurserystatus_form);
        forestDb = new ForestSurveydb(this);
        forestHelper = new ForestHelper();
        getSupportActionBar().setTitle("Nursery Status Survey");
        initFrame();
    }

    private void initFrame()
    {

    }

    @Override
    public void onBackPressed() {
        // Unlike the site form's finishAffinity, finish() closes only this activity.
        Intent intent = new Intent(NurseryStatusActivity.this ,MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view)
    {

    }

    /**
     * Today's date as yyyy-MM-dd; Locale.ENGLISH keeps the digits ASCII whatever the device
     * locale.
     */
    public String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(new Date());
    }

}
