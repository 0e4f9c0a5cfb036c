/*
 * Feeds bitmaps from a clock view model into the icon view of a clock fragment binding. The clock
 * starts in onCreate and stops in onDestroy, so updates span the fragment's lifetime rather than
 * only its view's.
 */
package app.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.clock.binding.ClockFragmentBinding
import viewmodels.Clock7ViewModel

class ImageSlideFragment : BaseImageSlideFragment() {
    companion object {
        const val INITIAL_INDEX = 0
    }

    private val viewModel: Clock7ViewModel by viewModels()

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
        viewModel.bitmapLiveData.observe(this) { bitmap ->
            bitmap?.let {
                // Frames whose bitmap is already recycled are skipped, because drawing one would
                // throw.
                if (!it.isRecycled) {
                    // A null binding casts to null, and the safe call below then drops the frame.
                    val viewBinding: ClockFragmentBinding? = binding as ClockFragmentBinding?
                    viewBinding?.icon?.let {
                        it.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }
}
