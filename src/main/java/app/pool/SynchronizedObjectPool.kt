/*
 * Runs each release and acquire under one private lock, so concurrent calls cannot interleave
 * their updates to the shared array and count.
 */
package app.pool

class SynchronizedObjectPool(maxSize: Int) : ObjectPool(maxSize) {
    private val lock = Object()

    override fun release(instance: Any): Boolean {
        synchronized(lock) { return super.release(instance) }
    }

    override fun acquire(): Any? {
        synchronized(lock) { return super.acquire() }
    }
}
