/*
 * A function type over parameter types P1 to P7 and result R, with no methods declared.
 */
package cd

interface u_2<P1, P2, P3, P4, P5, P6, P7, R> : Function<R>
