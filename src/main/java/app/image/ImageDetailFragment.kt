/*
 * Displays bitmaps emitted by a clock view model in the icon view of an inflated clock layout. The
 * clock runs from onCreate until onDestroy, and observeData forwards each emitted bitmap.
 */
package app.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.clock.binding.ClockFragmentBinding
import viewmodels.Clock9RomanViewModel

class ImageDetailFragment : BaseImageDetailFragment() {
    companion object { const val INITIAL_INDEX = 0 }

    private val viewModel: Clock9RomanViewModel by viewModels()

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
        // Null or recycled bitmaps are dropped, since drawing a recycled one throws. A null
        // binding also skips the frame.
        viewModel.bitmapLiveData.observe(this) { bitmap ->
            bitmap?.takeIf { !it.isRecycled }?.let {
                (binding as ClockFragmentBinding?)?.icon?.setImageBitmap(it)
            }
        }
    }
}
