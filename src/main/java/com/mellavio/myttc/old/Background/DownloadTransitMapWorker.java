/*
 * Fetches a map file in the background. It writes to a temporary ".part" file and moves it onto
 * the target only after the whole stream is copied, so an interrupted download never replaces an
 * existing map. Returns true on success and false after any failure.
 */
package com.mellavio.myttc.old.Background;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;

import com.mellavio.myttc.old.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Downloads the map named by "fileName" from the map server into "baseLocation" + fileName. */
public class DownloadTransitMapWorker extends Worker {
    public DownloadTransitMapWorker(Context context, Data inputData) {
        super(context, inputData);
    }

    @Override
    public boolean doWork() {
        String fileName = getInputData().getString("fileName");
        // baseLocation is joined as text, so it must end with a path separator; for example,
        // "/maps/" and "a.map" give "/maps/a.map" and "/maps/a.map.part".
        File target = new File(getInputData().getString("baseLocation") + fileName);
        File part = new File(target.getPath() + ".part");
        try (InputStream in = new URL(getApplicationContext().getString(R.string.map_base) + fileName).openStream()) {
            target.getParentFile().mkdirs();
            // REPLACE_EXISTING overwrites a part file left by an earlier failed run.
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            // Only the part file is removed; a target from an earlier download stays in place.
            part.delete();
            return false;
        }
    }
}
