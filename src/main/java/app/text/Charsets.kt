package app.text

import java.nio.charset.Charset

@Suppress("MemberVisibilityCanBePrivate", "UNUSED")
object Charsets {
  /**
   * UTF-8 charset.
   */
  val UTF_8: Charset = Charset.forName("UTF-8")

  /**
   * These names are required on every Java platform, so forName does not throw here.
   */
  init {
    // The other standard charsets are looked up but not kept.
    Charset.forName("UTF-16")
    Charset.forName("UTF-16BE")
    Charset.forName("UTF-16LE")
    Charset.forName("US-ASCII")
    Charset.forName("ISO-8859-1")
  }
}
