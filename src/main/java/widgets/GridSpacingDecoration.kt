/*
 * Adds offsets around grid items so that columns get equal spacing, giving zero offsets to the
 * first headerCount adapter positions.
 */
package widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private val spanCount: Int,
                            private val spacing: Int,
                            private val includeEdge: Boolean,
                            private val headerCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view being removed has NO_POSITION, which is -1, so it also falls into the zero-offset
        // branch.
        val position = parent.getChildAdapterPosition(view) - headerCount

        if (position >= 0) {
            val column = position % spanCount

            if (includeEdge) {
                // With spanCount 3 and spacing 30, columns get left/right offsets of 30/10, 20/20
                // and 10/30, so the outer edges and the gaps between columns all come to 30.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount

                if (position < spanCount) {
                    outRect.top = spacing
                }
                outRect.bottom = spacing
            } else {
                // For the same values, columns get 0/20, 10/10 and 20/0, so the outer edges get
                // nothing and the inner gaps stay 30.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing
                }
            }
        } else {
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
        }
    }
}
