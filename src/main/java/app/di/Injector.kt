/*
 * Contract for objects that receive the AppComponent in order to inject themselves.
 */
package app.di

interface Injector {

	fun inject(appComponent: AppComponent)

}
