/*
 * Registers SmartadInterstitialModule with React Native as this package's only native module and
 * supplies no view managers.
 */
package com.norrorix

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import java.util.Arrays

class SmartadInterstitialPackage : ReactPackage {
  /**
   * Builds a new module bound to the given context on each call.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    Arrays.asList<NativeModule>(SmartadInterstitialModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    emptyList()
}
