// Stand-in for androidx.work's WorkInfo: a request's state, under the shortened names that the
// app calls.
package androidx.work;

public class t {
    private final State state;

    t(State state) {
        this.state = state;
    }

    public State a() {
        return state;
    }

    public enum State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED;

        /** Whether the work has finished. */
        public boolean e() {
            return this == SUCCEEDED || this == FAILED;
        }
    }
}
