@file:OptIn(InternalCoroutinesApi::class)

package app.miridor

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Base of the main-thread dispatchers that also support delays.
 */
internal abstract class HandlerDispatcherBase : MainCoroutineDispatcher(), Delay
