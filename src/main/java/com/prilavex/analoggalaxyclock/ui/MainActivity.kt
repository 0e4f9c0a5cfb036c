/*
 * onCreate injects, installs a fragment factory, then builds the list whose row n opens
 * previews[n] as a fresh fragment over the content. While any fragment sits on the back stack the
 * main layout is hidden, and back on the bare list asks before closing. Unpaid users go through
 * the consent request, after which ads start when allowed, and the update and review flows start
 * on every create. As ad result listener it runs pendingCallback once; as purchase controller it
 * hands purchases to iapManager.
 */
package com.prilavex.analoggalaxyclock.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.ConsentManager
import app.clock.binding.CloseAppDialogBinding
import app.clock.binding.MainScreenBinding
import app.clock.binding.TextItemBinding
import app.di.AppInjector
import app.di.ViewModelFactory
import app.image.*
import app.settings.SettingsFragment
import app.settings.UpgradeDialogFragment
import billing.Product
import com.prilavex.analoggalaxyclock.R
import holder.ComponentHolder
import iap.IapManager
import listeners.AdResultListener
import purchase.PurchaseController
import repository.CommonRepository
import viewmodels.PurchaseViewModel

/**
 * The launcher screen: the twelve clock styles, each opening its live preview; the toolbar opens the
 * settings and the upgrade sheet; unpaid users get the banner once consent is settled.
 */
class MainActivity : AppCompatActivity(), AdResultListener, PurchaseController {
    lateinit var commonRepository: CommonRepository
    lateinit var iapManager: IapManager
    /**
     * Run once by the next ad result, then cleared.
     */
    var pendingCallback: (() -> Unit)? = null
    lateinit var binding: MainScreenBinding

    private val purchaseViewModel: PurchaseViewModel by viewModels()
    private val factory by lazy { ViewModelFactory.of(this) }
    /**
     * Index-aligned with R.array.clock_styles, so the array must not be longer than this list.
     * Each tap calls the constructor again, so every preview is a new fragment.
     */
    private val previews: List<() -> Fragment> = listOf(
        ::BitmapFragment, ::BitmapFragmentD, ::ImageFragment, ::ThumbnailFragment, ::PreviewFragment, ::DetailFragment,
        ::ImageViewerFragment, ::ImageSlideFragment, ::ImageGridFragment, ::ImageDetailFragment, ::BitmapFragmentB, ::BitmapFragmentC
    )

    /**
     * Backed by the lazy factory, so the default view models, purchaseViewModel included, come
     * from the graph.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() = factory

    override fun onCreate(savedInstanceState: Bundle?) {
        ((application as ComponentHolder).component as AppInjector).injectMainActivity(this)
        // The upgrade sheet takes this activity as its purchase controller, also when restored.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            // Any class but UpgradeDialogFragment goes through the default instantiation.
            override fun instantiate(classLoader: ClassLoader, className: String) =
                if (className == UpgradeDialogFragment::class.java.name) UpgradeDialogFragment(this@MainActivity)
                else super.instantiate(classLoader, className)
        }
        // Comes after the factory is set, so fragments restored here already go through it.
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_main, null) as ConstraintLayout
        binding = MainScreenBinding(root, root.findViewById(R.id.adContainer), root.findViewById(R.id.icon),
            root.findViewById(R.id.list), root.findViewById(R.id.toolbar))
        setContentView(root)
        // The view model observes this activity's lifecycle events.
        lifecycle.addObserver(purchaseViewModel)
        binding.toolbar.setOnMenuItemClickListener {
            // Every menu item other than upgrade opens the settings.
            if (it.itemId == R.id.action_upgrade) UpgradeDialogFragment(this).show(supportFragmentManager, null)
            else show(SettingsFragment())
            true
        }
        val names = resources.getStringArray(R.array.clock_styles)
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = object : RecyclerView.Adapter<Row>() {
            override fun getItemCount() = names.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
                val view = layoutInflater.inflate(R.layout.item_text, parent, false) as LinearLayout
                return Row(TextItemBinding(view, view.findViewById(R.id.divider), view.findViewById(R.id.textView), 0))
            }
            override fun onBindViewHolder(holder: Row, position: Int) {
                holder.item.textView.text = names[position]
                // The position is read at click time; for example, tapping the third row calls
                // previews[2] and shows a new ImageFragment.
                holder.item.root.setOnClickListener { show(previews[holder.bindingAdapterPosition]()) }
            }
        }
        // Example: opening a preview makes the count 1 and hides the list; backing out returns it
        // to 0 and shows it again.
        supportFragmentManager.addOnBackStackChangedListener { root.isVisible = supportFragmentManager.backStackEntryCount == 0 }
        // Sets the starting state too, which matters when the activity is recreated with entries
        // still on the back stack.
        root.isVisible = supportFragmentManager.backStackEntryCount == 0

        val ads = commonRepository.adController
        ads.resultListener = this
        // Premium users skip the consent request and the banner.
        if (!commonRepository.isPremium()) {
            commonRepository.consentManager.requestConsentInfo(this, object : ConsentManager.ConsentCallback {
                override fun onConsentFinished() {
                    // The ad SDK is started only when the consent info allows ad requests.
                    if (commonRepository.consentManager.consentInfo.canRequestAds()) ads.initialize()
                    ads.showBanner(binding.adContainer)
                }
            })
        }
        commonRepository.appUpdateReviewManager.launchFlow(this)
        commonRepository.appUpdateReviewManager.launchReview(this)
    }

    class Row(val item: TextItemBinding) : RecyclerView.ViewHolder(item.root)

    /** Shows a screen over the list; back returns to the list. */
    fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
    }

    override fun onResult(resultCode: Int) {
        pendingCallback?.invoke()
        pendingCallback = null
    }

    override fun purchase(product: Product) = iapManager.purchase(product)

    @Deprecated("Back on the list asks before closing")
    override fun onBackPressed() {
        // With overlays open, back pops the top one as usual; only on the bare list does it ask
        // before closing.
        if (supportFragmentManager.backStackEntryCount > 0) return super.onBackPressed()
        val dialogView = CloseAppDialogBinding.bind(layoutInflater.inflate(R.layout.dialog_close_app, null))
        val dialog = AlertDialog.Builder(this).setView(dialogView.root).create()
        dialogView.btnCancelClose.setOnClickListener { dialog.dismiss() }
        dialogView.btnCloseApp.setOnClickListener { dialog.dismiss(); finish() }
        dialog.show()
    }
}
