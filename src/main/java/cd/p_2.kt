/*
 * A two-parameter function type: k(p1, p2) takes a P1 and a P2 and returns R.
 */
package cd

interface p_2<P1, P2, R> : Function<R> {
    fun k(p1: P1, p2: P2): R
}
