/*
 * Keeps the menu screen's current user and a debounced search state. A listener registered in init
 * posts each new user into userLiveData, and onCleared removes it again. search records the latest
 * query, waits one second on the default dispatcher, then publishes a SearchState only if no later
 * call has replaced the query in the meantime.
 */
package com.brivedex.androidapp.features.menu

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import fr.torralio.foundation.visibility.AppVisibilityHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.AppLogger
import unnamed.BaseViewModel
import unnamed.DispatcherHolder
import unnamed.JobFactory
import unnamed.SearchState
import unnamed.User
import unnamed.UserInfoService

@StabilityInferred(parameters = 0)
class MenuViewModel(
    val userInfoService: UserInfoService,
    dispatcher: DispatcherHolder,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment
) : BaseViewModel(analytics, appLaunchInfoHelper, appVisibilityHelper, fragment), DefaultLifecycleObserver {

    /**
     * Used only inside search's withContext, so the one-second debounce wait runs off the main
     * thread.
     */
    val coroutineContext = dispatcher.default + JobFactory.create()

    val searchState = MutableLiveData<SearchState>(SearchState.Idle)
    val userLiveData = MutableLiveData<User?>(userInfoService.currentUser())
    /**
     * Same LiveData object as userLiveData, not a copy.
     */
    val userData = userLiveData

    var query: String? = null

    /**
     * Uses postValue so that a listener call from any thread is delivered to observers on the main
     * thread. The previous user is ignored.
     */
    private val userListener: (User?, User?) -> Unit = { _, newUser ->
        userLiveData.postValue(newUser)
    }

    init {
        userInfoService.addUserListener(userListener)
    }

    override fun onCleared() {
        super.onCleared()
        userInfoService.removeListener(userListener)
    }

    fun search(query: String?, override: Boolean) {
        // Setting override forces a new search even when the text is unchanged, for example to
        // repeat the same query.
        if (override || query != this.query) {
            // The field is stored before the delay so that any later call can invalidate this
            // pending search.
            this.query = query
            viewModelScope.launch {
                // Debounce: only search if the query is still the current one after the delay
                val isUnchanged = withContext(coroutineContext) {
                    delay(1000)
                    // Example: "ab" arrives at 0s and "abc" at 0.5s. At 1s the first coroutine
                    // sees "abc" ≠ "ab" and drops out. At 1.5s the second coroutine publishes
                    // Query("abc").
                    return@withContext this@MenuViewModel.query == query
                }
                if (isUnchanged) {
                    // Runs back on viewModelScope's main dispatcher, so value can be set directly.
                    // Null maps to Idle, "" maps to Empty, and any other text maps to Query.
                    searchState.value = when (val q = this@MenuViewModel.query) {
                        null -> SearchState.Idle
                        "" -> SearchState.Empty
                        else -> SearchState.Query(q)
                    }
                } else {
                    AppLogger.i("Search is not the same don't do search (current ${this@MenuViewModel.query} next $query)")
                }
            }
        }
    }
}
