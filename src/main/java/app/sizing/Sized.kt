/*
 * Contract for types that report their size as an Int.
 */
package app.sizing

interface Sized {
    fun size(): Int
}
