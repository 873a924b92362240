package fr.torralio.editorial.features.article.bottombar

import android.os.Parcelable

/** A button of the article's bottom bar. */
abstract class EditorialBottomBarAction : Parcelable
