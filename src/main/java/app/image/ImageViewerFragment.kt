/*
 * Shows bitmaps from a clock view model in a clock layout's icon view. onCreate and onDestroy
 * bracket the clock's run. Between them, observeData sets each new bitmap while the fragment is at
 * least started.
 */
package app.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.clock.binding.ClockFragmentBinding
import viewmodels.Clock6ViewModel

class ImageViewerFragment : BaseImageViewerFragment() {
    companion object {
        const val INITIAL_INDEX = 0
    }

    private val viewModel: Clock6ViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.startClock()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.stopClock()
    }

    override fun initViews() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return ClockFragmentBinding.inflate(inflater, container, false)
    }

    override fun observeData() {
        // Null bitmaps are skipped, and so are recycled ones, since a recycled bitmap cannot be
        // drawn.
        viewModel.bitmapLiveData.observe(this) { bitmap ->
            bitmap?.let {
                if (!it.isRecycled) {
                    // With no binding present, this is null and the rest of the chain does
                    // nothing.
                    val viewBinding: ClockFragmentBinding? = binding as ClockFragmentBinding?
                    viewBinding?.icon?.let {
                        it.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }
}
