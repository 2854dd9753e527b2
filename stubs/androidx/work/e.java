// Stand-in for androidx.work's Data (input data of a request) and its builder a, under the
// shortened names that the app calls.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public class e {
    private final Map<String, String> values;

    e(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }

    public static class a {
        private final Map<String, String> values = new HashMap<>();

        /** Puts a value. */
        public a e(String key, String value) {
            values.put(key, value);
            return this;
        }

        /** Builds the data. */
        public androidx.work.e a() {
            return new androidx.work.e(new HashMap<>(values));
        }
    }
}
