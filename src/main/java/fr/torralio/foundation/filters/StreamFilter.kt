package fr.torralio.foundation.filters

import android.os.Parcel
import android.os.Parcelable
import unnamed.Filter
import unnamed.FilterNode
import unnamed.FilterParent

/**
 * This class is an empty implementation of [Filter] interface.
 */
open class StreamFilter : Filter, Parcelable {

    /**
     * Transient and not parcelled, so an unparcelled filter has no parent until setParent is
     * called again.
     */
    @Transient
    private var parent: FilterParent? = null

    /**
     * Also not parcelled, so it stays null after unparcelling until setFilterNode is called.
     */
    @Transient
    private var filterNode: FilterNode? = null

    constructor()

    /**
     * A set of keys used to parse a filter.
     */
    @Suppress("EnumCompanionObject")
    enum class StreamFilterKey constructor(val nameKey: String) {
        /**
         * A type encode on [String] characterizing the type of the filter we want to parse
         */
        TYPE("type")
    }

    /**
     * A set of types used to parse and create filter object. The type is always encoded on a [String] object .
     */
    @Suppress("EnumCompanionObject")
    enum class StreamFilterType constructor(val nameType: String) {
        /**
         * A type describing [AndStreamFilter]
         */
        AndStreamFilter("and"),

        /**
         * A type describing [OrStreamFilter]
         */
        OrStreamFilter("or"),

        /**
         * A type describing [NotStreamFilter]
         */
        NotStreamFilter("not"),

        /**
         * A type describing [MinVersionStreamFilter]
         */
        MinVersionStreamFilter("min_app_version"),

        /**
         * A type describing [MaxVersionStreamFilter]
         */
        MaxVersionStreamFilter("max_app_version"),

        /**
         * A type describing [VersionsStreamFilter]
         */
        VersionsStreamFilter("app_versions"),

        /**
         * A type describing [UserStatusStreamFilter]
         */
        UserStatusStreamFilter("user_status"),

        /**
         * A type describing [UserServicesStreamFilter]
         */
        UserServicesStreamFilter("user_services"),

        /**
         * A type describing [ProductCodeStreamFilter]
         */
        ProductCodeStreamFilter("user_product_code"),

        /**
         * A type describing [SelectionCodeStreamFilter]
         */
        SelectionCodeStreamFilter("user_selection_code"),

        /**
         * A type describing [DeviceTypeStreamFilter]
         */
        DeviceTypeStreamFilter("device_type"),

        /**
         * A type describing [DateRangeStreamFilter]
         */
        DateRangeStreamFilter("date_range"),

        /**
         * A type describing [TimeRangeStreamFilter]
         */
        TimeRangeStreamFilter("time_range"),

        /**
         * A type describing [WeekDayStreamFilter]
         */
        WeekDayStreamFilter("week_day"),

        /**
         * A type describing [UserPrefsBoolStreamFilter]
         */
        UserPrefsBoolStreamFilter("user_prefs_bool"),

        /**
         * A type describing [ConsentCategoriesStreamFilter]
         */
        ConsentCategoriesStreamFilter("consent_categories")
    }

    /** What subclasses evaluate against. */
    protected val filterParent: FilterParent? get() = parent

    final override fun setParent(parent: FilterParent?) {
        this.parent = parent
    }

    final override fun setFilterNode(filterNode: FilterNode?) {
        this.filterNode = filterNode
    }

    // Subclasses provide the actual evaluation.
    override fun evaluate(): Boolean {
        // The base filter never passes, so subclasses must override this to match anything.
        return false
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    final override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A single placeholder int. createFromParcel reads exactly one int, so the two must stay
        // in step.
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<StreamFilter> {
        override fun createFromParcel(parcel: Parcel): StreamFilter? {
            // This consumes the int from writeToParcel. The result is always a plain StreamFilter
            // with no parent or node set.
            parcel.readInt()
            return StreamFilter()
        }

        override fun newArray(size: Int): Array<StreamFilter?> {
            // The slots start as null, which the nullable element type allows.
            return arrayOfNulls(size)
        }
    }
}
