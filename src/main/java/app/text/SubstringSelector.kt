/*
 * Returns the text between an inclusive IntRange's first and last indices.
 */
package app.text


class SubstringSelector(text: String) : (IntRange) -> String {
  val text: CharSequence = text

  override operator fun invoke(range: IntRange): String {
    return text.subSequence(range.first, range.last + 1).toString()
  }
}
