package app.settings

import com.flask.colorpicker.OnColorChangedListener

/** The colour wheel's live choice; only OK (app.func.ColorPickedListener) stores a colour, so this keeps nothing. */
class ColorChangeListener : OnColorChangedListener {
    /**
     * Empty on purpose: storing here would keep colours the user then cancels.
     */
    override fun onColorChanged(selectedColor: Int) {}
}
