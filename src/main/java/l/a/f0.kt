/*
 * Keeps a use count f in which each unconfined holder adds 2^32 and each other holder adds 1. Once
 * any non-unconfined increment has been made, shutdown runs whenever a decrement leaves f at zero
 * or below. It also owns a lazily created ring buffer of b0 tasks whose capacity must stay a power
 * of two. g0 appends tasks to it and j0 runs them one at a time from the head.
 */
package l.a

import l.a.a.b

abstract class f0 : t_2() {

    @JvmField
    var f: Long = 0L

    @JvmField
    var g: Boolean = false

    @JvmField
    var h_2: b<b0<*>>? = null

    fun e0(unconfined: Boolean) {
        f -= f0(unconfined)
        if (f > 0) return
        if (g) shutdown()
    }

    open fun shutdown() {
    }

    fun g0(task: b0<*>) {
        val queue = h_2 ?: b<b0<*>>().also { h_2 = it }
        // Append at the tail of the ring buffer; double its capacity once tail meets head
        val elements = queue.a
        val tail = queue.c
        elements[tail] = task
        queue.c = (tail + 1) and (elements.size - 1)
        val head = queue.b
        if (queue.c == head) {
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(newElements, startIndex = head)
            val oldElements = queue.a
            val oldHead = queue.b
            // Example: capacity 4 is full with head 2; old slots 2..3 move to new slots 0..1, then
            // old slots 0..1 move to slots 2..3, giving head 0 and tail 4 in a ring of 8.
            oldElements.copyInto(newElements, destinationOffset = oldElements.size - oldHead, endIndex = oldHead)
            queue.a = newElements
            queue.b = 0
            queue.c = size
        }
    }

    fun h0(unconfined: Boolean) {
        f += f0(unconfined)
        if (!unconfined) g = true
    }

    fun i0(): Boolean  {
        // This is true once any unconfined increment is counted, because a non-unconfined one adds
        // only 1.
        return f >= f0(true)
    }

    fun j0(): Boolean {
        val queue = h_2 ?: return false
        // Take the element at the head of the ring buffer, if any
        val head = queue.b
        var element: Any? = null
        if (head != queue.c) {
            val elements = queue.a
            element = elements[head]
            elements[head] = null
            queue.b = (head + 1) and (elements.size - 1)
            if (element == null) {
                throw TypeCastException("null cannot be cast to non-null type T")
            }
        }
        val task = element as b0<*>?
        if (task != null) {
            task.run()
            return true
        }
        return false
    }

    fun f0(unconfined: Boolean): Long {
        return if (unconfined) 1L shl 32 else 1
    }
}
