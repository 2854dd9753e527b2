// Stand-in for androidx.work's Data, the input data of a request, and its Builder.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public class Data {
    /**
     * Holds strings only, whereas androidx.work's Data also stores other value types.
     */
    private final Map<String, String> values;

    Data(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }

    public static class Builder {
        private final Map<String, String> values = new HashMap<>();

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Data build() {
            return new Data(new HashMap<>(values));
        }
    }
}
