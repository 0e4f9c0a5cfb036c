/*
 * A one-parameter function type: i(p1) takes a P1 and returns R.
 */
package cd

interface l_2<P1, R> : Function<R> {
    fun i(p1: P1): R
}
