/*
 * Marks one throwable as suppressed by another through reflection, using an addSuppressed method
 * looked up once when the holder object first loads; if no such method is found, suppress does
 * nothing.
 */
package exceptions

import java.lang.reflect.Method

public open class SuppressingHelper {
    public open fun suppress(cause: Throwable, exception: Throwable) {
        AddSuppressedHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    public object AddSuppressedHolder {
        @JvmField
        public val addSuppressedMethod: Method? = Throwable::class.java.methods
            .firstOrNull {
                it.name == "addSuppressed" &&
                    it.parameterTypes.singleOrNull() == Throwable::class.java
            }

        init {
            // The lookup result is not kept.
            Throwable::class.java.methods.firstOrNull {
                it.name == "getSuppressed"
            }
        }
    }
}
