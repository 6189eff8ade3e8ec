/*
 * Each repository injects itself through the app's Dagger component when constructed.
 */
package app.repository2

import app.di.Injector
import pinch.telegraafreader.core.REPApp

abstract class BaseRepository<DataType> : Injector, DataSource<DataType> {

    init {
        inject(REPApp.daggerComponent)
    }
}
