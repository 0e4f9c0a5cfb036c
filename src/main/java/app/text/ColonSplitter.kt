package app.text

import java.io.Serializable
import java.util.regex.Matcher
import java.util.regex.Pattern

class ColonSplitter : Serializable {
  val pattern: Pattern = Pattern.compile(":")

  /**
   * Splits the given input sequence around matches of this pattern.
   *
   * The list returned by this method contains each substring of the input sequence that is
   * terminated by another subsequence that matches this pattern or is terminated by the end of
   * the input sequence. The substrings in the list are in the order in which they occur in the
   * input. If this pattern does not match any subsequence of the input then the resulting list
   * has just one element, namely the input sequence in string form.
   *
   * @param   input
   * The character sequence to be split
   *
   * @return  The list of strings computed by splitting the input
   * around matches of this pattern
   */
  fun split(input: String): List<String> {
    val list: ArrayList<String>
    val matcher: Matcher?

    var arraySize = 10

    matcher = this.pattern.matcher(input)

    // If no match was found, return the input as the only element
    if (!matcher.find()) {
      // This also covers empty input, which yields a one-element list.
      return listOf(input.toString())
    }

    // Construct ArrayList of substrings.
    list = ArrayList(arraySize)

    var index = 0
    val inputLength: Int = input.length
    do {
      // Add substring to array list
      list.add(input.subSequence(index, matcher.start()).toString())
      // Move beyond this match
      index = matcher.end()
    } while (matcher.find())

    // Add remaining segment
    list.add(input.subSequence(index, inputLength).toString())
    // Empty pieces are kept, including a trailing one: "a::b:" gives ["a", "", "b", ""], unlike
    // String.split, which drops trailing empties.
    return list
  }

  override fun toString(): String {
    return pattern.toString()
  }
}
