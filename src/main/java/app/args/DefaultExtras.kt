package app.args

/**
 * Starts from a copy of the entries in initialExtras, which defaults to Extras.Empty.
 */
class DefaultExtras constructor(initialExtras: Extras = Extras.Empty) : Extras() {

    init {
        map.putAll(initialExtras.map)
    }
}
