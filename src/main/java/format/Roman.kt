package format

/**
 * Largest value first. With no L, only 1-39 can be written. 14 gives X then IV.
 */
private val numerals = listOf(10 to "X", 9 to "IX", 5 to "V", 4 to "IV", 1 to "I")

/** The Roman face's hour label: "12" gives "XII". Text that is not a number from 1 to 39 stays. */
fun String.toRoman(): String {
    // Anything else, such as "0", "40" or "12a", comes back unchanged.
    var n = toIntOrNull()?.takeIf { it in 1..39 } ?: return this
    return buildString {
        for ((value, numeral) in numerals) while (n >= value) { append(numeral); n -= value }
    }
}
