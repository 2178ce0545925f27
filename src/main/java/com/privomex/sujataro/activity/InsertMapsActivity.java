/*
 * Reads the GPS provider's last known fix once in onCreate and shows it as "latitude, longitude".
 * The button returns that fix to the caller with RESULT_OK and then closes the screen. With no
 * fix, or a SecurityException when location permission is missing, location stays null, the text
 * stays unset and the button stays disabled.
 */
package com.privomex.sujataro.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privomex.sujataro.R;

/**
 * Picks the delivery location: shows the device's last known location and returns it as the
 * string extras "lat" and "log".
 */
public class InsertMapsActivity extends AppCompatActivity {
    /**
     * Null until a fix is found; the click handler dereferences it, relying on the button being
     * disabled in that case.
     */
    Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_maps);
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        TextView locationText = (TextView) findViewById(R.id.location);
        if (location != null) {
            locationText.setText(location.getLatitude() + ", " + location.getLongitude());
        }
        Button useLocation = (Button) findViewById(R.id.use_location);
        useLocation.setEnabled(location != null);
        useLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                // Coordinates go out as text, e.g. a latitude of 12.5 becomes "12.5", so whoever
                // reads "lat" and "log" must parse them back.
                result.putExtra("lat", "" + location.getLatitude());
                result.putExtra("log", "" + location.getLongitude());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
