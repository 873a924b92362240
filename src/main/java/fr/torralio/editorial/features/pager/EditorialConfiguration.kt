package fr.torralio.editorial.features.pager

import android.os.Parcelable
import fr.torralio.editorial.EditorialElement
import kotlinx.parcelize.Parcelize

/**
 * What an [EditorialPagerFragment] pages through: its elements and the one shown first.
 */
sealed class EditorialConfiguration : Parcelable {
    abstract val elements: List<EditorialElement>
    abstract val position: Int

    /** The pages of a pager tab: rubrics and web pages, with their tab titles. */
    @Parcelize
    data class EditorialPagerConfiguration(
        override val elements: List<EditorialElement>,
        override val position: Int = 0,
    ) : EditorialConfiguration()

    /** Articles opened from a page, shown over the tab; swiping goes to the next article. */
    @Parcelize
    data class EditorialArticleConfiguration(
        override val elements: List<EditorialElement>,
        override val position: Int = 0,
    ) : EditorialConfiguration()
}
