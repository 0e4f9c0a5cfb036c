package datastore

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the suspended state of store.transformAndWrite; result keeps the last value it was resumed
 * with.
 */
internal class TransformAndWriteContinuation<T : Any> constructor(
    private val store: SingleProcessDataStore<T>,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    var `L$0`: SingleProcessDataStore<*>? = null
    var `L$1`: Any? = null
    var `L$2`: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the top bit and keeps the rest: label 2 becomes 0x80000002, which is negative.
        label = label or Int.MIN_VALUE
        return store.transformAndWrite(this, currentCoroutineContext = null, updateLock = null)
    }
}
