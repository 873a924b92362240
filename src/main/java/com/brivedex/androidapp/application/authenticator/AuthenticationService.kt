/*
 * Android bound service that hands out the binder of an AccountAuthenticator built in onCreate.
 */
package com.brivedex.androidapp.application.authenticator

import android.app.Service
import android.content.Intent
import android.os.IBinder

import unnamed.AccountAuthenticator

class AuthenticationService : Service() {

  private var authenticator: AccountAuthenticator? = null

  override fun onBind(intent: Intent): IBinder? {
    // Returns null whenever the authenticator is not set.
    return authenticator?.iBinder
  }

  override fun onCreate() {
    authenticator = AccountAuthenticator(this)
  }
}
