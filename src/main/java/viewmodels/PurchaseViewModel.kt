/*
 * Ties billing to the owner's lifecycle and turns billing callbacks into premium state and
 * observable data. onStart connects the injected manager with this view model as its callback, and
 * onStop disconnects it. Only after onReady does the view model register itself through
 * addListener and addObserver. Purchase lists go straight to purchases, while restore and purchase
 * results write the premium flag to the repository's premium store and report the outcome through
 * purchaseState.
 */
package viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import iap.IapManager
import iap.IapManagerListener
import billing.Product
import purchase.PurchaseState
import repository.CommonRepository

class PurchaseViewModel(
    application: Application,
    private val iapManagerListener: IapManager,
    private val commonRepository: CommonRepository
) : AndroidViewModel(application), DefaultLifecycleObserver, IapManagerListener {

    private val purchasesLiveData = MutableLiveData<List<Product>>()
    val purchases: LiveData<List<Product>> = purchasesLiveData

    private val purchaseStateLiveData = MutableLiveData<PurchaseState>()
    val purchaseState: LiveData<PurchaseState> = purchaseStateLiveData

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onStart(owner: LifecycleOwner) {
        iapManagerListener.connect(this)
    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {
        iapManagerListener.disconnect()
    }

    override fun onDestroy(owner: LifecycleOwner) {

    }

    override fun onReady() {
        iapManagerListener.addListener(this)
        iapManagerListener.addObserver(this)
    }

    /**
     * postValue lets the list be published from a thread other than the main one.
     */
    override fun onPurchasesChanged(purchases: ArrayList<Product>) {
        purchasesLiveData.postValue(purchases)
    }

    /**
     * A non-empty restore posts RESTORED only when the user was not already premium, so a repeated
     * restore changes and posts nothing. An empty one clears premium without posting any state.
     */
    override fun onRestored(purchases: ArrayList<Product>) {
        if (purchases.isNotEmpty()) {
            if (!commonRepository.isPremium()) {
                commonRepository.premiumStore.setPremium(true)
                purchaseStateLiveData.postValue(PurchaseState.RESTORED)
            }
        } else {
            commonRepository.premiumStore.setPremium(false)
        }
    }

    /**
     * Unlike a restore, an empty purchase result also posts NONE, so observers see the flag
     * cleared.
     */
    override fun onPurchased(purchases: ArrayList<Product>) {
        if (purchases.isNotEmpty()) {
            commonRepository.premiumStore.setPremium(true)
            purchaseStateLiveData.postValue(PurchaseState.PURCHASED)
        } else {
            commonRepository.premiumStore.setPremium(false)
            purchaseStateLiveData.postValue(PurchaseState.NONE)
        }
    }

    override fun onConsumeFailed(message: String) {

    }

    override fun onPurchaseFailed(message: String) {

    }

    override fun onConnected() {

    }

    override fun onError(message: String) {

    }
}
