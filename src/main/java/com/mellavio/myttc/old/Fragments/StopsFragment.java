/*
 * Shows the stops of one route direction in a searchable list, and opens a stop or its schedule
 * when a row is tapped. The stops arrive from outside through showStops, which also records the
 * direction. onActivityCreated reads routeName from the hosting activity's intent. openStop adds
 * both values to the tapped Stop before opening it. onDestroy drops the adapter, so the next
 * showStops builds the list again.
 */
package com.mellavio.myttc.old.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.myttc.old.Adapter.CommonAdapter;
import com.mellavio.myttc.old.Base.BaseFragment;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.AppUtils;
import com.mellavio.myttc.old.Util.ListDividerDecoration;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Stop;

import java.util.List;
import java.util.Locale;

public class StopsFragment extends BaseFragment {
    private CommonAdapter adapter;
    /**
     * Holds the last direction passed to showStops; openStop sets it on each Stop it opens.
     */
    private String towards;
    /**
     * Read from the "routeName" intent extra; it is null if the extra is missing.
     */
    private String routeName;

    private void openStop(CommonModel commonModel) {
        try {
            // The Stop from getNewStop gets this fragment's route name and direction before
            // AppUtils.openStop receives it; a failure anywhere is absorbed and nothing opens.
            Stop newStop = commonModel.getStop().getNewStop();
            newStop.setRoute(this.routeName);
            newStop.setTowards(this.towards);
            AppUtils.openStop(getActivity(), newStop);
        } catch (Exception e) {
        }
    }

    /**
     * towards is stored first so taps on rows use the latest direction. The first call (or the
     * first after onDestroy) sets up the RecyclerView; later calls only swap the data.
     */
    public void showStops(List<CommonModel> list, String towards) {
        try {
            this.towards = towards;
            if (this.adapter == null) {
                RecyclerView recyclerView = getView().findViewById(R.id.list);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), null));
                this.adapter = new CommonAdapter(list, new CommonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(CommonModel commonModel, View view, int position) {
                        // The schedule icon opens the schedule with the row's Stop as it is,
                        // without a route or direction; any other tap goes through openStop.
                        if (view.getId() == R.id.imgScheduledTime) {
                            AppUtils.openSchedule(StopsFragment.this.getActivity(), commonModel.getStop());
                        } else {
                            StopsFragment.this.openStop(commonModel);
                        }
                    }
                });
                recyclerView.setAdapter(this.adapter);
                // The full list is set on both paths, so the adapter always holds the latest list
                // passed to showStops.
                this.adapter.setFullList(list);
                return;
            }
            this.adapter.updateData(list);
            this.adapter.setFullList(list);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        try {
            this.routeName = getActivity().getIntent().getStringExtra("routeName");
            loadAd(R.string.adMain4);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        try {
            menuInflater.inflate(R.menu.menu_search, menu);
            ((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search))).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    if (StopsFragment.this.adapter != null) {
                        // The query is lowercased in the default locale and trimmed; before the
                        // first showStops the adapter is null and typing does nothing.
                        StopsFragment.this.adapter.filterStops(newText.toLowerCase(Locale.getDefault()).trim());
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Needed so that onCreateOptionsMenu runs and the search item appears.
        setHasOptionsMenu(true);
        return layoutInflater.inflate(R.layout.fragement_stops, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // With the adapter cleared, a showStops after recreation sets up the new view's
            // RecyclerView instead of updating an adapter bound to the old one.
            this.adapter = null;
        } catch (Exception e) {
        }
    }
}
