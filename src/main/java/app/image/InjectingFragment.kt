package app.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import app.clock.binding.ClockFragmentBinding
import app.di.ViewModelFactory

/**
 * Root of the clock-preview fragments: its view models come from the app's graph, and it keeps the
 * binding of its view while the view exists.
 */
abstract class InjectingFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever there is no view.
     * Do not hold it past that.
     */
    var binding: ViewBinding? = null

    /**
     * Lazy because requireContext throws before attach. The factory is built on the first
     * view-model request and then reused.
     */
    private val factory by lazy { ViewModelFactory.of(requireContext()) }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() = factory

    protected abstract fun inflateView(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateView(inflater, container).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

/** Previews that start their clock with the fragment and hear of each binding's life. */
abstract class BaseFragment : InjectingFragment() {
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding
    abstract fun onBindingCreated()
    abstract fun onDestroyBinding()

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?) = createBinding(inflater, container)

    /**
     * onBindingCreated sees the binding that onCreateView has already set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onBindingCreated()
    }

    /**
     * onDestroyBinding runs before super, whose override nulls binding, so the hook can still
     * reach its views.
     */
    override fun onDestroyView() {
        onDestroyBinding()
        super.onDestroyView()
    }
}

/** Previews that set up their views, then observe the clock's bitmap. */
abstract class BaseImageFragment : InjectingFragment() {
    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding
    abstract fun setupViews()
    abstract fun observeBitmap()

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?) = createBinding(inflater, container)

    /**
     * Views are set up before observing, so the first emission finds them ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeBitmap()
    }
}

/** Previews that inflate through a two-argument onCreateView, then set up views and observe data. */
abstract class BaseImageViewerFragment : InjectingFragment() {
    /**
     * Not an override of Fragment.onCreateView: it has two parameters and returns the binding.
     */
    abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): ViewBinding
    abstract fun initViews()
    abstract fun observeData()

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?) = onCreateView(inflater, container)

    /**
     * Views first, then observers, so the first data arrives at ready views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeData()
    }
}

// The previews name their bases after themselves; each is one of the three shapes above.
typealias BaseFragmentB = BaseFragment
/**
 * Aliases only: each name is the same class, not a subclass.
 */
typealias BaseFragmentC = BaseFragment
typealias BaseFragmentD = BaseFragment
typealias BaseDetailFragment = BaseImageFragment
typealias BasePreviewFragment = BaseImageFragment
typealias BaseThumbnailFragment = BaseImageFragment
typealias BaseImageDetailFragment = BaseImageViewerFragment
typealias BaseImageGridFragment = BaseImageViewerFragment
typealias BaseImageSlideFragment = BaseImageViewerFragment

/** The previews call the clock image `icon`; the binding names it after its id. */
val ClockFragmentBinding.icon: AppCompatImageView get() = ivClock
