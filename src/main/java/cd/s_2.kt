/*
 * A function type over parameter types P1 to P5 and result R, with no methods declared.
 */
package cd

interface s_2<P1, P2, P3, P4, P5, R> : Function<R>
