/*
 * Stand-in for io.bmuskalla:scoped-system-properties, which Maven Central does not serve: only the
 * members that 002_util calls.
 */
package io.bmuskalla.system.properties;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * System properties set through this environment get their earlier values back on close.
 */
public class PropertyEnvironment implements AutoCloseable {

    private final Map<String, String> previous = new LinkedHashMap<>();

    PropertyEnvironment() {
    }

    public void setProperty(String key, String value) {
        String old = System.setProperty(key, value);
        previous.putIfAbsent(key, old);
    }

    @Override
    public void close() {
        previous.forEach((key, old) -> {
            if (old == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, old);
            }
        });
        previous.clear();
    }
}
