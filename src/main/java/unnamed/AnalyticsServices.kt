package unnamed

import javax.inject.Inject

/**
 * The analytics data the editorial screens are given beside the tracker; they call none of it yet.
 */
interface EditorialAnalyticsDataService

class EditorialAnalyticsDataServiceImpl @Inject constructor() : EditorialAnalyticsDataService

/**
 * Keeps the consent categories the user accepted, where the stream filters read them
 * ([AppStreamFilterConfig.ACCEPTED_CONSENT_CATEGORIES]): each consent screen answers for all categories at once.
 */
class ConsentServiceImpl(private val storage: DefaultStorageService, cmpService: CmpService) {
    init {
        cmpService.addListener { keepAcceptedCategories() }
    }

    /** Reads the answer the consent data source kept (a refusal opts out of analytics). */
    fun keepAcceptedCategories() {
        val accepted = !storage.getBoolean(OptOutHelper.OPT_OUT_EUROPE_KEY)
        storage.putString(AppStreamFilterConfig.ACCEPTED_CONSENT_CATEGORIES, if (accepted) CATEGORIES.joinToString(",") else "")
    }

    private companion object {
        val CATEGORIES = listOf("analytics", "ads")
    }
}
