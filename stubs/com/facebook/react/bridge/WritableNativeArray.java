// Stand-in for React Native's bridge (com.facebook.react:react-android, not served here): the host
// and its JavaScript engine are not rebuilt.
// The bridge's array, kept in a Java list instead of native memory.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {

    private final List<ReadableMap> values = new ArrayList<>();

    @Override
    public void pushMap(ReadableMap value) {
        values.add(value);
    }

    /** The values, with the maps as HashMaps. */
    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (ReadableMap value : values) {
            list.add(value.toHashMap());
        }
        return list;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
