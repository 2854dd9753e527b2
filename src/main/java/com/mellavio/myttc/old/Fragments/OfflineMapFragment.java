/*
 * Shows one transit map in a zoomable SubsamplingScaleImageView and downloads the map when no
 * fresh copy is stored. onActivityCreated restores fileName and then runs initImageView, which
 * picks the bundled drawable, the stored file or the download button. The button goes through
 * checkStoragePermission and the permission callback to startDownload. startDownload enqueues
 * DownloadTransitMapWorker and observes its WorkInfo, and onDownloadStateChanged then shows either
 * the file or the button again. The worker, the freshness check and the image source all read the
 * same baseLocation and fileName pair, and the zoom state survives recreation through the saved
 * Bundle.
 */
package com.mellavio.myttc.old.Fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellavio.myttc.old.Background.DownloadTransitMapWorker;
import com.mellavio.myttc.old.Base.BaseFragment;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.AppUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class OfflineMapFragment extends BaseFragment {
    /**
     * Set in initImageView to the app's external "images" directory plus a trailing slash, so
     * baseLocation + fileName is a full path.
     */
    private String baseLocation;
    private String fileName;
    private SubsamplingScaleImageView imageView;
    /**
     * Ties requestPermissions in checkStoragePermission to its answer in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode = 100;

    /**
     * fileName is set on the field, not in arguments. After recreation it comes back only through
     * "mFilename", which onSaveInstanceState saves and onActivityCreated restores.
     */
    public static OfflineMapFragment newInstance(String fileName) {
        OfflineMapFragment offlineMapFragment = new OfflineMapFragment();
        offlineMapFragment.fileName = fileName;
        return offlineMapFragment;
    }

    // A stored map counts as stale after 12 months, but only while online
    private Boolean isMapFileFresh() {
        // The cutoff is 12 months before now. A file modified exactly at the cutoff still counts
        // as fresh. A missing file or any exception gives false.
        try {
            File file = new File(this.baseLocation + this.fileName);
            if (file.exists()) {
                if (!AppUtils.isOnline(getContext())) {
                    return true;
                }
                Date date = new Date(file.lastModified());
                Calendar cutoff = Calendar.getInstance();
                // Example: while online, a file last modified 13 months ago is before the cutoff
                // and gives false, and one modified 11 months ago gives true.
                cutoff.add(Calendar.MONTH, -12);
                if (!date.before(cutoff.getTime())) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private void onDownloadStateChanged(WorkInfo workInfo) {
        // Only a finished state changes the views. Until then the progress bar stays as
        // startDownload left it.
        if (!workInfo.getState().isFinished()) {
            return;
        }
        try {
            // Freshness is checked again after a successful download. If the work failed or the
            // file is still not fresh, the download button comes back.
            if (workInfo.getState().name().equals("SUCCEEDED") && isMapFileFresh()) {
                this.imageView.setImage(ImageSource.uri(this.baseLocation + this.fileName));
                this.imageView.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.btnDownload).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
                return;
            }
            getView().findViewById(R.id.btnDownload).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The field is null after an earlier call or when initImageView failed before finding
            // the view; recycle releases the view's image data and the field is then cleared.
            if (this.imageView != null) {
                this.imageView.destroyDrawingCache();
                this.imageView.recycle();
                this.imageView = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.permissionRequestCode) {
            // Only a single PERMISSION_GRANTED result starts the download. A denial or an empty
            // result shows the toast.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                AppUtils.showToast(getContext(), R.string.require_access_image);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ((TextView) getActivity().findViewById(R.id.txtToolbarTitle)).setText("Offline Maps");
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        try {
            // The file name is put first, so it is kept even if reading the image state below
            // throws.
            bundle.putString("mFilename", this.fileName);
            // Zoom and pan are saved only while a view exists and the image has reported a state;
            // initImageView reads them back.
            if (!(getView() == null || this.imageView.getState() == null)) {
                bundle.putSerializable("ImageViewState", this.imageView.getState());
            }
        } catch (Exception e) {
        }
    }

    private void startDownload() {
        try {
            // The button is hidden and the progress bar shown before the request is enqueued, so
            // the button stays out of the way while the work runs.
            getView().findViewById(R.id.btnDownload).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            Data.Builder inputData = new Data.Builder();
            // The worker gets the same name and directory that isMapFileFresh and ImageSource.uri
            // read later.
            inputData.putString("fileName", this.fileName);
            inputData.putString("baseLocation", this.baseLocation);
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadTransitMapWorker.class).setInputData(inputData.build()).build();
            WorkManager.getInstance(getActivity().getApplicationContext()).enqueue(request);
            // The fragment is the lifecycle owner, so updates stop once it is destroyed; LiveData
            // also delivers the current state as soon as observation starts.
            WorkManager.getInstance(getActivity().getApplicationContext()).getWorkInfoByIdLiveData(request.getId()).observe(this, workInfo -> onDownloadStateChanged(workInfo));
        } catch (Exception e) {
        }
    }

    public void checkStoragePermission() {
        // If the permission is already granted, the download starts at once; otherwise
        // onRequestPermissionsResult starts it.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.permissionRequestCode);
        } else {
            startDownload();
        }
    }

    public void initImageView(Bundle bundle) {
        ImageViewState imageViewState;
        try {
            // getExternalFilesDir can return null when storage is unavailable; the catch then
            // leaves imageView unset.
            this.baseLocation = getActivity().getExternalFilesDir("images").getPath() + "/";
            // Without saved state imageViewState stays null, and the image opens without a
            // restored zoom.
            if (bundle == null || !bundle.containsKey("ImageViewState")) {
                imageViewState = null;
            } else {
                imageViewState = (ImageViewState) bundle.getSerializable("ImageViewState");
            }
            this.imageView = getView().findViewById(R.id.imageView);
            this.imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
            // ttc_subway comes from a bundled drawable and never goes through the freshness check
            // or a download.
            if (this.fileName.equals("ttc_subway")) {
                this.imageView.setImage(ImageSource.resource(R.drawable.ttc_subway), imageViewState);
            } else if (isMapFileFresh()) {
                this.imageView.setImage(ImageSource.uri(this.baseLocation + this.fileName), imageViewState);
            } else {
                // With no fresh file, the image is hidden and the download button takes its place
                // until onDownloadStateChanged reports a success.
                this.imageView.setVisibility(View.INVISIBLE);
                Button button = getView().findViewById(R.id.btnDownload);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OfflineMapFragment.this.checkStoragePermission();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        try {
            if (bundle != null) {
                // fileName is restored before initImageView because that method reads it; on first
                // creation the value set by newInstance is kept.
                this.fileName = bundle.getString("mFilename");
            }
            initImageView(bundle);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_image, viewGroup, false);
    }
}
