/*
 * Supplies fixed network settings: requests go through the app headers interceptor, caching is
 * off, and the header and query maps are empty and made fresh on each read.
 */
package com.brivedex.androidapp.features.cmp

import android.content.Context
import javax.inject.Inject
import unnamed.AppHeadersInterceptor
import okhttp3.Cache
import unnamed.ConnectivityUtils
import okhttp3.CookieJar
import unnamed.CookieJarService
import okhttp3.Interceptor
import unnamed.NetworkConfiguration
import unnamed.UserInfoService

class ObsCmpNetworkConfiguration @Inject constructor(
    context: Context,
    appHeadersInterceptor: AppHeadersInterceptor,
    private val userInfoService: UserInfoService,
    private val cookieJarService: CookieJarService,
) : NetworkConfiguration {

    /**
     * This value is read once, when the object is built, so it does not follow later connectivity
     * changes.
     */
    override val isConnected: Boolean = ConnectivityUtils.isConnected(context)

    override val interceptor: Interceptor = appHeadersInterceptor

    override val cache: Cache? = null

    override val isCache: Boolean = false

    override val headersParameters: HashMap<String, String>
        get() = HashMap()

    override val queryParameters: HashMap<String, String>
        get() = HashMap()

    override val cookieJar: CookieJar?
        get() = if (userInfoService.getUserInfo().isLoggedIn()) cookieJarService else null

    override val cacheOnly: Boolean = false
}
