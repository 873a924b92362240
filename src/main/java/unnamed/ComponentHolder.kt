package unnamed

import android.app.Activity
import com.brivedex.androidapp.di.AppComponent

/** The Application, holding the app's component once it is created. */
interface ComponentHolder {
    val appComponent: AppComponent?
}

object ComponentFactory {
    /** The app's component, for an activity of the app. */
    fun create(activity: Activity): AppComponent =
        checkNotNull((activity.application as ComponentHolder).appComponent) { "The application has no component yet" }
}
