package app.pool

class SynchronizedObjectPool(maxSize: Int) : ObjectPool(maxSize) {
    /**
     * A private lock means outside code can never hold the monitor that guards the pool.
     */
    private val `object` = Object()

    override fun release(instance: Any): Boolean {
        synchronized(`object`) { return super.release(instance) }
    }

    override fun acquire(): Any? {
        synchronized(`object`) { return super.acquire() }
    }
}
