package bookmark.model

/** One row of the bookmarks list: a publication header, a category separator or a bookmark. */
data class BookmarkItem(
    val isSeparator: Boolean,
    val label: String?,
    val bookmark: Bookmark?,
    val isHeader: Boolean,
    val title: String? = null
)
