package app.miridor

import app.coroutines.Delay
import app.coroutines.MainCoroutineDispatcher

/**
 * Base of the main-thread dispatchers that also support delays.
 */
internal abstract class HandlerDispatcherBase : MainCoroutineDispatcher(), Delay
