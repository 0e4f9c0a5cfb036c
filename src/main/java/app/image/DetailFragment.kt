/*
 * Shows clock bitmaps from Clock5ViewModel in the icon of a ClockFragmentBinding. The clock is set
 * up in onCreate and released in onDestroy, and each bitmap the view model emits is copied into
 * the icon.
 */
package app.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.clock.binding.ClockFragmentBinding
import viewmodels.Clock5ViewModel

class DetailFragment : BaseDetailFragment() {

    val viewModel by viewModels<Clock5ViewModel>()

    companion object {
        const val defaultIndex = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.initClock()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
    }

    override fun observeBitmap() {
        // Null or recycled bitmaps are dropped, and a null binding turns the update into a no-op.
        // The observer is bound to this fragment's lifecycle.
        viewModel.bitmap.observe(this) { bitmap ->
            bitmap?.takeIf { !it.isRecycled }
                ?.let {
                    (binding as ClockFragmentBinding?)?.icon?.setImageBitmap(bitmap)
                }
        }
    }

    override fun setupViews() {}

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding =
        ClockFragmentBinding.inflate(inflater, parent)
}
