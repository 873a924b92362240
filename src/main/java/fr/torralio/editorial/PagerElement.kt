/*
 * Sets the parcelable contract for pager entries: identity, an optional tab setup, two flags, and
 * a copy that returns an EditorialElement.
 */
package fr.torralio.editorial

import android.os.Parcelable

interface PagerElement : Parcelable {

    val id: String

    val pageTabConfiguration: PageTabConfiguration?

    val customizable: Boolean

    var selected: Boolean

    fun copy(): EditorialElement
}
