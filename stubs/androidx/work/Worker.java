// Stand-in for androidx.work's Worker: the work manager stand-in creates it for a request's
// worker class with the request's input data and runs doWork in the background.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    private final Context context;
    private final Data inputData;

    /**
     * Takes the input data directly, whereas androidx.work's Worker takes WorkerParameters.
     */
    public Worker(Context context, Data inputData) {
        this.context = context;
        this.inputData = inputData;
    }

    public Context getApplicationContext() {
        return context;
    }

    public Data getInputData() {
        return inputData;
    }

    /** Does the work; true when it succeeded. */
    public abstract boolean doWork();
}
