/*
 * Hands out reusable slots from a growable array under a lock and takes them back, counting how
 * many are in use. allocate grows the array when it is full, then scans round-robin from nextIndex
 * until a slot accepts tryAllocate. free takes the continuations the slot collected and resumes
 * them outside the lock. An optional subscription counter is adjusted after each change, also
 * outside the lock.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.flow

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

public abstract class SlotAllocator<S : Slot<*>> {

	protected var _allocatedCount = 0
		private set


	private var subscriptionCount: MutableStateFlow<Int>? = null
	protected var slots: Array<S?>? = null
		private set

	private var nextIndex = 0

	protected fun allocate(): S {
		val subscriptionCountValue: MutableStateFlow<Int>?
		val nextSlot = synchronized(this) {
			var slots = slots
			when {
				slots == null -> {
					slots = createSlotArray(2)
					this.slots = slots
				}
				// When every slot is taken the array doubles, for example from 2 to 4, leaving
				// null entries that the scan below fills with new slots.
				_allocatedCount >= slots.size -> {
					slots = slots.copyOf(slots.size * 2)
					this.slots = slots
				}
				else -> {
				}
			}
			var index = nextIndex
			var slot: S
			// Searches round-robin from the last position for a slot that can be taken
			do {
				val existing = slots[index]
				if (existing == null) {
					slot = createSlot()
					slots[index] = slot
				} else {
					slot = existing
				}
				if (++index >= slots.size) {
					index = 0
				}
			} while (!(slot as Slot<Any?>).tryAllocate(this))
			nextIndex = index
			_allocatedCount = _allocatedCount + 1
			subscriptionCountValue = subscriptionCount
			slot
		}
		subscriptionCountValue?.update { it + 1 }
		return nextSlot
	}



	protected abstract fun createSlot(): S

	protected abstract fun createSlotArray(size: Int): Array<S?>

	protected fun free(s: S) {
		val cs: Array<Continuation<Any?>?>
		val subscriptionCountValue: MutableStateFlow<Int>?
		synchronized(this) {
					_allocatedCount--
					subscriptionCountValue = subscriptionCount
					// Once nothing is allocated, the next scan starts again from the first slot.
					if (_allocatedCount == 0) nextIndex = 0
			cs = s.collectContinuations(this)
		}
		// Resuming after the lock is released keeps resumed code from running while this allocator
		// is locked.
		for (c in cs) c?.resume(Unit)
		subscriptionCountValue?.update { it - 1 }
	}
}
