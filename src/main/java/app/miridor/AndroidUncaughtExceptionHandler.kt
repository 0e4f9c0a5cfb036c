/*
 * Coroutine exception handler that does work only on API 26–27, where it calls the handler
 * returned by a static Thread method found through reflection; on other API levels it does
 * nothing.
 */
package app.miridor

import android.os.Build
import kotlinx.coroutines.CoroutineExceptionHandler
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * On API 26-27 forwards the exception to the platform's hidden pre-handler,
 * which is looked up once by reflection and cached.
 */
internal class AndroidUncaughtExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Starts as this object itself, meaning the lookup has not run yet; afterwards it holds the
     * found Method or null, so a failed lookup is remembered rather than retried.
     */
    @Volatile
    private var _preHandler: Any? = this

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Build.VERSION.SDK_INT in 26..27) {
            val getUncaughtExceptionPreHandler = _preHandler.let {
                // Any value other than the marker, null included, is the cached lookup result.
                if (it !== this) return@let it as Method?
                runCatching {
                    Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
                }.getOrNull().let {
                    // Only a public static method is kept, because it is later invoked with a null
                    // receiver.
                    if (it != null && Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers)) it
                    else null
                }.also {
                    _preHandler = it
                }
            }
            (getUncaughtExceptionPreHandler?.invoke(null) as? Thread.UncaughtExceptionHandler)
                ?.uncaughtException(Thread.currentThread(), exception)
        }
    }

}
