/*
 * Bottom sheet for the pro upgrade that watches the activity-scoped purchase view model and sets
 * the matching product and its price on the confirm button. When the button is clicked, it starts
 * the purchase through the controller. The button tag passes the product from the observer to the
 * click handler, so a click before the product is set shows an error toast instead.
 */
package app.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import app.base.BaseBottomSheetFragment
import app.clock.binding.DialogUpgradeProBinding
import billing.Product
import com.prilavex.analoggalaxyclock.R
import purchase.PurchaseController
import viewmodels.PurchaseViewModel

internal class UpgradeDialogFragment(private val purchaseController: PurchaseController) : BaseBottomSheetFragment(), View.OnClickListener {

	private val viewModel: PurchaseViewModel by activityViewModels()

	override fun setupListeners() {
		(binding as DialogUpgradeProBinding).confirmButton.setOnClickListener(this)
	}

	override fun setupObservers() {
		viewModel.purchases.observe(this) {
			it?.forEach { product ->
				runCatching {
					// The id is trimmed before it is compared, and any other products in the list
					// are ignored.
					if (product.productId.trim() == "com.prilavex.analoggalaxyclock.tendoller") {
						with(binding as DialogUpgradeProBinding) {
							confirmButton.tag = product
							confirmButton.text = product.price
						}
					}
				}
			}
		}
	}

	override fun setupViews() {
	}

	override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
		return DialogUpgradeProBinding.inflate(inflater, container, false)
	}

	override fun onClick(view: View?) {
		if (view != null && view.tag != null) {
			showProgress()
			// The tag can only be set by the observer, so the cast expects a Product.
			purchaseController.purchase(view.tag as Product)
		} else {
			Toast.makeText(requireActivity(), getString(R.string.opps_something_went_wrong), Toast.LENGTH_SHORT).show()
		}
	}
}
