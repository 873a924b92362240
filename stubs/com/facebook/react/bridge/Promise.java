// Stand-in for React Native's bridge (com.facebook.react:react-android, not served here): the host
// and its JavaScript engine are not rebuilt.
// The JavaScript promise that a native method's result settles.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
}
