/*
 * Robolectric tests of the app's dependency graph as the real Application builds it. The first
 * test checks that the component and the repository are single instances shared with the graph's
 * own providers, and that onCreate registered one app-open ad manager. The second drives a
 * purchase through a view model from the default factory and checks that it lands in the premium
 * flag.
 */
package app.di

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import app.ads.AppOpenAdManager
import com.android.billingclient.api.BillingClient
import com.prilavex.analoggalaxyclock.AppGalaxyClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import repository.CommonRepository
import viewmodels.PurchaseViewModel

/** An injecting activity as the area issues write them: its default view-model factory is the graph's. */
class HostActivity : ComponentActivity() {
    /**
     * Every view model this activity asks for comes from the factory that ViewModelFactory.of
     * builds for it.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() = ViewModelFactory.of(this)
}

@RunWith(RobolectricTestRunner::class)
class GraphTest {
    private val app get() = RuntimeEnvironment.getApplication() as AppGalaxyClock
    /**
     * Both getters re-read on each access, so each use goes back to the live component.
     */
    private val repository get() = (app.component as AppComponent).dependencies.get() as CommonRepository

    @Test
    fun appBootsWithOneGraphHoldingTheFacesSettingsAndAds() {
        val graph = app.component as AppComponent
        assertSame(graph, app.component)
        val repo = repository
        assertSame(repo, graph.dependencies.get())
        val faces = listOf(repo.clock0, repo.clock1, repo.clock2Digital, repo.clock3, repo.clock4, repo.clock5,
            repo.clock6, repo.clock7, repo.clock8Minimal, repo.clock9Roman, repo.clock10, repo.clock11)
        // Twelve distinct classes means no two face fields share an implementation.
        assertEquals(12, faces.map { it.javaClass }.toSet().size)
        assertSame(graph.nConfig.get(), repo.settings)
        assertSame(graph.adProvider.get(), repo.adController)
        // onCreate created the app-open ad manager, which registered itself for the activities' lifecycle
        val callbacks: List<*> = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")
        assertEquals(1, callbacks.count { it is AppOpenAdManager })
    }

    @Test
    fun viewModelFromTheDefaultFactoryWritesTheAppsPremiumFlag() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[PurchaseViewModel::class.java]
        assertFalse(repository.isPremium())
        // the purchase sheet's host observes the view model, which connects to the store on start
        BillingClient.recordPurchase(app, "com.prilavex.analoggalaxyclock.tendoller")
        activity.lifecycle.addObserver(viewModel)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(repository.isPremium())
        // The flag is also read straight from the package-named preferences file under
        // appPurchase, the store's key.
        assertTrue(app.getSharedPreferences(app.packageName, 0).getBoolean("appPurchase", false))
    }
}
