// Stand-in for androidx.work's WorkInfo: a request's state.
package androidx.work;

public class WorkInfo {
    private final State state;

    WorkInfo(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public enum State {
        /**
         * Has no BLOCKED or CANCELLED, which androidx.work's State also has.
         */
        ENQUEUED, RUNNING, SUCCEEDED, FAILED;

        public boolean isFinished() {
            return this == SUCCEEDED || this == FAILED;
        }
    }
}
