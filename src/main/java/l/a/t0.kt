/*
 * A node bound to job h. Its g() swaps the job's state from this node to v0.g by compare-and-set,
 * and retries while the state keeps changing.
 */
package l.a

internal abstract class t0<out J : r0>(
        @JvmField val h: J
) : q_2(), d0, m0 {
    override fun g() {
        @Suppress("UNCHECKED_CAST")
        val job = h as u0
        while (true) {
            val state = job.s()
            if (state !is t0<*>) {
                if (state is m0 && state.b() != null) j()
                return
            }
            if (state != this) return
            if (u0.e.compareAndSet(job, state, v0.g)) return
        }
    }

    override fun a(): Boolean = true
    override fun b(): y0? = null
}
