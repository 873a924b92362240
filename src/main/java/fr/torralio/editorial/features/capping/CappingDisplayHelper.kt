/*
 * Lifecycle observer that ties CappingManager sessions to the screen it is attached to. A session
 * starts on resume and stops on pause. This only happens once the helper is added as an observer
 * to a lifecycle.
 */
package fr.torralio.editorial.features.capping

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import fr.torralio.embeddedcontent.EmbeddedContentManager
import javax.inject.Inject
import unnamed.CappingManager
import unnamed.CappingState
import unnamed.LmdEditorialModuleConfiguration
import com.squareup.moshi.Moshi
import unnamed.SchemeService
import unnamed.UserSettingsService

@StabilityInferred(parameters = 0)
class CappingDisplayHelper @Inject constructor(
    private val lmdEditorialModuleConfiguration: LmdEditorialModuleConfiguration,
    private val lmdEditorialSchemeService: SchemeService,
    private val cappingManager: CappingManager,
    embeddedContentManager: EmbeddedContentManager,
    private val userSettingsService: UserSettingsService,
    moshi: Moshi
) : LifecycleObserver {

    private val liveDatas = ArrayList<MutableLiveData<CappingState>>()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
    }

    /**
     * Resume and pause bracket each visible period, so every resume opens one session and the next
     * pause closes it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun startSession() {
        cappingManager.startSession()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun stopSession() {
        cappingManager.stopSession()
    }
}
