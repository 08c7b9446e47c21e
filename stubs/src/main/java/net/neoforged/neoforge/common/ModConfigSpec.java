// Stand-in for NeoForge's ModConfigSpec: a builder of commented boolean values with defaults.
package net.neoforged.neoforge.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final Map<String, BooleanValue> values;

    private ModConfigSpec(Map<String, BooleanValue> values) {
        this.values = values;
    }

    public Map<String, BooleanValue> getValues() {
        return values;
    }

    public static class Builder {
        private final Map<String, BooleanValue> values = new LinkedHashMap<>();
        private String comment = "";

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(comment, defaultValue);
            values.put(path, value);
            comment = "";
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    /**
     * Values live only in memory: nothing is loaded from or saved to a config file, and set
     * changes only this object.
     */
    public static class BooleanValue implements Supplier<Boolean> {
        private final String comment;
        private boolean value;

        BooleanValue(String comment, boolean defaultValue) {
            this.comment = comment;
            this.value = defaultValue;
        }

        @Override
        public Boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value + " (" + comment + ")";
        }
    }
}
