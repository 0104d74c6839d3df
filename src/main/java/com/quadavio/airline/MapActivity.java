/*
 * Shows one place on a Google map. onCreate reads lat, lng and ort from the launching intent, puts
 * a marker at those coordinates at zoom level 12 and uses ort as the title. The action bar is
 * hidden, and any options item acts as the back button.
 */
package com.quadavio.airline;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends ActionBarActivity {

    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Maps are initialised before the layout inflates the map fragment; a failure is only
        // logged, so the activity still starts.
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        map = ((MapFragment) getFragmentManager().findFragmentById(R.id.fragment_map)).getMap();

        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){

            // getDouble returns 0.0 for a missing key and the result is boxed, so whenever extras
            // exist the map is configured, at 0,0 if a coordinate was not supplied.
            Double valueLat=bundle.getDouble("lat");
            Double valueLng=bundle.getDouble("lng");
            String valueOrt=bundle.getString("ort");
            if (valueLat != null && valueLng != null){
                configureMap(map, valueLat, valueLng);
            }
            if (valueOrt != null) {
                setTitle(valueOrt);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().hide();
        }
    }

    private void configureMap(GoogleMap map, double valueLat, double valueLng) {
        // getMap can return null when the map is not available, and then nothing is drawn.
        if (map != null){
            MapsInitializer.initialize(this);

            map.setMyLocationEnabled(false);
            LatLng city = new LatLng(valueLat, valueLng);
            map.addMarker(new MarkerOptions()
                    .position(city));
            // Move the camera instantly to the city with a zoom of 12.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(city, 12));
            // Center on the city, animating the camera.
            CameraUpdate center = CameraUpdateFactory.newLatLng(city);

            map.animateCamera(center);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
