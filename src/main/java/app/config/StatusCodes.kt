/*
 * Holds a fixed set of allowed status codes, read through getStatuses.
 */
package app.config

abstract class StatusCodes {

    companion object {
        private val allowedStatuses = setOf(7, 20)
        private val defaultVersion = 1

        fun getStatuses(): Set<Int> = allowedStatuses
    }
}
