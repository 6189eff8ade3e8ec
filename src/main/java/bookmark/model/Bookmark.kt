/*
 * Immutable bookmark row with a secondary constructor for rows not yet stored, plus read-only
 * aliases the list code uses for grouping, title and image.
 */
package bookmark.model

/**
 * One row of the BookmarkData table: a bookmarked page or article of an issue. [type] is the
 * LayoutType ordinal, [refId] the page's or article's id, [thumbPath] the thumbnail file.
 */
data class Bookmark(
    val id: Int,
    val type: Int?,
    val issueId: String?,
    val refId: String?,
    val title: String?,
    val subTitle: String?,
    val date: Long?,
    val pageNumber: String?,
    val thumbImageName: String?,
    val dateString: String?,
    val publicationName: String?,
    val issueName: String?,
    val issueURL: String?,
    val thumbPath: String?
) {
    /** A new bookmark: id 0 lets SQLite give it the next row id. */
    constructor(
        type: Int?, issueId: String?, refId: String?, title: String?, subTitle: String?, date: Long?,
        pageNumber: String?, thumbImageName: String?, dateString: String?, publicationName: String?,
        issueName: String?, issueURL: String?, thumbPath: String?
    ) : this(0, type, issueId, refId, title, subTitle, date, pageNumber, thumbImageName, dateString,
        publicationName, issueName, issueURL, thumbPath)

    /** The list groups a publication's bookmarks by issue, under the issue's date. */
    val categoryName: String?
        get() = dateString

    /**
     * These aliases are declared in the body, so equals, hashCode and copy ignore them. Equality
     * does include id, so a stored copy differs from its id-0 original.
     */
    val name: String?
        get() = title

    val imagePath: String?
        get() = thumbPath
}
