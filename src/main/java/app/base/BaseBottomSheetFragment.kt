/*
 * Gives bottom-sheet dialogs a fixed setup order. onCreateView asks the subclass for its binding
 * and returns that binding's root. onViewCreated then calls setupViews, setupListeners and
 * setupObservers, in that order, so listeners and observers can rely on views that are already set
 * up. showProgress adds a spinner straight onto the binding's root.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet that builds its view from a binding, then sets up views, listeners and observers. */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and never cleared, so reading it before the first onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewBinding
    private var progress: ProgressBar? = null

    abstract fun setupListeners()
    abstract fun setupObservers()
    abstract fun setupViews()
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupListeners()
        setupObservers()
    }

    /**
     * Adds a spinner only on the first call; later calls find progress set and do nothing. The
     * root must be a ViewGroup, or the cast throws ClassCastException.
     */
    fun showProgress() {
        if (progress == null) {
            progress = ProgressBar(requireContext()).also { (binding.root as ViewGroup).addView(it) }
        }
    }
}
