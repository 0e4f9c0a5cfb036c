package converter

import datastore.Converter
import datastore.ConverterInput
import java.io.IOException

/** Converter that delegates to the given function. */
class ConverterWrapper<T>(
    private val converter: (input: ConverterInput) -> T
) : Converter<T> {

    /**
     * Declares IOException for Java callers; whatever the function throws passes through
     * unwrapped.
     */
    @Throws(IOException::class)
    override fun convert(input: ConverterInput) = converter(input)
}
