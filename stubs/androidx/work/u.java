// Stand-in for androidx.work's WorkManager under the shortened names that the app calls: it runs
// each request's worker on a background thread, and observers hear its states on the main thread.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class u {
    private static final ExecutorService background = Executors.newSingleThreadExecutor();
    private static final Map<UUID, WorkState> states = new ConcurrentHashMap<>();
    private final Context context;

    private u(Context context) {
        this.context = context;
    }

    /** The work manager. */
    public static u d(Context context) {
        return new u(context.getApplicationContext());
    }

    /** Enqueues the request and runs its worker in the background. */
    public void b(n request) {
        WorkState state = e(request.a());
        state.set(t.State.ENQUEUED);
        background.execute(() -> {
            state.set(t.State.RUNNING);
            boolean succeeded;
            try {
                succeeded = request.workerClass.getConstructor(Context.class, e.class)
                        .newInstance(context, request.inputData).doWork();
            } catch (Exception ex) {
                succeeded = false;
            }
            state.set(succeeded ? t.State.SUCCEEDED : t.State.FAILED);
        });
    }

    /** The state of the request with this id, to observe. */
    public WorkState e(UUID id) {
        return states.computeIfAbsent(id, key -> new WorkState());
    }

    public interface Observer {
        void onChanged(t workInfo);
    }

    public static class WorkState {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<Observer> observers = new ArrayList<>();
        private t.State state;

        void set(t.State newState) {
            main.post(() -> {
                state = newState;
                for (Observer observer : observers) {
                    observer.onChanged(new t(newState));
                }
            });
        }

        /** Observes the state; the observer hears the current state at once, then each change. */
        public void g(Object owner, Observer observer) {
            main.post(() -> {
                observers.add(observer);
                if (state != null) {
                    observer.onChanged(new t(state));
                }
            });
        }
    }
}
