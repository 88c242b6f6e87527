/*
 * A preference store that keeps nothing: writes and removals are ignored, and reads return null.
 */
package app.core;

import java.util.Map;

public class NullKeyValueStore implements PreferenceStore {

    @Override
    public String get(String key) {
        return null;
    }

    @Override
    public void put(String key, String value) {

    }

    @Override
    public void remove(String key) {

    }

    @Override
    public Map asMap() {
        return null;
    }
}
