/*
 * Renders clock frames from a view model into the icon of a clock layout binding. onCreate starts
 * the clock, onDestroy stops it, and observeData relays every emitted bitmap.
 */
package app.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.clock.binding.ClockFragmentBinding
import viewmodels.Clock8MinimalViewModel

class ImageGridFragment : BaseImageGridFragment() {
    companion object { const val INITIAL_INDEX = 0 }

    private val viewModel: Clock8MinimalViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.startClock()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.stopClock()
    }

    override fun initViews() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return ClockFragmentBinding.inflate(inflater, container, false)
    }

    override fun observeData() {
        // The fragment itself is the lifecycle owner here. A bitmap that is null or already
        // recycled is ignored, as is any frame arriving while binding is null.
        viewModel.bitmapLiveData.observe(this) { bitmap ->
            bitmap?.takeIf { !it.isRecycled }?.let {
                (binding as ClockFragmentBinding?)?.icon?.setImageBitmap(it)
            }
        }
    }
}
