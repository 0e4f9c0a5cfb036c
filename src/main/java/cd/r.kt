/*
 * A function type over parameter types P1 to P4 and result R, with no methods declared.
 */
package cd

interface r<P1, P2, P3, P4, R> : Function<R>
