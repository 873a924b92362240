/*
 * Holds the splash settings from the configuration JSON, with every field optional and null by
 * default, and lets them pass between Android components through a Parcel. writeToParcel writes
 * each field as an int presence flag (0 for null, 1 otherwise) followed by its value, and Creator
 * reads them back in the same declaration order.
 */
package com.brivedex.androidapp.features.configuration.model.thirdparies

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SplashConfiguration(
	@Json(name = "page_id") val pageId : Int? = null,
	@Json(name = "format_id") val formatId : Int? = null,
	@Json(name = "time_interval") val timeInterval : Double? = null,
	@Json(name = "close_button_timeout") val closeButtonTimeout : Double? = null,
) : Parcelable {

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SplashConfiguration> = Creator()
	}

	class Creator : Parcelable.Creator<SplashConfiguration> {
		override fun createFromParcel(parcel: Parcel): SplashConfiguration {
			// Kotlin evaluates arguments left to right, so each flag is read just before its
			// value; pageId 5 with the other fields null reads as 1, 5, 0, 0, 0.
			return SplashConfiguration(
				if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
			)
		}

		override fun newArray(size: Int): Array<SplashConfiguration?> {
			return arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
         // The order of these four blocks must match the reads in createFromParcel, or values end
         // up in the wrong properties.
         if (pageId == null) {
		    parcel.writeInt(0)
		} else {
 		    parcel.writeInt(1)
            parcel.writeInt(pageId)
		}
         if (formatId == null) {
		    parcel.writeInt(0)
		} else {
 		    parcel.writeInt(1)
            parcel.writeInt(formatId)
		}
         if (timeInterval == null) {
		    parcel.writeInt(0)
		} else {
 		    parcel.writeInt(1)
            parcel.writeDouble(timeInterval)
		}
         if (closeButtonTimeout == null) {
		    parcel.writeInt(0)
		} else {
 		    parcel.writeInt(1)
            parcel.writeDouble(closeButtonTimeout)
		}
	}
}
