package app.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.di.AppComponent
import holder.ComponentHolder
import repository.CommonRepository

/**
 * A screen built from one view binding: [inflateBinding] makes it, then [bindListeners] and
 * [updateViews] run once the view exists. Its dependencies come from the app's graph on attach
 * (the settings screen's commonRepository).
 */
abstract class BaseFragment<T : ViewBinding> : Fragment() {
    private var viewBinding: T? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Reading it outside that span throws
     * NullPointerException.
     */
    val binding: T get() = viewBinding!!

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): T
    abstract fun bindListeners()
    abstract fun updateViews()

    /** Runs after the views' saved state is back. */
    open fun onViewStateRestored() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The application context must be a ComponentHolder holding an AppComponent, and this must
        // be a SettingsFragment, or attach throws ClassCastException.
        val graph = (context.applicationContext as ComponentHolder).component as AppComponent
        (this as SettingsFragment).commonRepository = graph.dependencies.get() as CommonRepository
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateBinding(inflater, container).also { viewBinding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are bound before updateViews fills the views.
        bindListeners()
        updateViews()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Calls the no-argument hook, not itself: the two overloads differ only by the Bundle.
        onViewStateRestored()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    /** The toolbar's one item closes the screen, as Back does. */
    fun onMenuItemClick(item: MenuItem): Boolean {
        requireActivity().onBackPressed()
        return true
    }

    fun finishActivity() = requireActivity().finish()
}
