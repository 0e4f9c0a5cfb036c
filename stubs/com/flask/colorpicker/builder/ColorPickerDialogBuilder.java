// Stand-in for the QuadFlask colour-picker library (com.flask.colorpicker), which no registry serves here:
// the colour dialog, a ColorPickerView over a brightness bar, whose OK hands the picked colour on.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPickerView picker;
    private final SeekBar brightness;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        picker = new ColorPickerView(context);
        // The brightness bar here is a plain SeekBar that is always shown, while the library uses
        // its own LightnessSlider view.
        brightness = new SeekBar(context);
        brightness.setMax(100);
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) picker.setValue(progress / 100f);
            }
            @Override public void onStartTrackingTouch(SeekBar bar) { }
            @Override public void onStopTrackingTouch(SeekBar bar) { }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(picker);
        layout.addView(brightness);
        builder.setView(layout);
    }

    public static ColorPickerDialogBuilder with(Context context) { return new ColorPickerDialogBuilder(context); }

    public ColorPickerDialogBuilder setTitle(String title) { builder.setTitle(title); return this; }

    public ColorPickerDialogBuilder initialColor(int color) {
        picker.setColor(color);
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(color, hsv);
        brightness.setProgress(Math.round(hsv[2] * 100));
        return this;
    }

    /** Only the circle wheel exists here. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) { return this; }

    public ColorPickerDialogBuilder density(int density) { picker.setDensity(density); return this; }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        picker.setOnColorChangedListener(listener);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            int color = picker.getSelectedColor();
            listener.onClick(dialog, color, new Integer[] {color});
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() { return builder.create(); }
}
