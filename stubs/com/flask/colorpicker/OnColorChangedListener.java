// Stand-in for the QuadFlask colour-picker library (com.flask.colorpicker), which no registry serves here.
package com.flask.colorpicker;

/** Told each colour the user touches on the wheel, before the dialog's OK. */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
