/*
 * Holds the two navigation arguments for the pages fragment, an issue id and a parent activity
 * name, and builds them from a Bundle. Parsing throws IllegalArgumentException when either key is
 * absent or maps to null, checking the issue id first. The parent activity is private but still
 * takes part in equals, hashCode and toString.
 */
package app.pageview4

import android.os.Bundle
import androidx.navigation.NavArgs

class PagesFragmentArgs(val issueId: String, private val parentActivity: String):NavArgs {

    companion object PagesArgsParser {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PagesFragmentArgs {
            return parse(bundle)
        }

        fun parse(bundle: Bundle): PagesFragmentArgs{
            // The class loader is set first, so values are read with this class's loader.
            bundle.setClassLoader(PagesFragmentArgs::class.java.classLoader)
            val hasIssueId = bundle.containsKey("issueId")
            val hasParentActivity = bundle.containsKey("parentActivity")

            if(!hasIssueId) throw IllegalArgumentException("Required argument \"issueId\" is missing and does not have an android:defaultValue")
            val issueId = bundle.getString("issueId") ?: throw IllegalArgumentException("Argument \"issueId\" is marked as non-null but was passed a null value.")
            if(!hasParentActivity) throw IllegalArgumentException("Required argument \"parentActivity\" is missing and does not have an android:defaultValue")
            val parentActivity = bundle.getString("parentActivity") ?: throw IllegalArgumentException("Argument \"parentActivity\" is marked as non-null but was passed a null value.")
            return PagesFragmentArgs(issueId, parentActivity)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PagesFragmentArgs) return false

        if (issueId != other.issueId) return false
        if (parentActivity != other.parentActivity) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is 31 × hash(issueId) + hash(parentActivity), so args equal by both fields hash
        // alike.
        var result = issueId.hashCode()
        result = 31 * result + parentActivity.hashCode()
        return result
    }

    override fun toString(): String {
        return "PagesFragment_Args(issueId=$issueId, parentActivity=$parentActivity)"
    }
}
