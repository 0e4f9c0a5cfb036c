package datastore

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the suspended state of store.handleUpdate; result keeps the value it was last resumed
 * with.
 */
internal class HandleUpdateContinuation<T : Any> constructor(
    private val store: SingleProcessDataStore<T>,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    var `L$0`: Any? = null
    var `L$1`: SingleProcessDataStore<*>? = null
    var `L$2`: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the top bit and keeps the low bits: label 1 becomes 0x80000001, a negative Int.
        label = label or Int.MIN_VALUE
        return store.handleUpdate(update = null, this)
    }
}
