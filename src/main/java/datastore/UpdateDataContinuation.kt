package datastore

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the suspended state of api.updateData; result stores the value passed on each resume.
 */
internal class UpdateDataContinuation<T : Any>(
    private val api: Api<T>,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    var `L$0`: Any? = null
    var `L$1`: Any? = null
    var `L$2`: Any? = null
    var `L$3`: Any? = null
    var `L$4`: SingleProcessDataStore<*>? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the sign bit without touching the low bits: label 3 becomes 0x80000003.
        label = label or Int.MIN_VALUE
        return api.updateData(transform = null, this)
    }
}
