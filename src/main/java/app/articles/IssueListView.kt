/*
 * A ListView whose scroll offset override returns the superclass value unchanged.
 */
package app.articles

import android.content.Context
import android.widget.ListView

class IssueListView(context: Context) : ListView(context) {
    override fun computeVerticalScrollOffset(): Int {
        return super.computeVerticalScrollOffset()
    }
}
