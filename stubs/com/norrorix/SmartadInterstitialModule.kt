// Stand-in for the React Native module of the interstitial-ad service (the ad SDK is not in the repo
// and is not rebuilt): a native module under its name, with no ads, so that its package registers.
package com.norrorix

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class SmartadInterstitialModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String = "SmartadInterstitial"
}
