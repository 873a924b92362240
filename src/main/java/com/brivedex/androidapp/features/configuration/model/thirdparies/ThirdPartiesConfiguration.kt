/*
 * Groups the optional settings for each third-party integration read from the configuration JSON
 * and makes the whole group parcelable. Each nested configuration is written as an int presence
 * flag followed by that type's own writeToParcel output. createFromParcel reads the flags and
 * hands the parcel to each type's CREATOR in the same order.
 */
package com.brivedex.androidapp.features.configuration.model.thirdparies

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThirdPartiesConfiguration(
	// Piano
	@Json(name = "piano") val piano : PianoConfiguration? = null,
	// Batch
	@Json(name = "batch") val batch : BatchConfiguration? = null,
	// Firebase
	@Json(name = "firebase") val firebase : FirebaseConfiguration? = null,
	// Twipe
	@Json(name = "twipe") val twipe : TwipeConfiguration? = null,
	// Fenteno
	@Json(name = "fenteno") val fenteno : FentenoConfiguration? = null,
	// AppsFlyer
	@Json(name = "appsflyer") val appsFlyer : AppsFlyerConfiguration? = null,
	// Smartad
	@Json(name = "smartad") val smart : SmartAdConfiguration? = null,
) : Parcelable {

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ThirdPartiesConfiguration> = Creator()
	}

	class Creator : Parcelable.Creator<ThirdPartiesConfiguration> {
		override fun createFromParcel(parcel: Parcel): ThirdPartiesConfiguration {
			// Each read takes a flag and then, when the flag is 1, lets the nested CREATOR read
			// what its writeToParcel wrote. A nested type that reads more or less than it wrote
			// shifts every later field. Example: with piano present and the rest null, the reads
			// are 1, the piano data, then six 0 flags.
			return ThirdPartiesConfiguration(
				if (parcel.readInt() == 0) null else PianoConfiguration.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BatchConfiguration.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FirebaseConfiguration.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else TwipeConfiguration.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FentenoConfiguration.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else AppsFlyerConfiguration.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else SmartAdConfiguration.CREATOR.createFromParcel(parcel),
			)
		}

		override fun newArray(size: Int): Array<ThirdPartiesConfiguration?> {
			return arrayOfNulls(size)
		}
	}

	/**
	 * Returning 0 declares no file descriptors or other special objects in the parcel.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The seven blocks follow declaration order, which createFromParcel depends on, so a new field
	 * must be added at the same position in both places.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
         if (piano == null) {
		    parcel.writeInt(0)
		} else {
 		    parcel.writeInt(1)
            piano.writeToParcel(parcel, flags)
		}
         if (batch == null) {
		    parcel.writeInt(0)
		} else {
 		    parcel.writeInt(1)
            batch.writeToParcel(parcel, flags)
		}
         if (firebase == null) {
		    parcel.writeInt(0)
		} else {
 		    parcel.writeInt(1)
            firebase.writeToParcel(parcel, flags)
		}
         if (twipe == null) {
		    parcel.writeInt(0)
		} else {
 		    parcel.writeInt(1)
            twipe.writeToParcel(parcel, flags)
		}
         if (fenteno == null) {
		    parcel.writeInt(0)
		} else {
 		    parcel.writeInt(1)
            fenteno.writeToParcel(parcel, flags)
		}
         if (appsFlyer == null) {
		    parcel.writeInt(0)
		} else {
 		    parcel.writeInt(1)
            appsFlyer.writeToParcel(parcel, flags)
		}
         if (smart == null) {
		    parcel.writeInt(0)
		} else {
 		    parcel.writeInt(1)
            smart.writeToParcel(parcel, flags)
		}
	}
}
