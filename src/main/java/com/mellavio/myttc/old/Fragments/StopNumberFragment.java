/*
 * Shows a screen where the user types a stop code, picks an agency and either opens that stop or
 * opens a messaging app with the code filled in. It also fills a list of saved items from a
 * background task and runs a version check that is limited by a stored date. onCreateView inflates
 * the layout, and onActivityCreated then wires the views, the swipe refresh and the update check.
 * onResume starts the list load, which relies on the adapter that setupViews created. The
 * agencyNames list and the spinner share index order, and loadTask holds the single current load.
 */
package com.mellavio.myttc.old.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.mellavio.myttc.old.Adapter.CommonAdapter;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Base.BaseFragment;
import com.mellavio.myttc.old.Util.AppUtils;
import com.mellavio.myttc.old.Util.ListDividerDecoration;
import com.mellavio.myttc.old.Util.PrefKeys;
import com.mellavio.transitprediction.Database.Model.Agency;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Version;

import transit.remote.api.client.TransitApiClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StopNumberFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private EditText stopNumberInput;
    private Spinner agencySpinner;
    /**
     * Internal agency names, filled in setupViews in the same order as the spinner's labels, so a
     * spinner position indexes straight into this list.
     */
    private List<String> agencyNames;
    private CommonAdapter adapter;
    private SwipeRefreshLayout swipeRefresh = null;
    /**
     * The most recent list load; it is cancelled on pause and before each new load.
     */
    private LoadStopsTask loadTask;

    @Override
    public void onPause() {
        super.onPause();
        if (loadTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a load cut off
            // by a pause never touches the list.
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onActivityCreated, so the list fills
        // without a pull.
        loadStops();
    }

    @Override
    public void onRefresh() {
        loadStops();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setupViews must run before any loadStops call because it creates the adapter that
        // onPostExecute writes into.
        setupViews();
        setupSwipeRefresh();
        checkForUpdate();

        loadAd(R.string.adBusLocation);
    }

    /**
     * Handler for the SMS button: it searches only the local stop table, whatever agency is
     * selected. The empty check uses the untrimmed text, so input of two spaces passes it and
     * getStopByCode receives "".
     */
    private void lookupStopByNumber() {
        try {
            if (stopNumberInput.getText().toString().equals("")) {
                AppUtils.showToast(getActivity(), R.string.Error_StopNumberRequired);
                stopNumberInput.setText("");
                return;
            }
            Stop s = getStopDao().getStopByCode(stopNumberInput.getText().toString().trim());

            if (s != null) {
                sendStopSms(s);
            } else {
                AppUtils.showToast(getActivity(), R.string.no_stop_found);
            }
            // The input is cleared whether or not a stop was found.
            stopNumberInput.setText("");
        } catch (Exception e) {
        }
    }

    private void onSearchClick() {
        try {
            String agency = agencyNames.get(agencySpinner.getSelectedItemPosition());
            if (stopNumberInput.getText().toString().equals("")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.Error_StopNumberRequired), Toast.LENGTH_SHORT).show();
                stopNumberInput.setText("");
                return;
            }

            // The local agency is resolved from the stop table; every other agency goes to the
            // remote search.
            if (agency.equals(App.LOCAL_AGENCY)) {
                Stop s = getStopDao().getStopByCode(stopNumberInput.getText().toString().trim());

                if (s != null) {
                    AppUtils.openStop(getActivity(), s);
                } else {
                    AppUtils.showToast(getActivity(), R.string.no_stop_found);
                }
                stopNumberInput.setText("");
            } else {
                // false makes a found stop open its screen rather than start an SMS.
                searchStops(stopNumberInput.getText().toString().trim(), false);
            }
        } catch (Exception e) {
        }
    }

    private void searchStops(String query, final boolean sendSMS) {
        try {
            // The dialog stays up until one of the two callbacks cancels it; a user can also
            // dismiss it, but the request still completes.
            final ProgressDialog progressDialog = ProgressDialog.show(getContext(), getString(R.string.searching), null);
            progressDialog.setCancelable(true);

            TransitApiClient api = new TransitApiClient(getActivity().getApplicationContext());

            // The agency is read again here, so it reflects the spinner at request time.
            String agency = agencyNames.get(agencySpinner.getSelectedItemPosition());
            api.searchStop(query, agency,
                    (Stop stop) -> onStopFound(progressDialog, sendSMS, stop),
                    (VolleyError error) -> onSearchError(progressDialog, error));
        } catch (Exception e) {
        }
    }

    /**
     * Success callback: a null stop gets the same "no stop found" toast as a lookup miss, and
     * sendSMS chooses between SMS and opening the stop.
     */
    private void onStopFound(ProgressDialog progressDialog, boolean sendSMS, Stop stop) {
        try {
            progressDialog.cancel();
            if (stop != null) {
                if (sendSMS) {
                    sendStopSms(stop);
                } else {
                    AppUtils.openStop(getActivity(), stop);
                }
            } else {
                AppUtils.showToast(getContext(), R.string.no_stop_found);
            }
            stopNumberInput.setText("");
        } catch (Exception e) {
        }
    }

    /**
     * Every network error is reported to the user as "no stop found" and clears the input.
     */
    private void onSearchError(ProgressDialog progressDialog, VolleyError error) {
        progressDialog.cancel();
        AppUtils.showToast(getContext(), R.string.no_stop_found);
        stopNumberInput.setText("");
    }

    public void loadStops() {
        // Cancelling first means only the newest task can reach onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new LoadStopsTask();
        // The thread pool executor lets this run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadStopsTask extends AsyncTask<Void, Void, List<CommonModel>> {
        @Override
        protected List<CommonModel> doInBackground(Void... params) {
            if (isCancelled())
                return null;

            try {
                return getModelDao().getAll();
            } catch (Exception ex) {
                // null tells onPostExecute to keep the current items.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<CommonModel> models) {
            try {
                // A null or empty result leaves the adapter's current items in place.
                if (models != null && models.size() > 0) {
                    adapter.setItems(models);
                }

                super.onPostExecute(models);
            } catch (Exception ex) {
            } finally {
                // In finally so the refresh indicator stops even if setItems throws.
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The indicator also shows for loads started by onResume, not only for swipes.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
        }
    }

    /**
     * Checks in this order: a stored force flag, then a stored new-version flag, then the server.
     * All three are skipped until the stored check date has passed.
     */
    private void checkForUpdate() {
        try {
            Date checkDate = new Date(PrefKeys.getLong(getContext(), PrefKeys.PrefKey.VERSION_CHECK_DATE));
            Date today = new Date();

            // handleVersion stores a date three days ahead, so after a successful response the
            // dialogs and the network check wait until that date is passed.
            if (!today.after(checkDate)) {
                return;
            }

            //check if force update
            if (PrefKeys.getBoolean(getContext(), PrefKeys.PrefKey.FORCE_UPDATE)) {
                AppUtils.showForceUpdateDialog(getContext());
                return;
            }

            //check if new version available
            if (PrefKeys.getBoolean(getContext(), PrefKeys.PrefKey.NEW_VERSION_AVAILABLE)) {
                // A true NEW_VERSION_DIALOG preference suppresses the dialog but still blocks the
                // network check.
                if (!PrefKeys.getBoolean(getContext(), PrefKeys.PrefKey.NEW_VERSION_DIALOG))
                    AppUtils.showNewVersionDialog(getContext());

                return;
            }

            //check for version
            TransitApiClient api = new TransitApiClient(getActivity().getApplicationContext());
            // On error nothing is stored, so the next call to checkForUpdate asks the server
            // again.
            api.getVersion(getString(R.string.app),
                    (Version version) -> handleVersion(version),
                    (VolleyError ex) -> {/* if exception, just ignore */});
        } catch (Exception e) {
        }
    }

    /**
     * Success callback for the version request. A null version stores nothing.
     */
    private void handleVersion(final Version version) {
        if (version == null) {
            return;
        }

        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 3);
            // The next check date is saved before the comparison, so a response with no newer
            // version also defers the next check by three days.
            PrefKeys.putLong(getContext(), PrefKeys.PrefKey.VERSION_CHECK_DATE, cal.getTime().getTime());

            // Compares against the constant 91 twice. Example: versionCode 95, force true,
            // minVersionForce 93 sets FORCE_UPDATE and shows nothing now. The force dialog appears
            // from checkForUpdate once the date has passed. With minVersionForce 90, the
            // new-version flag is set and the dialog shows at once.
            if (version.getVersionCode() > 91) {
                if (version.isForce() && 91 <= version.getMinVersionForce()) {
                    PrefKeys.putBoolean(getContext(), PrefKeys.PrefKey.FORCE_UPDATE, true);
                } else {
                    PrefKeys.putBoolean(getContext(), PrefKeys.PrefKey.NEW_VERSION_AVAILABLE, true);
                    AppUtils.showNewVersionDialog(getContext());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens a messaging app with the stop code as the prefilled body via the sms_body extra, and
     * the user sends it. If no app handles the intent, startActivity throws and the catch ends the
     * method.
     */
    private void sendStopSms(Stop s) {
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:898882"));
            smsIntent.putExtra("sms_body", s.getStop_code());
            startActivity(smsIntent);
        } catch (Exception e) {
        }
    }

    /**
     * getView must already return the inflated layout, which is why this runs from
     * onActivityCreated. An exception anywhere skips every step after it.
     */
    private void setupViews() {
        try {
            final Button btnSMS = getView().findViewById(R.id.fragment_stopnumber_btnSMS);
            Button btnStop = getView().findViewById(R.id.fragment_stopnumber_btnStop);
            agencySpinner = getView().findViewById(R.id.spinnerAgency);
            stopNumberInput = getView().findViewById(R.id.txtStopNumber);

            btnSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lookupStopByNumber();
                }
            });
            btnStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchClick();
                }

            });

            RecyclerView list = getView().findViewById(R.id.list);
            list.setHasFixedSize(true);
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            list.addItemDecoration(new ListDividerDecoration(getContext(), null));

            // A tap on a list row opens the stop held by that row's model.
            adapter = new CommonAdapter(new ArrayList<>(), new CommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final CommonModel item, View view, int position) {
                    AppUtils.openStop(getActivity(), item.getStop());
                }
            });

            list.setAdapter(adapter);

            //if the search key is hit on the keyboard when typing the stop code, then search
            stopNumberInput.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                onSearchClick();
                                // Only the keyboard's search action is consumed; returning false
                                // for others keeps the default handling.
                                return true;
                            }
                            return false;
                        }
                    }
            );

            List<Agency> agencyList = new ArrayList<>();
            String[] agencies = getResources().getStringArray(R.array.agencies);
            String[] agenciesValues = getResources().getStringArray(R.array.agencies_values);

            // Labels and values are paired by index. If the values array is shorter, the loop
            // throws and the spinner is never given an adapter.
            for (int i = 0; i < agencies.length; i++) {
                agencyList.add(new Agency(agenciesValues[i], agencies[i]));
            }

            agencyNames = new ArrayList<>();
            List<String> agencyFriendlyNames = new ArrayList<>();
            for (Agency agency : agencyList) {
                agencyFriendlyNames.add(agency.getFriendlyName());
                agencyNames.add(agency.getName());
            }

            // This local shadows the list adapter field, which stays unchanged.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_dropdown_item,
                    agencyFriendlyNames);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            agencySpinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            agencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        String agency = agencyNames.get(position);
                        // The SMS button is shown only when the selected agency's name equals
                        // "ttc". INVISIBLE keeps its layout space.
                        if (agency.equals("ttc")) {
                            btnSMS.setVisibility(View.VISIBLE);
                        } else {
                            btnSMS.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
        }
    }

    private void setupSwipeRefresh() {
        try {
            swipeRefresh = getView().findViewById(R.id.swipe_container);
            // A swipe calls onRefresh on this fragment, which reloads the list.
            swipeRefresh.setOnRefreshListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Views in this layout are looked up later, in setupViews and setupSwipeRefresh.
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        return rootView;
    }
}
