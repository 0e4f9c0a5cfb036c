/*
 * Shows the clock settings screen, turns each widget change into a write on
 * commonRepository.settings, and reads current values back from commonRepository.input.
 * inflateBinding looks up every required view by ID and builds ClockSettingsBinding, failing fast
 * through missingView when one is absent. bindListeners routes clicks, seek bar moves, radio group
 * changes and check box toggles back to this fragment. updateViews and syncSettingsToViews copy
 * stored values into the widgets. Every change handler ends in onSettingsChanged, which commits
 * the input under a lock on the repository and then posts SettingChanged on the default EventBus
 * so other parts of the app can react.
 */
package app.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.SeekBar

import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.net.toUri
import androidx.core.widget.NestedScrollView

import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.android.material.button.MaterialButton
import com.prilavex.analoggalaxyclock.R
import com.prilavex.analoggalaxyclock.ui.ChangePositionActivity
import com.prilavex.analoggalaxyclock.ui.DialBackgroundChangeActivity
import com.prilavex.analoggalaxyclock.ui.MainActivity
import com.prilavex.analoggalaxyclock.widget.CircleAlarmTimerView
import com.prilavex.analoggalaxyclock.widget.CircularTextView
import app.ads.AdController
import ads.AdType
import org.greenrobot.eventbus.EventBus
import app.clock.binding.ClockSettingsBinding
import databinding.TimeSelectionBinding
import app.func.ColorPickedListener
import settings.SettingsEvents
import listeners.AdResultListener
import repository.CommonRepository
import input.ClockGeometry

/**
 * Acts as the listener for every interactive widget on the screen, so each callback branches on
 * the view or group ID to find the setting it changes. A widget that is not wired in
 * bindListeners, or whose ID has no branch in a handler, has no effect on settings.
 */
class SettingsFragment : BaseFragment<ClockSettingsBinding>(), View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener, AdResultListener {

    /**
     * Holds both the settings writer and the input values read back into the views. It must be
     * assigned before bindListeners or updateViews runs; reading a lateinit property that was
     * never set throws UninitializedPropertyAccessException.
     */
    lateinit var commonRepository: CommonRepository

    /**
     * Attaches this fragment as the listener for each widget. If these listeners are already
     * attached when syncSettingsToViews runs, its programmatic isChecked and progress assignments
     * fire the same handlers, and each one writes and commits the value it was just given.
     */
    override fun bindListeners() {
        // Menu item clicks are passed to onMenuItemClick rather than to this fragment's onClick.
        binding.toolbar.setOnMenuItemClickListener { onMenuItemClick(it) }
        binding.sbSize.setOnSeekBarChangeListener(this)
        binding.rgScreenSaver.setOnCheckedChangeListener(this)
        binding.btnBackgroundImage.setOnClickListener(this)
        binding.btnClockAlignAndSize.setOnClickListener(this)
        binding.btnClockHandStyle.setOnClickListener(this)
        binding.btnSetAlarm.setOnClickListener(this)
        binding.btnBackGroundColor.setOnClickListener(this)
        binding.btnDialerNumberColor.setOnClickListener(this)
        binding.btnSpeakTimeBetween.setOnClickListener(this)
        binding.btnSecondColor.setOnClickListener(this)
        binding.btnMinuteHourColor.setOnClickListener(this)
        binding.btnLabelColor.setOnClickListener(this)
        binding.btnDigitalClockColor.setOnClickListener(this)
        binding.btnDateColor.setOnClickListener(this)
        binding.btnResetDefault.setOnClickListener(this)
        binding.ckbDialerNumberShow.setOnCheckedChangeListener(this)
        binding.rgSpeakTimeFormat.setOnCheckedChangeListener(this)
        binding.ckbSpeakTime.setOnCheckedChangeListener(this)
        binding.ckbSpeakTimePeriodically.setOnCheckedChangeListener(this)
        binding.ckbInterval5minute.setOnCheckedChangeListener(this)
        binding.ckbInterval10minute.setOnCheckedChangeListener(this)
        binding.ckbInterval15minute.setOnCheckedChangeListener(this)
        binding.ckbInterval20minute.setOnCheckedChangeListener(this)
        binding.ckbInterval25minute.setOnCheckedChangeListener(this)
        binding.ckbInterval30minute.setOnCheckedChangeListener(this)
        binding.ckbInterval45minute.setOnCheckedChangeListener(this)
        binding.ckbInterval50minute.setOnCheckedChangeListener(this)
        binding.ckbInterval1hour.setOnCheckedChangeListener(this)
        binding.ckbShowSecond.setOnCheckedChangeListener(this)
        binding.ckbShowTailHand.setOnCheckedChangeListener(this)
        binding.ckbShowHandMarker.setOnCheckedChangeListener(this)
        binding.ckDigitalClock.setOnCheckedChangeListener(this)
        binding.ckShowDate.setOnCheckedChangeListener(this)
        binding.ckbHideSlideToUnlockLabel.setOnCheckedChangeListener(this)
        binding.rgFont.setOnCheckedChangeListener(this)
        // The watcher splits its work between callbacks. onTextChanged stores the trimmed text on
        // every edit, and afterTextChanged then commits and broadcasts it. For example, typing
        // "Home " stores "Home".
        binding.edtLabel.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                onSettingsChanged()
            }

            // Nothing has to happen before the text changes; the new label is stored once the
            // change is in place.
            override fun beforeTextChanged(charSequence: CharSequence, i1: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i1: Int, i2: Int, i3: Int) {
                // Trimming here means leading and trailing spaces are never saved, even though the
                // field itself still shows them.
                commonRepository.settings.setLabel(charSequence.toString().trim())
            }
        })
        binding.btnBatteryColor.setOnClickListener(this)
        binding.btnBatteryLevelColor.setOnClickListener(this)
        binding.ckbShowBattery.setOnCheckedChangeListener(this)
    }

    /**
     * Has no body, so this screen restores nothing extra after its view state comes back;
     * updateViews fills in the widgets instead.
     */
    override fun onViewStateRestored() { }

    /**
     * Fills the screen from stored values, shows the screen saver options only when that feature
     * is enabled, and loads an ad into frNativeOne for users who are not premium.
     */
    override fun updateViews() {
        // Gives each of the first six children of rgFont the typeface at the same index in
        // commonRepository.fonts, so each option appears in the font it selects. The safe cast
        // skips any child that is not a radio button.
        repeat(6) { index ->
            (binding.rgFont.getChildAt(index) as? AppCompatRadioButton)?.apply {
                typeface = commonRepository.fonts[index]
            }
        }

        // Runs after the typefaces are set, so the radio button it checks for the stored font
        // already shows that font.
        syncSettingsToViews()

        // The alarm button is always made visible here, whatever visibility the layout gives it.
        binding.btnSetAlarm.visibility = VISIBLE
        // When the screen saver is off, the whole mode section is hidden, so its radio buttons
        // keep whatever state syncSettingsToViews gave them.
        if (commonRepository.input.isScreenSaverEnabled) {
            binding.llScreenSaverClock.visibility = VISIBLE
            // 1 = show on the lock screen, anything else = show after unlock
            if (commonRepository.settings.screenSaverMode == 1) {
                // This check uses settings.screenSaverMode, while syncSettingsToViews uses
                // input.screenSaverMode. Both are set so that exactly one of the two buttons ends
                // up checked.
                binding.rbShowOnLock.isChecked = true
                binding.rbShowOnUnLock.isChecked = false
            } else {
                binding.rbShowOnUnLock.isChecked = true
                binding.rbShowOnLock.isChecked = false
            }
        } else {
            binding.llScreenSaverClock.visibility = GONE
        }
        // Set here rather than in syncSettingsToViews, so this check box is filled only by
        // updateViews.
        binding.ckbHideSlideToUnlockLabel.isChecked = commonRepository.input.hideSlideToUnlockLabel
        // Premium users get no ad, and the ad container keeps whatever the layout gives it.
        if (!commonRepository.isPremium()) {
            val controller = commonRepository.adController
            val adContainer = binding.frNativeOne
            // Reads initialized and adType while holding the controller's lock, so both values
            // come from the same moment and no other code locking on the controller can change
            // them during the load call. If the controller is not initialized yet, no ad is
            // requested on this pass.
            synchronized(controller) {
                if (controller.initialized.get()) {
                    // Only banner and native ads have a branch, and each one loads into the same
                    // container.
                    when (controller.adType) {
                        AdType.BANNER -> {
                            controller.loadBanner(adContainer)
                        }

                        AdType.NATIVE_AD -> {
                            controller.loadNativeAd(adContainer)
                        }
                    }
                }
            }
        }

    }

    /**
     * Inflates R.layout.dialog_settings without attaching it to the container, and returns a
     * binding that holds the views this fragment uses. The root must be a LinearLayoutCompat, or
     * the cast at the end throws ClassCastException.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ClockSettingsBinding {
        val inflated = layoutInflater.inflate(R.layout.dialog_settings, container, false)
        // Required views are looked up in layout order; the first missing one aborts binding.
        val batteryGroup = inflated.findViewById<Group>(R.id.batteryGroup) ?: missingView(inflated, R.id.batteryGroup)
        val btnBackGroundColor = inflated.findViewById<MaterialButton>(R.id.btnBackGroundColor) ?: missingView(inflated, R.id.btnBackGroundColor)
        val btnBackgroundImage = inflated.findViewById<MaterialButton>(R.id.btnBackgroundImage) ?: missingView(inflated, R.id.btnBackgroundImage)
        val btnBatteryColor = inflated.findViewById<MaterialButton>(R.id.btnBatteryColor) ?: missingView(inflated, R.id.btnBatteryColor)
        val btnBatteryLevelColor = inflated.findViewById<MaterialButton>(R.id.btnBatteryLevelColor) ?: missingView(inflated, R.id.btnBatteryLevelColor)
        val btnClockAlignAndSize = inflated.findViewById<MaterialButton>(R.id.btnClockAlignAndSize) ?: missingView(inflated, R.id.btnClockAlignAndSize)
        val btnClockHandStyle = inflated.findViewById<MaterialButton>(R.id.btnClockHandStyle) ?: missingView(inflated, R.id.btnClockHandStyle)
        val btnDateColor = inflated.findViewById<MaterialButton>(R.id.btnDateColor) ?: missingView(inflated, R.id.btnDateColor)
        val btnDialerNumberColor = inflated.findViewById<MaterialButton>(R.id.btnDialerNumberColor) ?: missingView(inflated, R.id.btnDialerNumberColor)
        // A lookup that is not assigned to a variable only checks that the view exists; it is not
        // passed to the binding, but its absence still aborts inflation.
        inflated.findViewById<MaterialButton>(R.id.btnDialerNumberShow) ?: missingView(inflated, R.id.btnDialerNumberShow)
        inflated.findViewById<MaterialButton>(R.id.btnDigitalClock) ?: missingView(inflated, R.id.btnDigitalClock)
        val btnDigitalClockColor = inflated.findViewById<MaterialButton>(R.id.btnDigitalClockColor) ?: missingView(inflated, R.id.btnDigitalClockColor)
        val btnLabelColor = inflated.findViewById<MaterialButton>(R.id.btnLabelColor) ?: missingView(inflated, R.id.btnLabelColor)
        val btnMinuteHourColor = inflated.findViewById<MaterialButton>(R.id.btnMinuteHourColor) ?: missingView(inflated, R.id.btnMinuteHourColor)
        val btnResetDefault = inflated.findViewById<MaterialButton>(R.id.btnResetDefault) ?: missingView(inflated, R.id.btnResetDefault)
        val btnSecondColor = inflated.findViewById<MaterialButton>(R.id.btnSecondColor) ?: missingView(inflated, R.id.btnSecondColor)
        val btnSetAlarm = inflated.findViewById<MaterialButton>(R.id.btnSetAlarm) ?: missingView(inflated, R.id.btnSetAlarm)
        inflated.findViewById<MaterialButton>(R.id.btnShowBattery) ?: missingView(inflated, R.id.btnShowBattery)
        inflated.findViewById<MaterialButton>(R.id.btnShowDate) ?: missingView(inflated, R.id.btnShowDate)
        inflated.findViewById<MaterialButton>(R.id.btnShowHandMarker) ?: missingView(inflated, R.id.btnShowHandMarker)
        inflated.findViewById<MaterialButton>(R.id.btnShowSecond) ?: missingView(inflated, R.id.btnShowSecond)
        inflated.findViewById<MaterialButton>(R.id.btnShowTailHand) ?: missingView(inflated, R.id.btnShowTailHand)
        inflated.findViewById<MaterialButton>(R.id.btnSpeakTime) ?: missingView(inflated, R.id.btnSpeakTime)
        val btnSpeakTimeBetween = inflated.findViewById<MaterialButton>(R.id.btnSpeakTimeBetween) ?: missingView(inflated, R.id.btnSpeakTimeBetween)
        inflated.findViewById<MaterialButton>(R.id.btnSpeakTimePeriodically) ?: missingView(inflated, R.id.btnSpeakTimePeriodically)
        val ckDigitalClock = inflated.findViewById<AppCompatCheckBox>(R.id.ckDigitalClock) ?: missingView(inflated, R.id.ckDigitalClock)
        val ckShowDate = inflated.findViewById<AppCompatCheckBox>(R.id.ckShowDate) ?: missingView(inflated, R.id.ckShowDate)
        val ckbDialerNumberShow = inflated.findViewById<AppCompatCheckBox>(R.id.ckbDialerNumberShow) ?: missingView(inflated, R.id.ckbDialerNumberShow)
        val ckbHideSlideToUnlockLabel = inflated.findViewById<AppCompatCheckBox>(R.id.ckbHideSlideToUnlockLabel) ?: missingView(inflated, R.id.ckbHideSlideToUnlockLabel)
        val ckbInterval10minute = inflated.findViewById<AppCompatCheckBox>(R.id.ckbInterval10minute) ?: missingView(inflated, R.id.ckbInterval10minute)
        val ckbInterval15minute = inflated.findViewById<AppCompatCheckBox>(R.id.ckbInterval15minute) ?: missingView(inflated, R.id.ckbInterval15minute)
        val ckbInterval1hour = inflated.findViewById<AppCompatCheckBox>(R.id.ckbInterval1hour) ?: missingView(inflated, R.id.ckbInterval1hour)
        val ckbInterval20minute = inflated.findViewById<AppCompatCheckBox>(R.id.ckbInterval20minute) ?: missingView(inflated, R.id.ckbInterval20minute)
        val ckbInterval25minute = inflated.findViewById<AppCompatCheckBox>(R.id.ckbInterval25minute) ?: missingView(inflated, R.id.ckbInterval25minute)
        val ckbInterval30minute = inflated.findViewById<AppCompatCheckBox>(R.id.ckbInterval30minute) ?: missingView(inflated, R.id.ckbInterval30minute)
        val ckbInterval45minute = inflated.findViewById<AppCompatCheckBox>(R.id.ckbInterval45minute) ?: missingView(inflated, R.id.ckbInterval45minute)
        val ckbInterval50minute = inflated.findViewById<AppCompatCheckBox>(R.id.ckbInterval50minute) ?: missingView(inflated, R.id.ckbInterval50minute)
        val ckbInterval5minute = inflated.findViewById<AppCompatCheckBox>(R.id.ckbInterval5minute) ?: missingView(inflated, R.id.ckbInterval5minute)
        val ckbShowBattery = inflated.findViewById<AppCompatCheckBox>(R.id.ckbShowBattery) ?: missingView(inflated, R.id.ckbShowBattery)
        val ckbShowHandMarker = inflated.findViewById<AppCompatCheckBox>(R.id.ckbShowHandMarker) ?: missingView(inflated, R.id.ckbShowHandMarker)
        val ckbShowSecond = inflated.findViewById<AppCompatCheckBox>(R.id.ckbShowSecond) ?: missingView(inflated, R.id.ckbShowSecond)
        val ckbShowTailHand = inflated.findViewById<AppCompatCheckBox>(R.id.ckbShowTailHand) ?: missingView(inflated, R.id.ckbShowTailHand)
        val ckbSpeakTime = inflated.findViewById<AppCompatCheckBox>(R.id.ckbSpeakTime) ?: missingView(inflated, R.id.ckbSpeakTime)
        val ckbSpeakTimePeriodically = inflated.findViewById<AppCompatCheckBox>(R.id.ckbSpeakTimePeriodically) ?: missingView(inflated, R.id.ckbSpeakTimePeriodically)
        val edtLabel = inflated.findViewById<AppCompatEditText>(R.id.edtLabel) ?: missingView(inflated, R.id.edtLabel)
        val frNativeOne = inflated.findViewById<FrameLayout>(R.id.frNativeOne) ?: missingView(inflated, R.id.frNativeOne)
        val ivCurrentPlanet = inflated.findViewById<AppCompatImageView>(R.id.ivCurrentPlanet) ?: missingView(inflated, R.id.ivCurrentPlanet)
        inflated.findViewById<LinearLayoutCompat>(R.id.llFontStyle) ?: missingView(inflated, R.id.llFontStyle)
        inflated.findViewById<LinearLayoutCompat>(R.id.llLabel) ?: missingView(inflated, R.id.llLabel)
        val llScreenSaverClock = inflated.findViewById<LinearLayoutCompat>(R.id.llScreenSaverClock) ?: missingView(inflated, R.id.llScreenSaverClock)
        inflated.findViewById<LinearLayoutCompat>(R.id.llSize) ?: missingView(inflated, R.id.llSize)
        inflated.findViewById<LinearLayoutCompat>(R.id.llSpeakTimeFormat) ?: missingView(inflated, R.id.llSpeakTimeFormat)
        val llSpeakTimeInterval = inflated.findViewById<LinearLayoutCompat>(R.id.llSpeakTimeInterval) ?: missingView(inflated, R.id.llSpeakTimeInterval)
        val rb12hr = inflated.findViewById<AppCompatRadioButton>(R.id.rb12hr) ?: missingView(inflated, R.id.rb12hr)
        val rb24hr = inflated.findViewById<AppCompatRadioButton>(R.id.rb24hr) ?: missingView(inflated, R.id.rb24hr)
        val rbShowOnLock = inflated.findViewById<AppCompatRadioButton>(R.id.rbShowOnLock) ?: missingView(inflated, R.id.rbShowOnLock)
        val rbShowOnUnLock = inflated.findViewById<AppCompatRadioButton>(R.id.rbShowOnUnLock) ?: missingView(inflated, R.id.rbShowOnUnLock)
        val rgFont = inflated.findViewById<RadioGroup>(R.id.rgFont) ?: missingView(inflated, R.id.rgFont)
        val rgScreenSaver = inflated.findViewById<RadioGroup>(R.id.rgScreenSaver) ?: missingView(inflated, R.id.rgScreenSaver)
        val rgSpeakTimeFormat = inflated.findViewById<RadioGroup>(R.id.rgSpeakTimeFormat) ?: missingView(inflated, R.id.rgSpeakTimeFormat)
        val sbSize = inflated.findViewById<AppCompatSeekBar>(R.id.sbSize) ?: missingView(inflated, R.id.sbSize)
        inflated.findViewById<NestedScrollView>(R.id.scrollView) ?: missingView(inflated, R.id.scrollView)
        val toolbar = inflated.findViewById<Toolbar>(R.id.toolbar) ?: missingView(inflated, R.id.toolbar)
        val tvBackgroundColor = inflated.findViewById<CircularTextView>(R.id.tvBackgroundColor) ?: missingView(inflated, R.id.tvBackgroundColor)
        val tvBatteryColor = inflated.findViewById<CircularTextView>(R.id.tvBatteryColor) ?: missingView(inflated, R.id.tvBatteryColor)
        val tvBatteryLevelColor = inflated.findViewById<CircularTextView>(R.id.tvBatteryLevelColor) ?: missingView(inflated, R.id.tvBatteryLevelColor)
        val tvDateColor = inflated.findViewById<CircularTextView>(R.id.tvDateColor) ?: missingView(inflated, R.id.tvDateColor)
        val tvDialerNumberColor = inflated.findViewById<CircularTextView>(R.id.tvDialerNumberColor) ?: missingView(inflated, R.id.tvDialerNumberColor)
        val tvDigitalClockColor = inflated.findViewById<CircularTextView>(R.id.tvDigitalClockColor) ?: missingView(inflated, R.id.tvDigitalClockColor)
        val tvLabelColor = inflated.findViewById<CircularTextView>(R.id.tvLabelColor) ?: missingView(inflated, R.id.tvLabelColor)
        val tvMinuteHourColor = inflated.findViewById<CircularTextView>(R.id.tvMinuteHourColor) ?: missingView(inflated, R.id.tvMinuteHourColor)
        val tvSecondColor = inflated.findViewById<CircularTextView>(R.id.tvSecondColor) ?: missingView(inflated, R.id.tvSecondColor)
        // The constructor arguments are positional, so their order must match the
        // ClockSettingsBinding constructor exactly. Two views of the same type in the wrong order
        // would compile and then be wired to the wrong widgets.
        return ClockSettingsBinding(
            inflated as LinearLayoutCompat,
            batteryGroup, btnBackGroundColor, btnBackgroundImage, btnBatteryColor,
            btnBatteryLevelColor, btnClockAlignAndSize, btnClockHandStyle, btnDateColor,
            btnDialerNumberColor, btnDigitalClockColor, btnLabelColor, btnMinuteHourColor,
            btnResetDefault, btnSecondColor, btnSetAlarm, btnSpeakTimeBetween,
            ckDigitalClock, ckShowDate, ckbDialerNumberShow, ckbHideSlideToUnlockLabel,
            ckbInterval10minute, ckbInterval15minute, ckbInterval1hour, ckbInterval20minute,
            ckbInterval25minute, ckbInterval30minute, ckbInterval45minute, ckbInterval50minute,
            ckbInterval5minute, ckbShowBattery, ckbShowHandMarker, ckbShowSecond,
            ckbShowTailHand, ckbSpeakTime, ckbSpeakTimePeriodically, edtLabel,
            frNativeOne, ivCurrentPlanet, llScreenSaverClock, llSpeakTimeInterval,
            rb12hr, rb24hr, rbShowOnLock, rbShowOnUnLock,
            rgFont, rgScreenSaver, rgSpeakTimeFormat, sbSize,
            toolbar, tvBackgroundColor, tvBatteryColor, tvBatteryLevelColor,
            tvDateColor, tvDialerNumberColor, tvDigitalClockColor, tvLabelColor,
            tvMinuteHourColor, tvSecondColor
        )
    }

    @SuppressLint("ResourceType")
    private fun missingView(root: View, @IdRes viewId: Int): Nothing {
        // getResourceName gives the full resource name, so the message names the exact ID that is
        // missing. The return type Nothing lets each lookup's elvis expression produce a non-null
        // view.
        val errorMessage = "Missing required view with ID: ${root.resources.getResourceName(viewId)}"
        throw NullPointerException(errorMessage)
    }



    /**
     * Opens a circular color wheel that starts at selectedColor. dialogId is handed to
     * ColorPickedListener together with this fragment when OK is pressed. onClick uses a separate
     * dialogId for each color setting, for example 1 for the background and 9 for the battery.
     * Cancel only dismisses the dialog, so nothing is saved.
     */
    fun showColorPicker(dialogId: Int, selectedColor: Int) {
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // must be called while the fragment is attached.
        val activity = requireActivity()
        ColorPickerDialogBuilder.with(activity)
            .setTitle(getString(R.string.cheese_color4))
            .initialColor(selectedColor)
            .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
            .density(12)
            .setOnColorChangedListener(ColorChangeListener())
            .setPositiveButton(getString(R.string.ok), ColorPickedListener(dialogId, this))
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
            .build()
            .show()
    }



    /**
     * Copies the stored input values into the widgets and sets the visibility of the panels that
     * depend on them: the speak interval list and the battery group.
     */
    fun syncSettingsToViews() {
        (binding.rgFont.getChildAt(
            commonRepository.input.fontIndex
        ) as? AppCompatRadioButton)?.isChecked = true

        // The seek bar starts at a size of 50
        binding.sbSize.progress = commonRepository.input.size - 50

        // Mode 1 checks the lock screen option, and any other value checks the after unlock
        // option, which matches what onCheckedChanged writes back: 1 or 2.
        if (commonRepository.input.screenSaverMode == 1) {
            binding.rgScreenSaver.check(R.id.rbShowOnLock)
        } else {
            binding.rgScreenSaver.check(R.id.rbShowOnUnLock)
        }

        binding.ivCurrentPlanet.setImageResource(commonRepository.input.planetIcon)

        // setSolidColor fills each circular swatch with the stored color, so each swatch shows the
        // current value next to its color button.
        binding.tvBackgroundColor.setSolidColor(commonRepository.input.backgroundColor)
        binding.tvDialerNumberColor.setSolidColor(commonRepository.input.dialerNumberColor)
        binding.tvSecondColor.setSolidColor(commonRepository.input.secondColor)
        binding.tvMinuteHourColor.setSolidColor(commonRepository.input.minuteHourColor)
        binding.tvDigitalClockColor.setSolidColor(commonRepository.input.digitalClockColor)
        binding.tvDateColor.setSolidColor(commonRepository.input.dateColor)
        binding.tvLabelColor.setSolidColor(commonRepository.input.labelColor)

        binding.ckbShowSecond.isChecked = commonRepository.input.showSecond
        binding.ckbShowTailHand.isChecked = commonRepository.input.showTailHand
        binding.ckbShowHandMarker.isChecked = commonRepository.input.showHandMarker
        binding.ckbSpeakTime.isChecked = commonRepository.input.speakTime
        binding.ckbDialerNumberShow.isChecked = commonRepository.input.dialerNumberShow
        binding.ckbSpeakTimePeriodically.isChecked = commonRepository.input.speakTimePeriodically
        // Kept in step with the check box here and again in onCheckedChanged, so the interval list
        // is visible only while periodic speaking is on.
        binding.llSpeakTimeInterval.visibility =
            if (commonRepository.input.speakTimePeriodically) VISIBLE else GONE
        binding.rb12hr.isChecked = commonRepository.input.is12HourFormat
        // Derived from rb12hr so that exactly one format button is checked. For example,
        // is12HourFormat false gives rb12hr unchecked and rb24hr checked.
        binding.rb24hr.isChecked = !binding.rb12hr.isChecked

        // setText fires the label watcher if it is already attached, which stores the trimmed
        // label again and commits it.
        binding.edtLabel.setText(commonRepository.input.label)
        // Moves the cursor to the length of the trimmed text. For "Home" that is 4. When the
        // stored text ends in spaces, this places the cursor before them rather than at the very
        // end. An empty or all-space label leaves the cursor where setText put it.
        if (binding.edtLabel.text.toString().trim().isNotEmpty()) {
            binding.edtLabel.setSelection(binding.edtLabel.text.toString().trim().length)
        }

        binding.ckDigitalClock.isChecked = commonRepository.input.digitalClock
        binding.ckShowDate.isChecked = commonRepository.input.showDate
        binding.ckbInterval5minute.isChecked = commonRepository.input.interval5Minute
        binding.ckbInterval10minute.isChecked = commonRepository.input.interval10Minute
        binding.ckbInterval15minute.isChecked = commonRepository.input.interval15Minute
        binding.ckbInterval20minute.isChecked = commonRepository.input.interval20Minute
        binding.ckbInterval25minute.isChecked = commonRepository.input.interval25Minute
        binding.ckbInterval30minute.isChecked = commonRepository.input.interval30Minute
        binding.ckbInterval45minute.isChecked = commonRepository.input.interval45Minute
        binding.ckbInterval50minute.isChecked = commonRepository.input.interval50Minute
        binding.ckbInterval1hour.isChecked = commonRepository.input.interval1Hour
        binding.tvBatteryColor.setSolidColor(commonRepository.input.batteryColor)
        binding.tvBatteryLevelColor.setSolidColor(commonRepository.input.batteryLevelColor)
        binding.ckbShowBattery.isChecked = commonRepository.input.showBattery
        // The battery color rows are shown only when the battery display is on; onCheckedChanged
        // keeps this in step after the user toggles the check box.
        binding.batteryGroup.visibility = if (commonRepository.input.showBattery) VISIBLE else GONE
    }


    /**
     * Handles the three radio groups: screen saver mode, speak time format and font. Each branch
     * writes one setting, and then onSettingsChanged commits and broadcasts it.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (group?.id) {
            R.id.rgScreenSaver -> {
                // Reads the group's current checked ID rather than the checkedId argument. Lock
                // screen is saved as mode 1, and any other selection is saved as mode 2.
                if (binding.rgScreenSaver.checkedRadioButtonId == R.id.rbShowOnLock) {
                    commonRepository.settings.setScreenSaverMode(1)
                } else {
                    commonRepository.settings.setScreenSaverMode(2)
                }
            }

            R.id.rgSpeakTimeFormat -> {
                // Saves true only when the 12 hour button is checked, so the 24 hour button and
                // any other state save false.
                commonRepository.settings.setSpeakTimeFormat(binding.rgSpeakTimeFormat.checkedRadioButtonId == R.id.rb12hr)
            }

            R.id.rgFont -> {
                // Saves the checked button's position among the group's children, not its ID, so
                // the font order in the layout must match the order of commonRepository.fonts. For
                // example, checking the third button saves index 2.
                val index = binding.rgFont.indexOfChild(binding.rgFont.findViewById<View>(binding.rgFont.checkedRadioButtonId))
                commonRepository.settings.setFontIndex(index)
            }
        }
        onSettingsChanged()
    }

    /**
     * Each color button opens the picker with its own dialogId and the current color. The other
     * buttons open activities, dialogs or an app-store page.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnBatteryColor -> showColorPicker(
                9,
                commonRepository.input.batteryColor
            )

            R.id.btnBatteryLevelColor -> showColorPicker(
                10,
                commonRepository.input.batteryLevelColor
            )

            R.id.btnBackGroundColor -> showColorPicker(
                1,
                commonRepository.input.backgroundColor
            )

            R.id.btnDialerNumberColor -> showColorPicker(
                2,
                commonRepository.input.dialerNumberColor
            )

            R.id.btnSecondColor -> showColorPicker(
                3,
                commonRepository.input.secondColor
            )

            R.id.btnMinuteHourColor -> showColorPicker(
                4,
                commonRepository.input.minuteHourColor
            )

            R.id.btnLabelColor -> showColorPicker(
                5,
                commonRepository.input.labelColor
            )

            R.id.btnDigitalClockColor -> showColorPicker(
                6,
                commonRepository.input.digitalClockColor
            )

            R.id.btnDateColor -> showColorPicker(
                7,
                commonRepository.input.dateColor
            )

            // Starts the position screen and then calls finishActivity, so the settings screen
            // does not stay behind the new activity.
            R.id.btnClockAlignAndSize -> {
                startActivity(Intent(requireActivity(), ChangePositionActivity::class.java))
                finishActivity()
            }

            // The hand style list comes from R.array.clock_hands, and the stored handStyle is used
            // as the preselected position in that list. The dialog cannot be cancelled, so it
            // closes only through Done, and HandStyleListener handles each selection.
            R.id.btnClockHandStyle -> {
                val clockHandTypes = resources.getStringArray(R.array.clock_hands)
                val alertDialogBuilder = AlertDialog.Builder(requireActivity())
                alertDialogBuilder.setTitle(getString(R.string.select_hand_style))
                    .setCancelable(false)
                    .setSingleChoiceItems(
                        clockHandTypes,
                        commonRepository.input.handStyle,
                        HandStyleListener(this)
                    )
                    .setPositiveButton(getString(R.string.done)) { dialog, _ -> dialog.dismiss() }
                    .create().show()
            }

            // Works only when the host is MainActivity; with any other host this click does
            // nothing. The navigation action is stored as the activity's pendingCallback before
            // anything else runs, so it is already set if an interstitial is shown.
            R.id.btnBackgroundImage -> {
                val host = requireActivity()
                (host as? MainActivity)
                    ?.let { activity ->
                        val action: () -> Unit = {
                            startActivity(Intent(requireActivity(), DialBackgroundChangeActivity::class.java))
                            finishActivity()
                        }
                        activity.pendingCallback = action
                        if (!activity.commonRepository.isPremium()) {
                            // When an interstitial is ready for a user who is not premium, it is
                            // shown and the action is not run here. Otherwise, whether premium or
                            // no ad is ready, the action runs at once.
                            if (AdController.isInterstitialReady(activity.commonRepository.adController)) {
                                activity.commonRepository.adController.showInterstitial(3, activity)
                            } else {
                                action.invoke()
                            }
                        } else {
                            action.invoke()
                        }
                    }
            }

            // Builds a full-screen dialog for picking a start and end time from
            // R.layout.dialog_timeselection, wraps its views in TimeSelectionBinding, and wires
            // the time view and the buttons to listeners that receive this binding. The root must
            // be a ConstraintLayout, or the cast throws.
            R.id.btnSpeakTimeBetween -> {
                val activity = requireActivity()
                val mBuilder = AlertDialog.Builder(activity)
                val mView: View = layoutInflater.inflate(R.layout.dialog_timeselection, null)
                val btnCancel = mView.findViewById<MaterialButton>(R.id.btnCancel) ?: missingView(mView, R.id.btnCancel)
                val btnSave = mView.findViewById<MaterialButton>(R.id.btnSave) ?: missingView(mView, R.id.btnSave)
                mView.findViewById<Guideline>(R.id.guideline) ?: missingView(mView, R.id.guideline)
                val mTimeSelectionView = mView.findViewById<CircleAlarmTimerView>(R.id.timeSelectionView) ?: missingView(mView, R.id.timeSelectionView)
                val tvEndTime = mView.findViewById<AppCompatTextView>(R.id.tvEndTime) ?: missingView(mView, R.id.tvEndTime)
                mView.findViewById<AppCompatTextView>(R.id.tvFromTitle) ?: missingView(mView, R.id.tvFromTitle)
                val tvStartTime = mView.findViewById<AppCompatTextView>(R.id.tvStartTime) ?: missingView(mView, R.id.tvStartTime)
                mView.findViewById<AppCompatTextView>(R.id.tvToTitle) ?: missingView(mView, R.id.tvToTitle)
                val timeBinding = TimeSelectionBinding(
                    mView as ConstraintLayout, btnCancel, btnSave,
                    mTimeSelectionView, tvEndTime, tvStartTime
                )
                mBuilder.setView(mView)

                val mAlertDialog = mBuilder.create()
                mAlertDialog.setCancelable(false)
                // Removes the dialog's title area so only the inflated layout is shown.
                mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Copies the window's current attributes and changes only width and height, so
                // every other window attribute is kept when lp is assigned back.
                val lp = WindowManager.LayoutParams()
                mAlertDialog.window?.let { window ->
                    lp.copyFrom(window.attributes)
                }
                lp.width = MATCH_PARENT
                lp.height = MATCH_PARENT
                mAlertDialog.window?.attributes = lp
                // A transparent window background lets the layout's own shape show without the
                // default dialog frame behind it.
                mAlertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                mAlertDialog.setCancelable(false)

                // TimerLabelListener receives timeBinding when the time view changes. Save hands
                // this fragment, the binding and the dialog to TimeWindowSaveListener. Cancel only
                // dismisses, so nothing is saved.
                mTimeSelectionView.setOnTimeChangedListener(TimerLabelListener(timeBinding))
                btnSave.setOnClickListener(TimeWindowSaveListener(this, timeBinding, mAlertDialog))
                btnCancel.setOnClickListener { mAlertDialog.dismiss() }

                mAlertDialog.show()
                // The stored start and end times fill the labels right after the dialog is shown.
                tvStartTime.text = commonRepository.input.startTime
                tvEndTime.text = commonRepository.input.endTime
            }

            // Opens the app whose package name is R.string.alarm if it is installed, and otherwise
            // opens that clock app's listing in the app store.
            R.id.btnSetAlarm -> {
                val alarmPackage = getString(R.string.alarm)
                val packageList =
                    requireActivity().packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)
                var packageFound = false
                // A linear scan over every installed package that stops at the first exact name
                // match. Null entries are skipped.
                for (i in packageList.indices) {
                    val p: PackageInfo = packageList[i] ?: continue
                    val packageName = p.packageName
                    if (packageName == alarmPackage) {
                        packageFound = true
                        break
                    }
                }
                if (packageFound) {
                    // runCatching swallows any failure to launch, and a package with no launch
                    // intent is ignored, so the click can end with no visible result.
                    runCatching {
                        val intent = context?.packageManager?.getLaunchIntentForPackage(getString(R.string.alarm))
                        if (intent != null) {
                            startActivity(intent)
                        }
                    }
                } else {
                    // Tries the store app's market: scheme first. If that throws, for example
                    // because no activity handles it, the same listing is opened as a web page
                    // instead.
                    runCatching {
                        val uri = "market://details?id=com.google.android.deskclock".toUri()
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }.onFailure {
                        val uri = "https://play.google.com/store/apps/details?id=com.google.android.deskclock".toUri()
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }
            }

            // Asks for confirmation before resetting, in a full-width dialog that is only as tall
            // as its content and cannot be cancelled. ResetConfirmListener handles Yes with this
            // fragment and the dialog, and No only dismisses.
            R.id.btnResetDefault -> {
                val activity = requireActivity()
                val mBuilder = AlertDialog.Builder(activity)
                val mView: View = layoutInflater.inflate(R.layout.dialog_reset_clock, null)
                val btnNo = mView.findViewById<MaterialButton>(R.id.btnResetNo) ?: missingView(mView, R.id.btnResetNo)
                val btnYes = mView.findViewById<MaterialButton>(R.id.btnResetYes) ?: missingView(mView, R.id.btnResetYes)
                mView.findViewById<FrameLayout>(R.id.frResetAdview) ?: missingView(mView, R.id.frResetAdview)
                mView.findViewById<Guideline>(R.id.guideline2) ?: missingView(mView, R.id.guideline2)
                val tvMessage = mView.findViewById<AppCompatTextView>(R.id.tvMessage) ?: missingView(mView, R.id.tvMessage)
                // The cast requires the reset layout's root to be a ConstraintLayout; any other
                // root throws ClassCastException here.
                mBuilder.setView(mView as ConstraintLayout)
                val mAlertDialog = mBuilder.create()
                mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                val lp = WindowManager.LayoutParams()
                mAlertDialog.window?.let {window ->
                    lp.copyFrom(window.attributes)
                }
                lp.width = MATCH_PARENT
                lp.height = WRAP_CONTENT
                mAlertDialog.window?.attributes = lp
                mAlertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                mAlertDialog.setCancelable(false)
                tvMessage.text = getString(R.string.msg_reset)
                btnYes.setOnClickListener(ResetConfirmListener(this, mAlertDialog))
                btnNo.setOnClickListener {
                    mAlertDialog.dismiss()
                }
                mAlertDialog.show()
            }
        }
    }

    /**
     * Runs for programmatic changes as well as user drags, because fromUser is ignored. Setting
     * progress in syncSettingsToViews therefore saves the size again when the value changes.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Adds back the 50 offset, so progress 0 saves size 50 and progress 25 saves size 75.
        commonRepository.settings.setSize(progress + 50)
        onSettingsChanged()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Every change handler ends here. The commit runs under the repository's lock, so it cannot
     * overlap other code locking on the repository, and the event is posted only after the commit
     * returns, so subscribers that read the repository see the new values.
     */
    fun onSettingsChanged() {
        val repository = commonRepository
        synchronized(repository) {
            repository.input.commit()
        }
        EventBus.getDefault().post(SettingsEvents.SettingChanged)
    }


    /**
     * The ad result listener does nothing with the result on this screen.
     */
    override fun onResult(which: Int) {

    }

    /**
     * Handles all check boxes, each mapped by its ID to one setter. Two of them also change panel
     * visibility, and onSettingsChanged then commits and broadcasts whatever was set.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.ckbDialerNumberShow -> commonRepository.settings.setDialerNumberShow(isChecked)
            R.id.ckbSpeakTime -> commonRepository.settings.setSpeakTime(isChecked)
            R.id.ckbSpeakTimePeriodically -> {
                // Shows or hides the interval list so it matches the new state.
                binding.llSpeakTimeInterval.visibility = if (isChecked) VISIBLE else GONE
                commonRepository.settings.setSpeakTimePeriodically(isChecked)
                // Commits at once, outside the repository lock, so ClockGeometry.update sees the
                // new flag. onSettingsChanged then commits a second time.
                commonRepository.input.commit()
                ClockGeometry.update(requireActivity())
            }
            R.id.ckbInterval5minute -> commonRepository.settings.setInterval5Minute(isChecked)
            R.id.ckbInterval10minute -> commonRepository.settings.setInterval10Minute(isChecked)
            R.id.ckbInterval15minute -> commonRepository.settings.setInterval15Minute(isChecked)
            R.id.ckbInterval20minute -> commonRepository.settings.setInterval20Minute(isChecked)
            R.id.ckbInterval25minute -> commonRepository.settings.setInterval25Minute(isChecked)
            R.id.ckbInterval30minute -> commonRepository.settings.setInterval30Minute(isChecked)
            R.id.ckbInterval45minute -> commonRepository.settings.setInterval45Minute(isChecked)
            R.id.ckbInterval50minute -> commonRepository.settings.setInterval50Minute(isChecked)
            R.id.ckbInterval1hour -> commonRepository.settings.setInterval1Hour(isChecked)
            R.id.ckbShowSecond -> commonRepository.settings.setShowSecond(isChecked)
            R.id.ckbShowTailHand -> commonRepository.settings.setShowTailHand(isChecked)
            R.id.ckbShowHandMarker -> commonRepository.settings.setShowHandMarker(isChecked)
            R.id.ckDigitalClock -> commonRepository.settings.setDigitalClock(isChecked)
            R.id.ckShowDate -> commonRepository.settings.setShowDate(isChecked)
            R.id.ckbHideSlideToUnlockLabel -> commonRepository.settings.setHideSlideToUnlockLabel(isChecked)
            R.id.ckbShowBattery -> {
                commonRepository.settings.setShowBattery(isChecked)
                // Shows the battery color rows only while the battery display is on, matching
                // syncSettingsToViews.
                binding.batteryGroup.visibility = if (isChecked) VISIBLE else GONE
            }
        }
        // Runs for every check box, including IDs with no branch above, so an unmatched toggle
        // still triggers a commit and a SettingChanged event.
        onSettingsChanged()
    }

}
