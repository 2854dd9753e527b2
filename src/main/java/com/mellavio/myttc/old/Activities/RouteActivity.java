/*
 * Shows one route's stops, with a spinner in the action bar that lists the route's directions. The
 * route tag arrives as the "routeName" extra. Each spinner selection queries TransitDb for that
 * direction's stops and hands them to the StopsFragment found by the tag "stops".
 */
package com.mellavio.myttc.old.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Fragments.StopsFragment;
import com.mellavio.transitprediction.Database.TransitDb;

import java.util.List;

/** The stops of the route in "routeName", one direction at a time, picked in the action bar. */
public class RouteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String route = getIntent().getStringExtra("routeName");
        setTitle("Route " + route);
        // Added only on first create; after re-creation the fragment manager restores it under the
        // same tag, which the listener below looks up.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new StopsFragment(), "stops").commit();
        }
        final TransitDb transitDb = ((App) getApplication()).transitDb;
        // Directions come in order of their first appearance in route_stops; an empty list gives
        // an empty spinner, so the listener never fires.
        final List<String> directions = transitDb.getDirections(route);
        Spinner picker = new Spinner(this);
        picker.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, directions));
        picker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so the spinner and the query
                // agree on the direction text.
                String towards = directions.get(position);
                ((StopsFragment) getFragmentManager().findFragmentByTag("stops"))
                        .showStops(transitDb.getRouteStops(route, towards), towards);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(picker);
    }
}
