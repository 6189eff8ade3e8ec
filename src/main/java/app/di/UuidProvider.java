/*
 * Fixes the device id once, at construction. A null id is replaced by a random UUID, and get and
 * getValue return the same string.
 */
package app.di;

import java.util.UUID;

/**
 * The device id sent as X-DIGIPUB-UUID: the ANDROID_ID, or a random UUID for this run when the
 * device has none.
 */
public class UuidProvider {

    private final String value;

    public UuidProvider(String androidId) {
        this.value = androidId != null ? androidId : UUID.randomUUID().toString();
    }

    public String getValue() {
        return value;
    }

    public String get() {
        return value;
    }
}
