// Stand-in for the QuadFlask colour-picker library (com.flask.colorpicker), which no registry serves here.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** The colour dialog's OK: gets the colour the user picked. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
