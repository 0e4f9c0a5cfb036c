/*
 * A function type over parameter types P1 to P6 and result R, with no methods declared.
 */
package cd

interface t_2<P1, P2, P3, P4, P5, P6, R> : Function<R>
