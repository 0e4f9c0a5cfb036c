/*
 * Callback that receives an ad event as an integer ad type.
 */
package callback

interface AdResultListener {

    fun onEvent(adType: Int)
}
