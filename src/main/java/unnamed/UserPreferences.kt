/*
 * Stores a session counter and the time the app last went to the background in a private
 * shared-preferences file. Each setter writes through apply, so the disk write is asynchronous but
 * the next read already sees the new value.
 */
package unnamed

import android.content.Context
import java.util.Date
import javax.inject.Inject

/**
 * What the app keeps of the user's sessions.
 */
interface UserPreferences {
    var sessionCount: Int
    var lastBackgroundDate: Date?
}

class UserPreferencesStore @Inject constructor(context: Context) : UserPreferences {
    private val preferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    override var sessionCount: Int
        get() = preferences.getInt(SESSION_COUNT, 0)
        set(value) = preferences.edit().putInt(SESSION_COUNT, value).apply()

    /**
     * Kept as epoch milliseconds with -1 for none, so a null write, and any negative value found
     * in the file, read back as null.
     */
    override var lastBackgroundDate: Date?
        get() = preferences.getLong(LAST_BACKGROUND_DATE, -1L).takeIf { it >= 0 }?.let { Date(it) }
        set(value) = preferences.edit().putLong(LAST_BACKGROUND_DATE, value?.time ?: -1L).apply()

    private companion object {
        const val SESSION_COUNT = "session_count"
        const val LAST_BACKGROUND_DATE = "last_background_date"
    }
}
