package app.func

/** A function of one argument: Kotlin's own Function1 under the name the app's text helpers use. */
typealias Func1<P, R> = (P) -> R
