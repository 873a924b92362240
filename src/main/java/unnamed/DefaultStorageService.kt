/*
 * Keeps strings, booleans and longs by key in the app's private preferences file
 * "default_storage", which every instance shares. Writes go through apply(), so a read just after
 * a put sees the new value while the disk write finishes in the background.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value storage on the device.
 */
interface DefaultStorageService {
    fun getString(key: String): String?
    fun putString(key: String, value: String?)
    /**
     * Returns default only when the key is absent, e.g. getBoolean("x") is false for a key never
     * written.
     */
    fun getBoolean(key: String, default: Boolean = false): Boolean
    fun putBoolean(key: String, value: Boolean)
    fun getLong(key: String, default: Long = 0L): Long
    fun putLong(key: String, value: Long)
    fun remove(key: String)
    fun contains(key: String): Boolean
}

/**
 * Keeps its values in the app's shared preferences, so every instance sees the same values.
 */
class DefaultStorageServiceImpl(context: Context) : DefaultStorageService {
    private val preferences: SharedPreferences = context.getSharedPreferences("default_storage", Context.MODE_PRIVATE)

    override fun getString(key: String): String? = preferences.getString(key, null)
    /**
     * A null value clears the key, since Android's editor treats putString(key, null) like remove.
     */
    override fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()
    override fun getBoolean(key: String, default: Boolean) = preferences.getBoolean(key, default)
    override fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
    override fun getLong(key: String, default: Long) = preferences.getLong(key, default)
    override fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()
    override fun remove(key: String) = preferences.edit().remove(key).apply()
    override fun contains(key: String) = preferences.contains(key)
}
