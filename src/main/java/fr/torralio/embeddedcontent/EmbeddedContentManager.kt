package fr.torralio.embeddedcontent

import javax.inject.Inject

/** The contents embedded in the app's pages; none is embedded yet, so it holds nothing. */
class EmbeddedContentManager @Inject constructor()
