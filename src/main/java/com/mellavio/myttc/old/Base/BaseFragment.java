/*
 * Base for fragments that need the app-wide transit database, the user store, the tracker or a
 * banner ad. Each getter goes through the hosting activity's App, so these calls are valid only
 * while the fragment is attached.
 */
package com.mellavio.myttc.old.Base;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.PrefKeys;
import com.mellavio.myttc.old.database.TransitDatabase;
import com.mellavio.transitprediction.Database.TransitDb;

import ads.AdBanner;
import analytics.Tracker;
import transit.data.local.database.contract.TransitStore;

public class BaseFragment extends Fragment {
    public TransitStore getUserDb() {
        return TransitDatabase.getInstance(getActivity(), App.USER_DB);
    }

    public TransitDb getTransitDb() {
        return ((App) getActivity().getApplication()).transitDb;
    }

    /**
     * Returns the same helper as getTransitDb, as does getModelDao.
     */
    public TransitDb getStopDao() {
        return getTransitDb();
    }

    public TransitDb getModelDao() {
        return getTransitDb();
    }

    public Tracker getTracker() {
        return ((App) getActivity().getApplication()).tracker;
    }

    /** Shows the banner for that string's unit id, unless an invite has removed the ads. */
    public void loadAd(int unitId) {
        // Needs the fragment's view to be created, with a layout that contains adView.
        AdBanner banner = getView().findViewById(R.id.adView);
        // The preference reads false when unset, so ads load unless the premium invite flag was
        // stored as true.
        if (PrefKeys.getBoolean(getContext(), PrefKeys.PrefKey.IS_PREMIUM_INVITE)) {
            banner.setVisibility(View.GONE);
        } else {
            banner.loadAd(getString(unitId));
        }
    }
}
