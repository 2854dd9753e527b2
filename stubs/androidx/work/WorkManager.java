// Stand-in for androidx.work's WorkManager: it runs each request's worker on a background thread,
// and observers hear its states on the main thread.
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

public class WorkManager {
    private static final ExecutorService background = Executors.newSingleThreadExecutor();
    private static final Map<UUID, WorkState> states = new ConcurrentHashMap<>();
    private final Context context;

    private WorkManager(Context context) {
        this.context = context;
    }

    public static WorkManager getInstance(Context context) {
        // Returns a new manager on each call, unlike WorkManager's single instance. All requests
        // still share the static executor and the state map.
        return new WorkManager(context.getApplicationContext());
    }

    /** Enqueues the request and runs its worker in the background. */
    public void enqueue(OneTimeWorkRequest request) {
        WorkState state = getWorkInfoByIdLiveData(request.getId());
        state.set(WorkInfo.State.ENQUEUED);
        background.execute(() -> {
            state.set(WorkInfo.State.RUNNING);
            boolean succeeded;
            try {
                succeeded = request.workerClass.getConstructor(Context.class, Data.class)
                        .newInstance(context, request.inputData).doWork();
            } catch (Exception ex) {
                succeeded = false;
            }
            state.set(succeeded ? WorkInfo.State.SUCCEEDED : WorkInfo.State.FAILED);
        });
    }

    /** The state of the request with this id, to observe. */
    public WorkState getWorkInfoByIdLiveData(UUID id) {
        return states.computeIfAbsent(id, key -> new WorkState());
    }

    public interface Observer {
        void onChanged(WorkInfo workInfo);
    }

    public static class WorkState {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<Observer> observers = new ArrayList<>();
        private WorkInfo.State state;

        void set(WorkInfo.State newState) {
            main.post(() -> {
                state = newState;
                for (Observer observer : observers) {
                    observer.onChanged(new WorkInfo(newState));
                }
            });
        }

        /** Observes the state; the observer hears the current state at once, then each change. */
        public void observe(Object owner, Observer observer) {
            // The owner is ignored and observers are never removed, whereas LiveData stops
            // delivering once the owner's lifecycle is destroyed.
            main.post(() -> {
                observers.add(observer);
                if (state != null) {
                    observer.onChanged(new WorkInfo(state));
                }
            });
        }
    }
}
