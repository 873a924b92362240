package fr.torralio.editorial

import android.os.Parcelable

/** What an editorial element shows: a URL, an HTML body or a template with its values. */
interface EditorialContentInterface : Parcelable
