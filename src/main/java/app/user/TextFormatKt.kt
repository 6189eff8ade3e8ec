/*
 * Formats display text by turning each underscore into a space, so "a_b" becomes "a b".
 */
package app.user

fun String.formatText(): String {
    return replaceUnderscores()
}

private fun String.replaceUnderscores(): String {
    return this.replace("_", " ")
}
