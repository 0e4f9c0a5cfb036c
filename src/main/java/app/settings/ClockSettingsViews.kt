/*
 * Gives each ClockSettingsBinding field the name of the layout id it was filled from, as read-only
 * extension properties. SettingsFragment and the dialog listeners use these names. Each getter
 * only returns the binding's field, so nothing is stored or copied. The numbering rule matters
 * only when a view is added: the numbered fields shift, and the mappings after it must move with
 * them.
 */
package app.settings

import app.clock.binding.ClockSettingsBinding

/*
 * The settings screen's views under their layout ids (R.layout.dialog_settings), the names
 * SettingsFragment reads: each is the ClockSettingsBinding field that the constructor fills from
 * that view (the arguments follow the ids in alphabetical order).
 */
val ClockSettingsBinding.batteryGroup get() = group
/**
 * Buttons run optionButton1 to optionButton15 in id order. Ids compare character by character, and
 * uppercase comes before lowercase, so btnBackGroundColor ('G') is 1 and btnBackgroundImage ('g')
 * is 2.
 */
val ClockSettingsBinding.btnBackGroundColor get() = optionButton1
val ClockSettingsBinding.btnBackgroundImage get() = optionButton2
val ClockSettingsBinding.btnBatteryColor get() = optionButton3
val ClockSettingsBinding.btnBatteryLevelColor get() = optionButton4
val ClockSettingsBinding.btnClockAlignAndSize get() = optionButton5
val ClockSettingsBinding.btnClockHandStyle get() = optionButton6
val ClockSettingsBinding.btnDateColor get() = optionButton7
val ClockSettingsBinding.btnDialerNumberColor get() = optionButton8
val ClockSettingsBinding.btnDigitalClockColor get() = optionButton9
val ClockSettingsBinding.btnLabelColor get() = optionButton10
val ClockSettingsBinding.btnMinuteHourColor get() = optionButton11
val ClockSettingsBinding.btnResetDefault get() = optionButton12
val ClockSettingsBinding.btnSecondColor get() = optionButton13
val ClockSettingsBinding.btnSetAlarm get() = optionButton14
val ClockSettingsBinding.btnSpeakTimeBetween get() = optionButton15
/**
 * Check boxes follow the same rule, 1 to 19. Uppercase 'D' and 'S' sort before 'b', so
 * ckDigitalClock and ckShowDate come ahead of every ckb id. ckbInterval50minute (12) comes before
 * ckbInterval5minute (13) because '0' sorts before 'm'.
 */
val ClockSettingsBinding.ckDigitalClock get() = checkBox1
val ClockSettingsBinding.ckShowDate get() = checkBox2
val ClockSettingsBinding.ckbDialerNumberShow get() = checkBox3
val ClockSettingsBinding.ckbHideSlideToUnlockLabel get() = checkBox4
val ClockSettingsBinding.ckbInterval10minute get() = checkBox5
val ClockSettingsBinding.ckbInterval15minute get() = checkBox6
val ClockSettingsBinding.ckbInterval1hour get() = checkBox7
val ClockSettingsBinding.ckbInterval20minute get() = checkBox8
val ClockSettingsBinding.ckbInterval25minute get() = checkBox9
val ClockSettingsBinding.ckbInterval30minute get() = checkBox10
val ClockSettingsBinding.ckbInterval45minute get() = checkBox11
val ClockSettingsBinding.ckbInterval50minute get() = checkBox12
val ClockSettingsBinding.ckbInterval5minute get() = checkBox13
val ClockSettingsBinding.ckbShowBattery get() = checkBox14
val ClockSettingsBinding.ckbShowHandMarker get() = checkBox15
val ClockSettingsBinding.ckbShowSecond get() = checkBox16
val ClockSettingsBinding.ckbShowTailHand get() = checkBox17
val ClockSettingsBinding.ckbSpeakTime get() = checkBox18
val ClockSettingsBinding.ckbSpeakTimePeriodically get() = checkBox19
val ClockSettingsBinding.edtLabel get() = inputText
val ClockSettingsBinding.frNativeOne get() = frAdView
val ClockSettingsBinding.ivCurrentPlanet get() = ivCloseSettings
/**
 * The two layouts follow the same order: llScreenSaverClock is layoutButtons and
 * llSpeakTimeInterval is layoutButtons2.
 */
val ClockSettingsBinding.llScreenSaverClock get() = layoutButtons
val ClockSettingsBinding.llSpeakTimeInterval get() = layoutButtons2
/**
 * Radio buttons are numbered the same way, rb12hr to rbShowOnUnLock as 1 to 4 ('L' before 'U').
 * The groups run rgFont, rgScreenSaver, rgSpeakTimeFormat as radioGroup, radioGroup2 and
 * radioGroup3.
 */
val ClockSettingsBinding.rb12hr get() = radioButton1
val ClockSettingsBinding.rb24hr get() = radioButton2
val ClockSettingsBinding.rbShowOnLock get() = radioButton3
val ClockSettingsBinding.rbShowOnUnLock get() = radioButton4
val ClockSettingsBinding.rgFont get() = radioGroup
val ClockSettingsBinding.rgScreenSaver get() = radioGroup2
val ClockSettingsBinding.rgSpeakTimeFormat get() = radioGroup3
val ClockSettingsBinding.sbSize get() = seekbar
/**
 * These are the swatches that ColorPickedListener paints. Their numbers do not follow id order:
 * tvMinuteHourColor and tvSecondColor, last by id, are tvBtn8 and tvBtn9, while the other seven
 * are tvBtn1 and tvBtn10 to tvBtn15.
 */
val ClockSettingsBinding.tvBackgroundColor get() = tvBtn1
val ClockSettingsBinding.tvBatteryColor get() = tvBtn10
val ClockSettingsBinding.tvBatteryLevelColor get() = tvBtn11
val ClockSettingsBinding.tvDateColor get() = tvBtn12
val ClockSettingsBinding.tvDialerNumberColor get() = tvBtn13
val ClockSettingsBinding.tvDigitalClockColor get() = tvBtn14
val ClockSettingsBinding.tvLabelColor get() = tvBtn15
val ClockSettingsBinding.tvMinuteHourColor get() = tvBtn8
val ClockSettingsBinding.tvSecondColor get() = tvBtn9
