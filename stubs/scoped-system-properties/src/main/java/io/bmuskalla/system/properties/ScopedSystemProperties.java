/*
 * Stand-in for io.bmuskalla:scoped-system-properties, which Maven Central does not serve: only the
 * members that 002_util calls.
 */
package io.bmuskalla.system.properties;

public final class ScopedSystemProperties {

    private ScopedSystemProperties() {
    }

    public static PropertyEnvironment newPropertyEnvironment() {
        return new PropertyEnvironment();
    }
}
