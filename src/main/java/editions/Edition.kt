package editions

/**
 * An edition of the paper. The key is what EditionPreferences saves; the code names the edition's
 * feed (cdn/public/<code>.json) and is stamped on its issues.
 */
data class Edition(val key: String, val code: String, val name: String)
