package cd

/**
 * Three-parameter function type whose g() takes an od.c_2 and two untyped arguments.
 */
interface q_2<P1, P2, P3, R> : rc.a_2<R> {
    fun g(c: od.c_2<*>, p1: Any?, p2: Any?): Any?
}
