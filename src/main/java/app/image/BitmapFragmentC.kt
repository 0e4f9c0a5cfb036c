/*
 * Draws the bitmaps that Clock11ViewModel publishes into the icon view of ClockFragmentBinding.
 * The clock runs from onCreate to onDestroy, and new bitmaps are drawn once the binding exists.
 */
package app.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.clock.binding.ClockFragmentBinding
import viewmodels.Clock11ViewModel

class BitmapFragmentC : BaseFragmentC() {
    private val viewModel by viewModels<Clock11ViewModel>()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return ClockFragmentBinding.inflate(inflater, container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with stopClock in onDestroy, so the clock lives as long as the fragment itself.
        viewModel.startClock()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.stopClock()
    }

    override fun onBindingCreated() {
        // The fragment, not its view, owns this observer; without a binding the safe calls draw
        // nothing.
        viewModel.bitmap.observe(this) {
            // Recycled bitmaps cannot be drawn, so they are skipped
            if (it != null && !it.isRecycled) {
                (binding as ClockFragmentBinding?)?.icon?.setImageBitmap(it)
            }
        }
    }

    override fun onDestroyBinding() {
    }

    companion object {
        const val NO_VALUE = 0
    }
}
