package app.clock.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.prilavex.analoggalaxyclock.widget.CircularTextView;

/**
 * Holds every view of the settings screen; the constructor only stores what it is given and checks
 * nothing.
 */
public final class ClockSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    /**
     * The Group is a ConstraintLayout helper that changes the visibility of the views it
     * references as one.
     */
    @NonNull
    public final Group batteryGroup;

    /**
     * The fifteen option buttons, named by their layout ids in alphabetical order.
     */
    @NonNull
    public final MaterialButton btnBackGroundColor;

    @NonNull
    public final MaterialButton btnBackgroundImage;

    @NonNull
    public final MaterialButton btnBatteryColor;

    @NonNull
    public final MaterialButton btnBatteryLevelColor;

    @NonNull
    public final MaterialButton btnClockAlignAndSize;

    @NonNull
    public final MaterialButton btnClockHandStyle;

    @NonNull
    public final MaterialButton btnDateColor;

    @NonNull
    public final MaterialButton btnDialerNumberColor;

    @NonNull
    public final MaterialButton btnDigitalClockColor;

    @NonNull
    public final MaterialButton btnLabelColor;

    @NonNull
    public final MaterialButton btnMinuteHourColor;

    @NonNull
    public final MaterialButton btnResetDefault;

    @NonNull
    public final MaterialButton btnSecondColor;

    @NonNull
    public final MaterialButton btnSetAlarm;

    @NonNull
    public final MaterialButton btnSpeakTimeBetween;

    /**
     * The nineteen check boxes, named by their layout ids.
     */
    @NonNull
    public final AppCompatCheckBox ckDigitalClock;

    @NonNull
    public final AppCompatCheckBox ckShowDate;

    @NonNull
    public final AppCompatCheckBox ckbDialerNumberShow;

    @NonNull
    public final AppCompatCheckBox ckbHideSlideToUnlockLabel;

    @NonNull
    public final AppCompatCheckBox ckbInterval10minute;

    @NonNull
    public final AppCompatCheckBox ckbInterval15minute;

    @NonNull
    public final AppCompatCheckBox ckbInterval1hour;

    @NonNull
    public final AppCompatCheckBox ckbInterval20minute;

    @NonNull
    public final AppCompatCheckBox ckbInterval25minute;

    @NonNull
    public final AppCompatCheckBox ckbInterval30minute;

    @NonNull
    public final AppCompatCheckBox ckbInterval45minute;

    @NonNull
    public final AppCompatCheckBox ckbInterval50minute;

    @NonNull
    public final AppCompatCheckBox ckbInterval5minute;

    @NonNull
    public final AppCompatCheckBox ckbShowBattery;

    @NonNull
    public final AppCompatCheckBox ckbShowHandMarker;

    @NonNull
    public final AppCompatCheckBox ckbShowSecond;

    @NonNull
    public final AppCompatCheckBox ckbShowTailHand;

    @NonNull
    public final AppCompatCheckBox ckbSpeakTime;

    @NonNull
    public final AppCompatCheckBox ckbSpeakTimePeriodically;

    @NonNull
    public final AppCompatEditText edtLabel;

    @NonNull
    public final FrameLayout frNativeOne;

    @NonNull
    public final AppCompatImageView ivCurrentPlanet;

    /**
     * The screen-saver block and the speak-interval block.
     */
    @NonNull
    public final LinearLayoutCompat llScreenSaverClock;

    @NonNull
    public final LinearLayoutCompat llSpeakTimeInterval;

    /**
     * Four radio buttons and three radio groups are kept separately, so which group each button
     * belongs to comes only from the layout.
     */
    @NonNull
    public final AppCompatRadioButton rb12hr;

    @NonNull
    public final AppCompatRadioButton rb24hr;

    @NonNull
    public final AppCompatRadioButton rbShowOnLock;

    @NonNull
    public final AppCompatRadioButton rbShowOnUnLock;

    @NonNull
    public final RadioGroup rgFont;

    @NonNull
    public final RadioGroup rgScreenSaver;

    @NonNull
    public final RadioGroup rgSpeakTimeFormat;

    @NonNull
    public final AppCompatSeekBar sbSize;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The nine colour swatches, one beside each colour button.
     */
    @NonNull
    public final CircularTextView tvBackgroundColor;

    @NonNull
    public final CircularTextView tvBatteryColor;

    @NonNull
    public final CircularTextView tvBatteryLevelColor;

    @NonNull
    public final CircularTextView tvDateColor;

    @NonNull
    public final CircularTextView tvDialerNumberColor;

    @NonNull
    public final CircularTextView tvDigitalClockColor;

    @NonNull
    public final CircularTextView tvLabelColor;

    @NonNull
    public final CircularTextView tvMinuteHourColor;

    @NonNull
    public final CircularTextView tvSecondColor;

    /**
     * Arguments are positional and many share a type, so swapping two check boxes or two buttons
     * still compiles but binds the wrong views.
     */
    public ClockSettingsBinding(@NonNull LinearLayoutCompat rootView, @NonNull Group batteryGroup,
            @NonNull MaterialButton btnBackGroundColor, @NonNull MaterialButton btnBackgroundImage,
            @NonNull MaterialButton btnBatteryColor, @NonNull MaterialButton btnBatteryLevelColor,
            @NonNull MaterialButton btnClockAlignAndSize, @NonNull MaterialButton btnClockHandStyle,
            @NonNull MaterialButton btnDateColor, @NonNull MaterialButton btnDialerNumberColor,
            @NonNull MaterialButton btnDigitalClockColor, @NonNull MaterialButton btnLabelColor,
            @NonNull MaterialButton btnMinuteHourColor, @NonNull MaterialButton btnResetDefault,
            @NonNull MaterialButton btnSecondColor, @NonNull MaterialButton btnSetAlarm,
            @NonNull MaterialButton btnSpeakTimeBetween, @NonNull AppCompatCheckBox ckDigitalClock,
            @NonNull AppCompatCheckBox ckShowDate, @NonNull AppCompatCheckBox ckbDialerNumberShow,
            @NonNull AppCompatCheckBox ckbHideSlideToUnlockLabel, @NonNull AppCompatCheckBox ckbInterval10minute,
            @NonNull AppCompatCheckBox ckbInterval15minute, @NonNull AppCompatCheckBox ckbInterval1hour,
            @NonNull AppCompatCheckBox ckbInterval20minute, @NonNull AppCompatCheckBox ckbInterval25minute,
            @NonNull AppCompatCheckBox ckbInterval30minute, @NonNull AppCompatCheckBox ckbInterval45minute,
            @NonNull AppCompatCheckBox ckbInterval50minute, @NonNull AppCompatCheckBox ckbInterval5minute,
            @NonNull AppCompatCheckBox ckbShowBattery, @NonNull AppCompatCheckBox ckbShowHandMarker,
            @NonNull AppCompatCheckBox ckbShowSecond, @NonNull AppCompatCheckBox ckbShowTailHand,
            @NonNull AppCompatCheckBox ckbSpeakTime, @NonNull AppCompatCheckBox ckbSpeakTimePeriodically,
            @NonNull AppCompatEditText edtLabel, @NonNull FrameLayout frNativeOne,
            @NonNull AppCompatImageView ivCurrentPlanet,
            @NonNull LinearLayoutCompat llScreenSaverClock,
            @NonNull LinearLayoutCompat llSpeakTimeInterval,
            @NonNull AppCompatRadioButton rb12hr,
            @NonNull AppCompatRadioButton rb24hr,
            @NonNull AppCompatRadioButton rbShowOnLock,
            @NonNull AppCompatRadioButton rbShowOnUnLock, @NonNull RadioGroup rgFont,
            @NonNull RadioGroup rgScreenSaver, @NonNull RadioGroup rgSpeakTimeFormat,
            @NonNull AppCompatSeekBar sbSize, @NonNull Toolbar toolbar,
            @NonNull CircularTextView tvBackgroundColor, @NonNull CircularTextView tvBatteryColor,
            @NonNull CircularTextView tvBatteryLevelColor, @NonNull CircularTextView tvDateColor,
            @NonNull CircularTextView tvDialerNumberColor, @NonNull CircularTextView tvDigitalClockColor,
            @NonNull CircularTextView tvLabelColor, @NonNull CircularTextView tvMinuteHourColor,
            @NonNull CircularTextView tvSecondColor) {
        // Every assignment copies its argument directly; a null passed in despite the annotation
        // is stored as null.
        this.rootView = rootView;
        this.batteryGroup = batteryGroup;
        this.btnBackGroundColor = btnBackGroundColor;
        this.btnBackgroundImage = btnBackgroundImage;
        this.btnBatteryColor = btnBatteryColor;
        this.btnBatteryLevelColor = btnBatteryLevelColor;
        this.btnClockAlignAndSize = btnClockAlignAndSize;
        this.btnClockHandStyle = btnClockHandStyle;
        this.btnDateColor = btnDateColor;
        this.btnDialerNumberColor = btnDialerNumberColor;
        this.btnDigitalClockColor = btnDigitalClockColor;
        this.btnLabelColor = btnLabelColor;
        this.btnMinuteHourColor = btnMinuteHourColor;
        this.btnResetDefault = btnResetDefault;
        this.btnSecondColor = btnSecondColor;
        this.btnSetAlarm = btnSetAlarm;
        this.btnSpeakTimeBetween = btnSpeakTimeBetween;
        this.ckDigitalClock = ckDigitalClock;
        this.ckShowDate = ckShowDate;
        this.ckbDialerNumberShow = ckbDialerNumberShow;
        this.ckbHideSlideToUnlockLabel = ckbHideSlideToUnlockLabel;
        this.ckbInterval10minute = ckbInterval10minute;
        this.ckbInterval15minute = ckbInterval15minute;
        this.ckbInterval1hour = ckbInterval1hour;
        this.ckbInterval20minute = ckbInterval20minute;
        this.ckbInterval25minute = ckbInterval25minute;
        this.ckbInterval30minute = ckbInterval30minute;
        this.ckbInterval45minute = ckbInterval45minute;
        this.ckbInterval50minute = ckbInterval50minute;
        this.ckbInterval5minute = ckbInterval5minute;
        this.ckbShowBattery = ckbShowBattery;
        this.ckbShowHandMarker = ckbShowHandMarker;
        this.ckbShowSecond = ckbShowSecond;
        this.ckbShowTailHand = ckbShowTailHand;
        this.ckbSpeakTime = ckbSpeakTime;
        this.ckbSpeakTimePeriodically = ckbSpeakTimePeriodically;
        this.edtLabel = edtLabel;
        this.frNativeOne = frNativeOne;
        this.ivCurrentPlanet = ivCurrentPlanet;
        this.llScreenSaverClock = llScreenSaverClock;
        this.llSpeakTimeInterval = llSpeakTimeInterval;
        this.rb12hr = rb12hr;
        this.rb24hr = rb24hr;
        this.rbShowOnLock = rbShowOnLock;
        this.rbShowOnUnLock = rbShowOnUnLock;
        this.rgFont = rgFont;
        this.rgScreenSaver = rgScreenSaver;
        this.rgSpeakTimeFormat = rgSpeakTimeFormat;
        this.sbSize = sbSize;
        this.toolbar = toolbar;
        this.tvBackgroundColor = tvBackgroundColor;
        this.tvBatteryColor = tvBatteryColor;
        this.tvBatteryLevelColor = tvBatteryLevelColor;
        this.tvDateColor = tvDateColor;
        this.tvDialerNumberColor = tvDialerNumberColor;
        this.tvDigitalClockColor = tvDigitalClockColor;
        this.tvLabelColor = tvLabelColor;
        this.tvMinuteHourColor = tvMinuteHourColor;
        this.tvSecondColor = tvSecondColor;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // The root is the LinearLayoutCompat given first to the constructor.
        return rootView;
    }
}
