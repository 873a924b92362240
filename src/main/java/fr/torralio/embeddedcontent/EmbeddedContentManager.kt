package fr.torralio.embeddedcontent

import javax.inject.Inject

/** The content that the app's screens embed; the settings' and editorial modules hand it on, and no code calls a member of it yet. */
class EmbeddedContentManager @Inject constructor()
