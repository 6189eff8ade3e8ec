/*
 * Turns on animation of child size and position changes in a container.
 */
package widgets

import android.animation.LayoutTransition
import android.view.ViewGroup

/**
 * Animates the size and position changes of a container's children, such as a button whose text
 * grows when a date is filled in.
 */
object LayoutTransitions {

    fun animateLayoutChanges(container: ViewGroup) {
        // An existing transition is reused so its other settings stay; a new one is created and
        // installed only when the container has none.
        val transition = container.layoutTransition ?: LayoutTransition().also { container.layoutTransition = it }
        transition.enableTransitionType(LayoutTransition.CHANGING)
    }
}
