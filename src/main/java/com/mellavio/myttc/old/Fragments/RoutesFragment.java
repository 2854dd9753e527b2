/*
 * Lists the agency's routes with recently used ones on top, and lets the user search, open or save
 * a route; the list reloads on resume and on swipe. loadRoutes cancels any running RoutesLoadTask
 * and starts a new one. The task reads routes from the transit database and recent routes from the
 * user database off the main thread. It then hands the result to the shared CommonAdapter as both
 * the shown list and the full list. onActivityCreated creates the adapter and RecyclerView before
 * onResume triggers the first load, and the search box calls filterRoutes on that adapter.
 */
package com.mellavio.myttc.old.Fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellavio.myttc.old.Activities.MainActivity;
import com.mellavio.myttc.old.Adapter.CommonAdapter;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Base.BaseFragment;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.AppUtils;
import com.mellavio.myttc.old.Util.ListDividerDecoration;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Route;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RoutesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created empty in initRecyclerView and filled by RoutesLoadTask.onPostExecute; the search
     * listener checks it for null.
     */
    private CommonAdapter adapter;
    /**
     * Holds only the latest load; loadRoutes and onPause cancel it so an old result is not shown.
     */
    private RoutesLoadTask loadTask;
    private RecyclerView recyclerView;
    /**
     * Stays null if initSwipeRefresh fails, so the task callbacks check it before toggling the
     * spinner.
     */
    private SwipeRefreshLayout swipeRefresh = null;

    private void initSwipeRefresh() {
        try {
            this.swipeRefresh = getView().findViewById(R.id.swipe_container);
            this.swipeRefresh.setOnRefreshListener(this);
        } catch (Exception e) {
        }
    }

    private void initRecyclerView() {
        this.recyclerView = getView().findViewById(R.id.list);
        // The list's own size does not depend on its content, so adapter changes need no relayout
        // of the RecyclerView itself.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), null));
        // Starts with an empty list, so the view has an adapter before the first load finishes.
        this.adapter = new CommonAdapter(new ArrayList<>(), new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommonModel commonModel, View view, int position) {
                // The popup icon inside a row opens the menu instead of the route. A plain row tap
                // opens the route and calls addRoute with true; the popup's save action passes
                // false.
                if (view.getId() == R.id.popup_menu_route) {
                    showRoutePopupMenu(view, commonModel.getRoute());
                    return;
                }
                AppUtils.openRoute(RoutesFragment.this.getActivity(), commonModel.getRoute());
                RoutesFragment.this.getUserDb().addRoute(commonModel.getRoute(), true);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        ((FastScroller) getView().findViewById(R.id.fastscroll)).setRecyclerView(this.recyclerView);
    }

    private void showRoutePopupMenu(View view, final Route route) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_route, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                try {
                    if (menuItem.getItemId() == R.id.action_save) {
                        // Toast, page reload and tracking run only when addRoute reports true.
                        // The cast throws outside MainActivity; the catch absorbs it.
                        if (RoutesFragment.this.getUserDb().addRoute(route, false)) {
                            AppUtils.showToast(RoutesFragment.this.getContext(), R.string.route_saved);
                            ((MainActivity) RoutesFragment.this.getActivity()).reloadPage(0);
                            AppUtils.trackEvent(RoutesFragment.this.getTracker(), "Function", "Button", "Route Saved");
                        }
                    }
                } catch (Exception e) {
                }
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_filter) {
            AppUtils.showFilter(getActivity(), true);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause keeps a paused fragment from receiving a late result; onResume
        // starts a fresh load.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRoutes();
    }

    @Override
    public void onRefresh() {
        loadRoutes();
    }

    public void loadRoutes() {
        if (this.loadTask != null) {
            // cancel(true) may interrupt the running query, and the cancelled task's result is not
            // shown.
            this.loadTask.cancel(true);
        }
        this.loadTask = new RoutesLoadTask();
        // From API 14 the task runs on the shared thread pool instead of the default serial
        // executor, so it does not wait behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.loadTask.execute();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        try {
            initRecyclerView();
            initSwipeRefresh();
            loadAd(R.string.adMain2);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 reloads page 0 of MainActivity; every code still reaches super.
        if (requestCode == 101) {
            try {
                ((MainActivity) getActivity()).reloadPage(0);
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        try {
            menuInflater.inflate(R.menu.menu_fragment_routes, menu);
            ((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search))).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // The query is lowercased in the default locale and trimmed before
                    // filterRoutes; returning false leaves SearchView's own handling in place.
                    if (RoutesFragment.this.adapter != null) {
                        RoutesFragment.this.adapter.filterRoutes(newText.toLowerCase(Locale.getDefault()).trim());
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
        // Without this call onCreateOptionsMenu would not run, and the search and filter items
        // would not appear.
        setHasOptionsMenu(true);
        return layoutInflater.inflate(R.layout.fragment_routes, viewGroup, false);
    }

    public class RoutesLoadTask extends AsyncTask<Void, Void, List<CommonModel>> {
        @Override
        protected List<CommonModel> doInBackground(Void... params) {
            List<CommonModel> routes = null;
            // A SQLiteException gets exactly one retry. A failed retry and other exceptions leave
            // routes null, and no recent section is added.
            try {
                routes = RoutesFragment.this.getTransitDb().getRoutes();
            } catch (SQLiteException e) {
                try {
                    routes = RoutesFragment.this.getTransitDb().getRoutes();
                } catch (Exception retryError) {
                }
            } catch (Exception e) {
            }
            if (routes != null) {
                try {
                    List<CommonModel> recent = RoutesFragment.this.getUserDb().getRecentRoutes(App.agency);
                    if (recent != null && recent.size() > 0) {
                        // Put the recent routes on top under a "Recent" header row
                        routes.addAll(0, recent);
                        // Order matters here. With routes [A, B] and recent [R1], addAll gives
                        // [R1, A, B], and the header then lands first: [Recent, R1, A, B].
                        routes.add(0, new CommonModel("Recent", 4));
                    }
                } catch (Exception e) {
                }
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<CommonModel> list) {
            if (!isCancelled()) {
                try {
                    // The pool is cleared so the rows of the new list, including the Recent
                    // header, are created fresh rather than taken from the old list's views.
                    RoutesFragment.this.recyclerView.getRecycledViewPool().clear();
                    RoutesFragment.this.adapter.resetData(list);
                    // The same list object is given as both the shown data and the full list.
                    RoutesFragment.this.adapter.setFullList(list);
                    if (RoutesFragment.this.swipeRefresh != null) {
                        // The spinner, started in onPreExecute or by the swipe gesture, stops
                        // here, but only for a task that was not cancelled.
                        RoutesFragment.this.swipeRefresh.setRefreshing(false);
                    }
                } catch (Exception e) {
                }
                super.onPostExecute(list);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (RoutesFragment.this.swipeRefresh != null) {
                    RoutesFragment.this.swipeRefresh.setRefreshing(true);
                }
            } catch (Exception e) {
            }
        }
    }
}
