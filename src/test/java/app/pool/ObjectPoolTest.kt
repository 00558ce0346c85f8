package app.pool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ObjectPoolTest {
    @Test(expected = IllegalArgumentException::class)
    fun sizeMustBePositive() {
        ObjectPool(0)
    }

    @Test
    fun keepsUpToItsSizeAndHandsOutLastInFirst() {
        val pool: Pool = SynchronizedObjectPool(2)
        val a = Any()
        val b = Any()
        assertNull(pool.acquire())
        assertTrue(pool.release(a))
        assertTrue(pool.release(b))
        assertFalse(pool.release(Any()))
        assertSame(b, pool.acquire())
        assertSame(a, pool.acquire())
        assertNull(pool.acquire())
    }

    @Test
    fun refusesAnInstanceAlreadyPooled() {
        val pool = ObjectPool(1)
        val a = Any()
        pool.release(a)
        val error = runCatching { pool.release(a) }.exceptionOrNull()
        assertEquals("Already in the pool!", error?.message)
    }
}
