// Stand-in for React Native's bridge (com.facebook.react:react-android, not served here): the host
// and its JavaScript engine are not rebuilt.
// Holds the JavaScript module that device events are sent to.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    /** JavaScript's device-event emitter, reached through ReactApplicationContext.getJSModule. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
