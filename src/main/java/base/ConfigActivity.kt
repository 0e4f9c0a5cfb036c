/*
 * Widget configuration screens extend ConfigActivity through one of four abstract families. Each
 * family only renames the base's four hooks (repository, binding, setup, start) and exposes
 * viewBinding under its own accessor. On create, the base injects the screen, marks the result
 * cancelled, reads the widget id, inflates the family's binding, sets it as content and runs the
 * setup hook; every start runs the start hook. AdLoader4, reached under many alias names, asks a
 * screen for its repository's ad controller and fills that screen's frAdView with a banner.
 */
package base

import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.di.AppInjector
import app.di.ViewModelFactory
import app.settings.SettingsFragment
import com.prilavex.analoggalaxyclock.R
import com.prilavex.analoggalaxyclock.ui.widgetconfig.*
import holder.ComponentHolder
import repository.CommonRepository

/**
 * Root of the widget configuration screens' four base families: injects the screen from the app's
 * graph, reads the widget id it was opened for (null when absent or invalid), answers
 * RESULT_CANCELED until the screen sets RESULT_OK, shows the screen's binding, calls the screen's
 * setup hook once and its start hook on every start. Its view models come from the graph.
 */
abstract class ConfigActivity<VB : ViewBinding> : AppCompatActivity() {
    /**
     * Null before onCreate, and also when the intent lacks the id or carries INVALID_APPWIDGET_ID,
     * so screens must check it before touching a widget.
     */
    var appWidgetId: Int? = null
    /**
     * Set in onCreate from makeBinding; reading it, or any family's binding accessor, earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: VB
    /**
     * Created on first request and reused for the rest of the activity's life.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory by lazy { ViewModelFactory.of(this) }

    abstract fun repo(): CommonRepository
    abstract fun makeBinding(): VB
    abstract fun setUpScreen()
    abstract fun startScreen()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so injected members are filled before any restored fragment
        // may read them; the application must be a ComponentHolder whose component is an
        // AppInjector, or the casts throw.
        inject((application as ComponentHolder).component as AppInjector)
        super.onCreate(savedInstanceState)
        // Set first so that leaving before a screen sets RESULT_OK tells the host the widget was
        // not configured.
        setResult(RESULT_CANCELED)
        // Example: with no extra the default INVALID_APPWIDGET_ID (0) comes back and takeIf turns
        // it into null; an extra of 42 stays 42.
        appWidgetId = intent.getIntExtra(EXTRA_APPWIDGET_ID, INVALID_APPWIDGET_ID).takeIf { it != INVALID_APPWIDGET_ID }
        viewBinding = makeBinding()
        setContentView(viewBinding.root)
        // Last, so the setup hook can find views in the content view just set.
        setUpScreen()
    }

    override fun onStart() {
        super.onStart()
        startScreen()
    }

    /** Shows the settings screen over this one; back returns here. */
    fun openSettings() {
        // Adds rather than replaces, so this screen stays underneath; commit runs later and throws
        // if called after the state is saved.
        supportFragmentManager.beginTransaction().add(android.R.id.content, SettingsFragment()).addToBackStack(null).commit()
    }

    /**
     * Picks the graph method by runtime class; any other subclass falls to the else branch and is
     * not injected.
     */
    private fun inject(graph: AppInjector) = when (this) {
        is WidgetConfig0Activity -> graph.injectWidgetConfig0Activity(this)
        is WidgetConfig1Activity -> graph.injectWidgetConfig1Activity(this)
        is WidgetConfig2DigitalActivity -> graph.injectWidgetConfig2DigitalActivity(this)
        is WidgetConfig3Activity -> graph.injectWidgetConfig3Activity(this)
        is WidgetConfig4Activity -> graph.injectWidgetConfig4Activity(this)
        is WidgetConfig5Activity -> graph.injectWidgetConfig5Activity(this)
        is WidgetConfig6Activity -> graph.injectWidgetConfig6Activity(this)
        is WidgetConfig7Activity -> graph.injectWidgetConfig7Activity(this)
        is WidgetConfig8MinimalActivity -> graph.injectWidgetConfig8MinimalActivity(this)
        is WidgetConfig9RomanActivity -> graph.injectWidgetConfig9RomanActivity(this)
        is WidgetConfig10Activity -> graph.injectWidgetConfig10Activity(this)
        is WidgetConfig11Activity -> graph.injectWidgetConfig11Activity(this)
        else -> Unit
    }
}

/** Base of WidgetConfig0/10/11. */
abstract class BaseClock0Activity : ConfigActivity<ViewBinding>() {
    abstract fun provideCommonRepository(): CommonRepository
    abstract fun setupListeners()
    abstract fun showAdIfNeeded()
    abstract fun createBinding(): ViewBinding
    val binding: ViewBinding get() = viewBinding
    /**
     * Loads through the loader's own screen, which need not be this one.
     */
    fun showAd(ad: AdLoader4) = ad.load()
    /**
     * So onCreate calls createBinding then setupListeners, and onStart calls showAdIfNeeded.
     */
    override fun repo() = provideCommonRepository()
    override fun makeBinding() = createBinding()
    override fun setUpScreen() = setupListeners()
    override fun startScreen() = showAdIfNeeded()
}
/**
 * Aliases, not subclasses: both names are BaseClock0Activity itself.
 */
typealias BaseClock10Activity = BaseClock0Activity
typealias BaseClock11Activity = BaseClock0Activity

/** Base of WidgetConfig1/2Digital/3. */
abstract class BaseActivity1 : ConfigActivity<ViewBinding>() {
    abstract fun getRepository(): CommonRepository
    abstract fun setupViews()
    abstract fun refreshState()
    abstract fun inflateBinding(): ViewBinding
    fun binding(): ViewBinding = viewBinding
    fun showPrompt(ad: AdLoader4) = ad.load()
    override fun repo() = getRepository()
    override fun makeBinding() = inflateBinding()
    override fun setUpScreen() = setupViews()
    override fun startScreen() = refreshState()
}
/**
 * Aliases of BaseActivity1; a type check against either matches every BaseActivity1.
 */
typealias BaseActivity2 = BaseActivity1
typealias BaseActivity3 = BaseActivity1

/** Base of WidgetConfig4/5/6. */
abstract class BaseActivity4<VB : ViewBinding> : ConfigActivity<VB>() {
    abstract val commonRepo: CommonRepository
    abstract fun observeAndBindViews()
    abstract fun refreshOnStart()
    abstract fun inflateBinding(): VB
    val binding: VB get() = viewBinding
    fun showAd(ad: AdLoader4) = ad.load()
    override fun repo() = commonRepo
    override fun makeBinding() = inflateBinding()
    override fun setUpScreen() = observeAndBindViews()
    override fun startScreen() = refreshOnStart()
}
/**
 * BaseActivity5 and BaseActivity6 are BaseActivity4 with the same binding type.
 */
typealias BaseActivity5<VB> = BaseActivity4<VB>
typealias BaseActivity6<VB> = BaseActivity4<VB>

/** Base of WidgetConfig7/8Minimal/9Roman. */
abstract class ActivityBase7<VB : ViewBinding> : ConfigActivity<VB>() {
    abstract fun provideRepository(): CommonRepository
    abstract fun observeViewModel()
    abstract fun loadData()
    abstract fun createBinding(): VB
    fun binding(): VB = viewBinding
    fun showAd(ad: AdLoader4) = ad.load()
    override fun repo() = provideRepository()
    override fun makeBinding() = createBinding()
    override fun setUpScreen() = observeViewModel()
    // onStart calls loadData on every start, after observeViewModel has run once in onCreate.
    override fun startScreen() = loadData()
}
typealias ActivityBase8<VB> = ActivityBase7<VB>
typealias ActivityBase9<VB> = ActivityBase7<VB>

/**
 * A configuration screen's ad, one class under the four families' names: the repository's
 * AdController shows its banner in the screen's frAdView (once the ads may be served).
 */
class AdLoader4(private val screen: ConfigActivity<*>) {
    // The repository and frAdView are looked up on each call, so this must run after the screen's
    // content view is set, and that layout must hold a frAdView.
    fun load() = screen.repo().adController.showBanner(screen.findViewById<FrameLayout>(R.id.frAdView))
}
/**
 * Every alias below is AdLoader4; constructing any of them builds an AdLoader4.
 */
typealias AdLoader5 = AdLoader4
typealias AdLoader6 = AdLoader4
typealias AdAction0 = AdLoader4
typealias AdAction10 = AdLoader4
typealias AdAction11 = AdLoader4
typealias Clock1Prompt = AdLoader4
typealias Clock2Prompt = AdLoader4
typealias Clock3Prompt = AdLoader4
typealias ActivityBase7Callback = AdLoader4
typealias ActivityBase8Callback = AdLoader4
typealias ActivityBase9Callback = AdLoader4
