/*
 * Hosts a toolbar with one tab button per page and a content area that shows one page fragment at
 * a time. The field page records the current tab. showPage sets it, updates the toolbar title and
 * swaps in a new fragment. reloadPage lets other code refresh only the page that is showing. The
 * page number is saved across re-creation so the title can be restored, while the fragment manager
 * brings back the fragment itself.
 */
package com.mellavio.myttc.old.Activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.mellavio.myttc.old.Fragments.OfflineMapFragment;
import com.mellavio.myttc.old.Fragments.RoutesFragment;
import com.mellavio.myttc.old.Fragments.StopNumberFragment;
import com.mellavio.myttc.old.R;

/** The launcher: one page at a time, 0 Routes, 1 Stop number, 2 the subway map, 3 a downloadable map. */
public class MainActivity extends Activity {
    /**
     * Tab labels indexed by page number; the title shown for a page is read from here, so valid
     * pages are 0 to 3.
     */
    private static final String[] PAGES = {"Routes", "Stop number", "Subway", "Map"};
    private int page;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setActionBar((Toolbar) findViewById(R.id.toolbar));
        getActionBar().setDisplayShowTitleEnabled(false);
        title = findViewById(R.id.txtToolbarTitle);
        LinearLayout tabs = findViewById(R.id.tabs);
        for (int i = 0; i < PAGES.length; i++) {
            // The click lambda needs a value that stays fixed, and i keeps changing as the loop
            // runs.
            final int index = i;
            Button tab = new Button(this);
            tab.setText(PAGES[i]);
            tab.setOnClickListener(view -> showPage(index));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Only a first start shows page 0. On re-creation the fragment manager restores the
        // previous fragment, so only page and title are set back, to avoid replacing it.
        if (savedInstanceState == null) {
            showPage(0);
        } else {
            page = savedInstanceState.getInt("page");
            title.setText(PAGES[page]);
        }
    }

    public void showPage(int page) {
        this.page = page;
        title.setText(PAGES[page]);
        // Pages 2 and 3 use the same map fragment and differ only in the map name: a fixed name
        // for 2 and the offline_map_file string for 3.
        Fragment fragment = page == 0 ? new RoutesFragment() : page == 1 ? new StopNumberFragment()
                : OfflineMapFragment.newInstance(page == 2 ? "ttc_subway" : getString(R.string.offline_map_file));
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    /** Loads the page again when it is the one shown. */
    public void reloadPage(int page) {
        // For example, reloadPage(0) while the Stop number page shows does nothing; a later tap on
        // Routes builds a new fragment anyway.
        if (page == this.page) {
            showPage(page);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", page);
    }
}
