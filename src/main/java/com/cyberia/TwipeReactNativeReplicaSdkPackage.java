/*
 * Registers one native module with the React Native host, TwipeReactNativeReplicaSdkModule built
 * on the given context, and no view managers.
 */
package com.cyberia;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the reader SDK's module with the host; no views are provided.
 */
public class TwipeReactNativeReplicaSdkPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Creates a new module on each call, bound to the context the host passes.
    return Collections.singletonList(new TwipeReactNativeReplicaSdkModule(reactContext));
  }

  @Override
  public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
