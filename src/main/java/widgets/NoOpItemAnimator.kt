package widgets

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Every animate method returns false, so no animation is ever pending and views jump straight to
 * their final state.
 */
class NoOpItemAnimator : SimpleItemAnimator() {
    override fun p(): Boolean {
        return false
    }

    override fun j(item: RecyclerView.ViewHolder) {
    }

    override fun x(holder: RecyclerView.ViewHolder): Boolean {
        B(holder)

        return false
    }

    override fun A(holder: RecyclerView.ViewHolder): Boolean {
        H(holder)

        return false
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        F(holder)
        return false
    }

    /**
     * Both holders are handed on, the old one flagged true and the new one false.
     */
    override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Boolean {
        D(oldHolder, true)
        D(newHolder, false)
        return false
    }

    override fun k() {
    }

    override fun v() {
    }
}
