/*
 * Reactive data source contract; retrieveData filters by edition by default.
 */
package app.repository2

import io.reactivex.Flowable

interface DataSource<DataType> {
    fun retrieveData(filterByEdition: Boolean = true ): Flowable<DataType>
}
