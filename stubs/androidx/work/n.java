// Stand-in for androidx.work's OneTimeWorkRequest and its builder a, under the shortened names
// that the app calls.
package androidx.work;

import java.util.UUID;

public class n {
    final Class<? extends Worker> workerClass;
    final e inputData;
    private final UUID id = UUID.randomUUID();

    n(Class<? extends Worker> workerClass, e inputData) {
        this.workerClass = workerClass;
        this.inputData = inputData;
    }

    /** The request's id. */
    public UUID a() {
        return id;
    }

    public static class a {
        private final Class<? extends Worker> workerClass;
        private e inputData = new e.a().a();

        public a(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        /** Sets the input data. */
        public a f(e inputData) {
            this.inputData = inputData;
            return this;
        }

        /** Builds the request. */
        public n b() {
            return new n(workerClass, inputData);
        }
    }
}
