package app.text

import app.support.CoroutineLauncher

/**
 * Adds nothing of its own; all behaviour comes from CoroutineLauncher.
 */
open class StringSupport : CoroutineLauncher()
