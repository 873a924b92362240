// Stand-in for React Native's bridge (com.facebook.react:react-android, not served here): the host
// and its JavaScript engine are not rebuilt.
// A view manager makes the native views of a JavaScript component.
package com.facebook.react.uimanager;

public abstract class ViewManager<T, C> {
}
