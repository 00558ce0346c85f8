/*
 * Fixed-capacity LIFO store: release pushes onto the array top, and acquire pops the most recently
 * released instance. size counts the filled slots, and every slot from size upward holds null.
 */
package app.pool

open class ObjectPool(maxSize: Int) : Pool {
    private val pool: Array<Any?>
    private var size = 0

    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls(maxSize)
    }

    private operator fun contains(o: Any): Boolean {
        for (i in 0 until size) {
            // Matches by identity, so an equal but distinct object does not count as pooled.
            if (pool[i] === o) {
                return true
            }
        }
        return false
    }

    override fun release(instance: Any): Boolean {
        // A repeated release throws IllegalStateException; a full pool returns false and does not
        // keep the instance.
        check(!contains(instance)) { "Already in the pool!" }
        return if (size < pool.size) {
            pool[size] = instance
            size++
            true
        } else {
            false
        }
    }

    override fun acquire(): Any? {
        return if (size > 0) {
            val lastPooledIndex = size - 1
            val instance = pool[lastPooledIndex]
            // Clears the slot so the pool holds no reference to an object it has handed out.
            pool[lastPooledIndex] = null
            size--
            instance
        } else {
            null
        }
    }
}
