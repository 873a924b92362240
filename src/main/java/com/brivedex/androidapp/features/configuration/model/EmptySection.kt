package com.brivedex.androidapp.features.configuration.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A configuration section whose keys no code reads yet: it parses from any object and parcels as nothing.
 */
abstract class EmptySection : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
}

/** Rebuilds an [EmptySection], which reads nothing from the parcel. */
abstract class EmptySectionCreator<T>(private val create: () -> T) : Parcelable.Creator<T> {
    override fun createFromParcel(parcel: Parcel): T = create()
}
