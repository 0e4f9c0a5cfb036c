package cd

/**
 * Three-parameter function type whose g() takes a FlowCollector and two untyped arguments.
 */
interface q_2<P1, P2, P3, R> : Function<R> {
    fun g(c: kotlinx.coroutines.flow.FlowCollector<*>, p1: Any?, p2: Any?): Any?
}
