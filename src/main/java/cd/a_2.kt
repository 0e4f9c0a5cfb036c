/*
 * Declares a function type with no parameters; a() returns R.
 */
package cd

interface a_2<R> : Function<R> {
    fun a(): R
}
