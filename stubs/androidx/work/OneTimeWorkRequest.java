// Stand-in for androidx.work's OneTimeWorkRequest and its Builder.
package androidx.work;

import java.util.UUID;

/**
 * Bundles a worker class with its input data, empty unless set, under a random id made for each
 * request.
 */
public class OneTimeWorkRequest {
    final Class<? extends Worker> workerClass;
    final Data inputData;
    private final UUID id = UUID.randomUUID();

    OneTimeWorkRequest(Class<? extends Worker> workerClass, Data inputData) {
        this.workerClass = workerClass;
        this.inputData = inputData;
    }

    public UUID getId() {
        return id;
    }

    public static class Builder {
        private final Class<? extends Worker> workerClass;
        private Data inputData = new Data.Builder().build();

        public Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        public Builder setInputData(Data inputData) {
            this.inputData = inputData;
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(workerClass, inputData);
        }
    }
}
