/*
 * Activity whose onCreate always throws, so opening it ends in a crash.
 */
package com.brivedex.androidapp.application.debug.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class DevSettingsActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // error() throws an IllegalStateException with this message right after super.onCreate
    // returns.
    error("This activity can't be accessed from production")
  }
}
