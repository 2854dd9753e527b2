/*
 * Sends GET requests to the app's remote API and turns each JSON reply into a Stop or a Version
 * for the caller's listener. Every instance shares one static Volley queue, and both public calls
 * go through get, which only builds the URL and queues the request. Replies and errors come back
 * later through the listeners, never as return values.
 */
package transit.remote.api.client;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mellavio.myttc.old.R;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Version;

import org.json.JSONObject;

/** The remote API: stops of agencies other than the local one, and the app's newest version. */
public class TransitApiClient {
    private static RequestQueue queue;
    private final String baseUrl;

    public TransitApiClient(Context context) {
        // The class lock makes constructors running on two threads create only one queue; the
        // application context keeps the shared queue from holding on to an Activity.
        synchronized (TransitApiClient.class) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
        // The base URL is joined to the path by plain concatenation, so the resource must end with
        // a slash for "stops" or "version" to become a path segment of its own.
        baseUrl = context.getString(R.string.api_base);
    }

    /**
     * appendQueryParameter encodes each value, so a code of "1050" under an agency gives base +
     * "stops?agency=…&code=1050"; every text field of the reply goes through optString, which
     * yields an empty string for a missing key rather than null.
     */
    public void searchStop(String code, String agency, final Response.Listener<Stop> listener, Response.ErrorListener errorListener) {
        get(Uri.parse(baseUrl + "stops").buildUpon().appendQueryParameter("agency", agency).appendQueryParameter("code", code),
                (JSONObject stop) -> listener.onResponse(new Stop(0, stop.optString("stop_id"), stop.optString("title"),
                        stop.optString("lat"), stop.optString("lon"), stop.optString("code"), stop.optString("towards"),
                        stop.optString("route"), 0, stop.optString("agency"), stop.optInt("mode"), 1)),
                errorListener);
    }

    public void getVersion(String appName, final Response.Listener<Version> listener, Response.ErrorListener errorListener) {
        get(Uri.parse(baseUrl + "version").buildUpon().appendQueryParameter("app", appName),
                (JSONObject version) -> listener.onResponse(new Version(version)), errorListener);
    }

    private void get(Uri.Builder url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The (JSONObject) null argument selects the constructor that takes a request body and
        // sends none; Volley calls the listener or errorListener on the main thread.
        queue.add(new JsonObjectRequest(Request.Method.GET, url.build().toString(), (JSONObject) null, listener, errorListener));
    }
}
