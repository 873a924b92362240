package unnamed

import com.brivedex.androidapp.di.component.AppComponent

/** The Application, holding the app's component once it is created. */
interface ComponentHolder {
    val appComponent: AppComponent?
}
