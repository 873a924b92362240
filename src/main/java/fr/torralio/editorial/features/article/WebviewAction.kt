/*
 * Parcelable name-and-key pair whose parcel code is generated by Parcelize.
 */
package fr.torralio.editorial.features.article

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebviewAction(
    val actionName: String,
    val actionKey: String
) : Parcelable
