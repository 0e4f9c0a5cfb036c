package y6

import config.ClockSettings
import java.text.DecimalFormatSymbols
import java.util.Locale

object ContextUtil {
    /** [text] with its digits written as the default locale writes them; other characters stay. */
    @Suppress("UNUSED_PARAMETER")
    fun localize(settings: ClockSettings, text: String): String {
        val zero = DecimalFormatSymbols.getInstance(Locale.getDefault()).zeroDigit
        // Locales that write ASCII digits get the text back unchanged.
        if (zero == '0') return text
        // Each digit is offset from the locale's zero, which takes its ten digits as consecutive
        // code points.
        return text.map { if (it in '0'..'9') zero + (it - '0') else it }.joinToString("")
    }
}
