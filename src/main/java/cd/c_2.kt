/*
 * A function type over parameter types P1 to P11 and result R; it declares no methods.
 */
package cd

interface c_2<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R> : Function<R>
