package app.miridor

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

internal object MainHandlerFactory {

	@Volatile
	private var choreographer: Choreographer? = null

	/**
	 * Null if creating the main-looper handler throws, so initializing this object does not fail.
	 */
	val dispatcher: HandlerDispatcher? = runCatching {
		createHandler(Looper.getMainLooper())
			.asCoroutineDispatcher()
	}.getOrNull()

	/**
	 * Creates an asynchronous Handler for [looper]: Handler.createAsync on API 28+,
	 * otherwise the hidden async constructor when present.
	 */
	fun createHandler(looper: Looper): Handler {
		if (Build.VERSION.SDK_INT >= 28) {
			val method = Handler::class.java.getDeclaredMethod(
				"createAsync",
				Looper::class.java
			)
			// The method is static, so the receiver is null.
			return method(null, looper) as Handler
		}
		return try {
			val constructor =
				Handler::class.java.getDeclaredConstructor(
					Looper::class.java,
					Handler.Callback::class.java,
					Boolean::class.javaPrimitiveType
				)
			// The callback is null, and true makes the handler asynchronous.
			constructor.newInstance(looper, null, true)
		} catch (e: NoSuchMethodException) {
			// Hidden constructor absent. Fall back to non-async constructor.
			Handler(looper)
		}
	}
}
