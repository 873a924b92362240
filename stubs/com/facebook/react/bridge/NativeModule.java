// Stand-in for React Native's bridge (com.facebook.react:react-android, not served here): the host
// and its JavaScript engine are not rebuilt.
// A module of native code that JavaScript calls by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
