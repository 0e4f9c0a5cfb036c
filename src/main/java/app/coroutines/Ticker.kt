package app.coroutines

import kotlinx.coroutines.delay

/** The beat of the widget service's loop. */
object Ticker {
    /** Waits for the next tick, one second on. */
    suspend fun tick() = delay(1000L)
}
