/*
 * Holds the fixed list of editions; with two entries hasMultipleEditions is true, and fromKey
 * never returns null because the list is not empty.
 */
package editions

object EditionFactory {

    val editions = listOf(
        Edition("nhd", "nhd", "NHD"),
        Edition("nhd_regio", "nhd_regio", "NHD Regio")
    )

    fun hasMultipleEditions(): Boolean = editions.size > 1

    /**
     * An unknown or null key gives the first edition.
     */
    fun fromKey(key: String?): Edition = editions.firstOrNull { it.key == key } ?: editions.first()
}
