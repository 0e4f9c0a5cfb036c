package app.text

@Suppress("FunctionName", "unused")
open class StringUtils {
  companion object {
    // ************ Common string utilities ****************

    /**
     * `true` if the string is empty or consists of whitespace characters only.
     *
     * Examples:
     *
     * ```
     * "".isBlank() == true
     * "  ".isBlank() == true
     * "\u3000".isBlank() == true  // U+3000 is a whitespace character
     * "a".isBlank() == false
     * ```
     */
    fun isBlank(text: String): Boolean {
      // Empty text never enters the loop, so it counts as blank.
      var blank = true
      text.forEach {
        if (!it.isWhitespace()) {
          blank = false
          return@forEach
        }
      }
      return blank
    }

    fun regionMatchesImpl(
      otherOffset: Int,
      length: Int,
      text: String,
      other: String,
      ignoreCase: Boolean
    ): Boolean {
      // Compares text from index 0 with other from otherOffset: text "abc", other "xabcx",
      // otherOffset 1, length 3 gives true.
      return text.regionMatches(0,
          other, otherOffset, length, ignoreCase)
    }

    /**
     * Replaces every occurrence, not only the first.
     */
    fun replace(text: String, oldValue: String, newValue: String): String =
        text.replace(oldValue, newValue)
  }
}
