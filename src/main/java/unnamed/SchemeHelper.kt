package unnamed

import android.net.Uri
import com.brivedex.androidapp.features.configuration.model.Configuration
import fr.torralio.configuration.ConfManager
import javax.inject.Inject

/**
 * Tells the web links that open in the app: those the configuration's universal links match.
 */
class SchemeHelper @Inject constructor(private val confManager: ConfManager<Configuration>) {
    fun isUniversalLink(uri: Uri): Boolean {
        val universalLinks = confManager.getConfiguration().application?.universalLinks ?: return false
        val link = uri.toString()
        return listOfNotNull(universalLinks.articleRegexNamed, universalLinks.passwordLostRegex, universalLinks.passwordResetRegex)
            .any { pattern -> RegexFactory.createRegex(pattern)?.containsMatchIn(link) == true }
    }
}
