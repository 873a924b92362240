/*
 * Builds a GoogleSignInClient for the default sign-in flow. It also requests an ID token for the
 * serverClientId from UserModuleConfiguration and the user's email.
 */
package fr.torralio.settings.core.module

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import dagger.Module
import dagger.Provides
import unnamed.UserModuleConfiguration

@Module
class GoogleSignInModule {

    /**
     * The method is unscoped, so each injection creates a new client from the injected Context.
     */
    @Provides
    fun provideGoogleSignInClient(
        aecUserModuleConfiguration: UserModuleConfiguration,
        context: Context
    ): GoogleSignInClient = GoogleSignIn.getClient(
        context,
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(aecUserModuleConfiguration.serverClientId())
            .requestEmail()
            .build()
    )
}
