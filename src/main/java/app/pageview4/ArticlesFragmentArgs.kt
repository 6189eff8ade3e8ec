/*
 * Holds the two navigation arguments for the articles fragment, an issue id and a parent activity
 * name, and builds them from a Bundle. Parsing fails with IllegalArgumentException when either key
 * is missing or holds null; the issue id is checked first. Equality and hash code cover both
 * values.
 */
package app.pageview4

import android.os.Bundle
import androidx.navigation.NavArgs

class ArticlesFragmentArgs(val issueId: String, val parentActivity: String): NavArgs {

    companion object ArticlesArgsParser {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ArticlesFragmentArgs {
            return parse(bundle)
        }

        fun parse(bundle: Bundle): ArticlesFragmentArgs{
            // Sets the class loader before any value is read from the bundle.
            bundle.setClassLoader(ArticlesFragmentArgs::class.java.classLoader)
            val hasIssueId = bundle.containsKey("issueId")
            val hasParentActivity = bundle.containsKey("parentActivity")

            if(!hasIssueId) throw IllegalArgumentException("Required argument \"issueId\" is missing and does not have an android:defaultValue")
            val issueId = bundle.getString("issueId") ?: throw IllegalArgumentException("Argument \"issueId\" is marked as non-null but was passed a null value.")
            if(!hasParentActivity) throw IllegalArgumentException("Required argument \"parentActivity\" is missing and does not have an android:defaultValue")
            val parentActivity = bundle.getString("parentActivity") ?: throw IllegalArgumentException("Argument \"parentActivity\" is marked as non-null but was passed a null value.")
            return ArticlesFragmentArgs(issueId, parentActivity)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticlesFragmentArgs) return false

        if (issueId != other.issueId) return false
        if (parentActivity != other.parentActivity) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both fields as 31 × hash(issueId) + hash(parentActivity), matching equals,
        // which compares the same two fields.
        var result = issueId.hashCode()
        result = 31 * result + parentActivity.hashCode()
        return result
    }

    override fun toString(): String {
        return "ArticlesFragment_Args(issueId=$issueId, parentActivity=$parentActivity)"
    }
}
