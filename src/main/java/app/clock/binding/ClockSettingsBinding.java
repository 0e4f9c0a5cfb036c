/*
 * Holds typed references to a settings screen's controls as final fields. These are fifteen option
 * buttons, nineteen checkboxes, four radio buttons, three radio groups, a seek bar, a text input,
 * a toolbar, a close icon, an ad frame, two button rows, a constraint Group and nine
 * CircularTextView labels. The single constructor takes every view by position and stores each in
 * the matching field, and getRoot returns the LinearLayoutCompat root. Nothing is looked up or
 * validated here, so whoever builds the binding decides which view fills each slot.
 */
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

public final class ClockSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    /**
     * A ConstraintLayout Group applies visibility and elevation changes to all the views it
     * references at once, rather than to one view.
     */
    @NonNull
    public final Group group;

    /**
     * optionButton1 through optionButton15 are fifteen separately named MaterialButton fields. No
     * array or list of them is kept, so code that acts on every option button must name each one.
     */
    @NonNull
    public final MaterialButton optionButton1;

    @NonNull
    public final MaterialButton optionButton2;

    @NonNull
    public final MaterialButton optionButton3;

    @NonNull
    public final MaterialButton optionButton4;

    @NonNull
    public final MaterialButton optionButton5;

    @NonNull
    public final MaterialButton optionButton6;

    @NonNull
    public final MaterialButton optionButton7;

    @NonNull
    public final MaterialButton optionButton8;

    @NonNull
    public final MaterialButton optionButton9;

    @NonNull
    public final MaterialButton optionButton10;

    @NonNull
    public final MaterialButton optionButton11;

    @NonNull
    public final MaterialButton optionButton12;

    @NonNull
    public final MaterialButton optionButton13;

    @NonNull
    public final MaterialButton optionButton14;

    @NonNull
    public final MaterialButton optionButton15;

    /**
     * checkBox1 through checkBox19 follow the same pattern: nineteen individually named
     * AppCompatCheckBox fields, with no collection grouping them.
     */
    @NonNull
    public final AppCompatCheckBox checkBox1;

    @NonNull
    public final AppCompatCheckBox checkBox2;

    @NonNull
    public final AppCompatCheckBox checkBox3;

    @NonNull
    public final AppCompatCheckBox checkBox4;

    @NonNull
    public final AppCompatCheckBox checkBox5;

    @NonNull
    public final AppCompatCheckBox checkBox6;

    @NonNull
    public final AppCompatCheckBox checkBox7;

    @NonNull
    public final AppCompatCheckBox checkBox8;

    @NonNull
    public final AppCompatCheckBox checkBox9;

    @NonNull
    public final AppCompatCheckBox checkBox10;

    @NonNull
    public final AppCompatCheckBox checkBox11;

    @NonNull
    public final AppCompatCheckBox checkBox12;

    @NonNull
    public final AppCompatCheckBox checkBox13;

    @NonNull
    public final AppCompatCheckBox checkBox14;

    @NonNull
    public final AppCompatCheckBox checkBox15;

    @NonNull
    public final AppCompatCheckBox checkBox16;

    @NonNull
    public final AppCompatCheckBox checkBox17;

    @NonNull
    public final AppCompatCheckBox checkBox18;

    @NonNull
    public final AppCompatCheckBox checkBox19;

    /**
     * The editable text field of the screen; it is read and written directly through this
     * reference.
     */
    @NonNull
    public final AppCompatEditText inputText;

    /**
     * A FrameLayout that serves as a container, so it can hold child views added at run time.
     */
    @NonNull
    public final FrameLayout frAdView;

    @NonNull
    public final AppCompatImageView ivCloseSettings;

    /**
     * Together with rootView, layoutButtons and layoutButtons2 are the three LinearLayoutCompat
     * references in this binding.
     */
    @NonNull
    public final LinearLayoutCompat layoutButtons;

    @NonNull
    public final LinearLayoutCompat layoutButtons2;

    /**
     * radioButton1 through radioButton4 are four AppCompatRadioButton fields; which radio group
     * each belongs to is decided by the layout, not here.
     */
    @NonNull
    public final AppCompatRadioButton radioButton1;

    @NonNull
    public final AppCompatRadioButton radioButton2;

    @NonNull
    public final AppCompatRadioButton radioButton3;

    @NonNull
    public final AppCompatRadioButton radioButton4;

    /**
     * A RadioGroup allows at most one checked RadioButton among its direct children. radioGroup,
     * radioGroup2 and radioGroup3 each enforce that separately.
     */
    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final RadioGroup radioGroup2;

    @NonNull
    public final RadioGroup radioGroup3;

    /**
     * The seek bar's progress range and current value live in the view itself; this binding only
     * holds the reference.
     */
    @NonNull
    public final AppCompatSeekBar seekbar;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The CircularTextView fields are declared in the string order of their names: tvBtn1, then
     * tvBtn10 to tvBtn15, then tvBtn8 and tvBtn9. No tvBtn2 to tvBtn7 exist.
     */
    @NonNull
    public final CircularTextView tvBtn1;

    @NonNull
    public final CircularTextView tvBtn10;

    @NonNull
    public final CircularTextView tvBtn11;

    @NonNull
    public final CircularTextView tvBtn12;

    @NonNull
    public final CircularTextView tvBtn13;

    @NonNull
    public final CircularTextView tvBtn14;

    @NonNull
    public final CircularTextView tvBtn15;

    @NonNull
    public final CircularTextView tvBtn8;

    @NonNull
    public final CircularTextView tvBtn9;

    /**
     * Parameters are positional, and many share a type: three LinearLayoutCompat, fifteen
     * MaterialButton, nineteen checkbox, four radio button, three radio group and nine
     * CircularTextView arguments. Swapping two of the same type compiles without error and
     * silently binds the wrong view. The CircularTextView arguments follow the tvBtn1, tvBtn10 to
     * tvBtn15, tvBtn8, tvBtn9 order, not numeric order.
     */
    public ClockSettingsBinding(@NonNull LinearLayoutCompat rootView, @NonNull Group group,
            @NonNull MaterialButton optionButton1, @NonNull MaterialButton optionButton2,
            @NonNull MaterialButton optionButton3, @NonNull MaterialButton optionButton4,
            @NonNull MaterialButton optionButton5, @NonNull MaterialButton optionButton6,
            @NonNull MaterialButton optionButton7, @NonNull MaterialButton optionButton8,
            @NonNull MaterialButton optionButton9, @NonNull MaterialButton optionButton10,
            @NonNull MaterialButton optionButton11, @NonNull MaterialButton optionButton12,
            @NonNull MaterialButton optionButton13, @NonNull MaterialButton optionButton14,
            @NonNull MaterialButton optionButton15, @NonNull AppCompatCheckBox checkBox1,
            @NonNull AppCompatCheckBox checkBox2, @NonNull AppCompatCheckBox checkBox3,
            @NonNull AppCompatCheckBox checkBox4, @NonNull AppCompatCheckBox checkBox5,
            @NonNull AppCompatCheckBox checkBox6, @NonNull AppCompatCheckBox checkBox7,
            @NonNull AppCompatCheckBox checkBox8, @NonNull AppCompatCheckBox checkBox9,
            @NonNull AppCompatCheckBox checkBox10, @NonNull AppCompatCheckBox checkBox11,
            @NonNull AppCompatCheckBox checkBox12, @NonNull AppCompatCheckBox checkBox13,
            @NonNull AppCompatCheckBox checkBox14, @NonNull AppCompatCheckBox checkBox15,
            @NonNull AppCompatCheckBox checkBox16, @NonNull AppCompatCheckBox checkBox17,
            @NonNull AppCompatCheckBox checkBox18, @NonNull AppCompatCheckBox checkBox19,
            @NonNull AppCompatEditText inputText, @NonNull FrameLayout frAdView,
            @NonNull AppCompatImageView ivCloseSettings,
            @NonNull LinearLayoutCompat layoutButtons,
            @NonNull LinearLayoutCompat layoutButtons2,
            @NonNull AppCompatRadioButton radioButton1,
            @NonNull AppCompatRadioButton radioButton2,
            @NonNull AppCompatRadioButton radioButton3,
            @NonNull AppCompatRadioButton radioButton4, @NonNull RadioGroup radioGroup,
            @NonNull RadioGroup radioGroup2, @NonNull RadioGroup radioGroup3,
            @NonNull AppCompatSeekBar seekbar, @NonNull Toolbar toolbar,
            @NonNull CircularTextView tvBtn1, @NonNull CircularTextView tvBtn10,
            @NonNull CircularTextView tvBtn11, @NonNull CircularTextView tvBtn12,
            @NonNull CircularTextView tvBtn13, @NonNull CircularTextView tvBtn14,
            @NonNull CircularTextView tvBtn15, @NonNull CircularTextView tvBtn8,
            @NonNull CircularTextView tvBtn9) {
        // Each assignment stores a reference. Because the fields are final, the set of views stays
        // fixed for the binding's lifetime, although the views' own state can still change.
        this.rootView = rootView;
        this.group = group;
        this.optionButton1 = optionButton1;
        this.optionButton2 = optionButton2;
        this.optionButton3 = optionButton3;
        this.optionButton4 = optionButton4;
        this.optionButton5 = optionButton5;
        this.optionButton6 = optionButton6;
        this.optionButton7 = optionButton7;
        this.optionButton8 = optionButton8;
        this.optionButton9 = optionButton9;
        this.optionButton10 = optionButton10;
        this.optionButton11 = optionButton11;
        this.optionButton12 = optionButton12;
        this.optionButton13 = optionButton13;
        this.optionButton14 = optionButton14;
        this.optionButton15 = optionButton15;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.checkBox5 = checkBox5;
        this.checkBox6 = checkBox6;
        this.checkBox7 = checkBox7;
        this.checkBox8 = checkBox8;
        this.checkBox9 = checkBox9;
        this.checkBox10 = checkBox10;
        this.checkBox11 = checkBox11;
        this.checkBox12 = checkBox12;
        this.checkBox13 = checkBox13;
        this.checkBox14 = checkBox14;
        this.checkBox15 = checkBox15;
        this.checkBox16 = checkBox16;
        this.checkBox17 = checkBox17;
        this.checkBox18 = checkBox18;
        this.checkBox19 = checkBox19;
        this.inputText = inputText;
        this.frAdView = frAdView;
        this.ivCloseSettings = ivCloseSettings;
        this.layoutButtons = layoutButtons;
        this.layoutButtons2 = layoutButtons2;
        this.radioButton1 = radioButton1;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
        this.radioButton4 = radioButton4;
        this.radioGroup = radioGroup;
        this.radioGroup2 = radioGroup2;
        this.radioGroup3 = radioGroup3;
        this.seekbar = seekbar;
        this.toolbar = toolbar;
        this.tvBtn1 = tvBtn1;
        this.tvBtn10 = tvBtn10;
        this.tvBtn11 = tvBtn11;
        this.tvBtn12 = tvBtn12;
        this.tvBtn13 = tvBtn13;
        this.tvBtn14 = tvBtn14;
        this.tvBtn15 = tvBtn15;
        this.tvBtn8 = tvBtn8;
        this.tvBtn9 = tvBtn9;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the LinearLayoutCompat passed as the first constructor argument.
        return rootView;
    }
}
