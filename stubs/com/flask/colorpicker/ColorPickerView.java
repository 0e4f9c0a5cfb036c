// Stand-in for the QuadFlask colour-picker library (com.flask.colorpicker), which no registry serves here:
// a plain hue/saturation wheel (hue around, saturation outwards) whose brightness the dialog's bar sets.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /**
     * Only CIRCLE exists in this stub, while the library's enum also offers FLOWER.
     */
    public enum WHEEL_TYPE { CIRCLE }

    private final Paint wheel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private int density = 10;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        mark.setStyle(Paint.Style.STROKE);
        mark.setStrokeWidth(4f);
    }

    public int getSelectedColor() { return Color.HSVToColor(hsv); }

    public void setColor(int color) { Color.colorToHSV(color, hsv); invalidate(); }

    /** Brightness, 0 (black) to 1. */
    public void setValue(float value) { hsv[2] = value; notifyColor(); }

    /** The saturation steps from the centre to the rim. */
    public void setDensity(int density) { this.density = Math.max(1, density); }

    public void setOnColorChangedListener(OnColorChangedListener listener) { this.listener = listener; }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int side = resolveSize((int) (280 * getResources().getDisplayMetrics().density), widthSpec);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float r = radius();
        int[] hues = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
        // This stub paints one smooth sweep and radial gradient, while the library's wheel
        // renderers draw rings of separate colour dots.
        wheel.setShader(new ComposeShader(new SweepGradient(w / 2f, h / 2f, hues, null),
                new RadialGradient(w / 2f, h / 2f, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP), PorterDuff.Mode.SRC_OVER));
    }

    private float radius() { return Math.min(getWidth(), getHeight()) / 2f - 8f; }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, wheel);
        shade.setColor(Color.argb(Math.round(255 * (1 - hsv[2])), 0, 0, 0));
        canvas.drawCircle(cx, cy, r, shade);
        double angle = Math.toRadians(hsv[0]);
        mark.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) Math.cos(angle) * hsv[1] * r, cy + (float) Math.sin(angle) * hsv[1] * r, 12f, mark);
    }

    /** A touch picks the hue from its angle and the saturation from its distance to the centre. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        hsv[1] = Math.round(Math.min(1f, (float) Math.hypot(dx, dy) / radius()) * density) / (float) density;
        notifyColor();
        return true;
    }

    private void notifyColor() {
        invalidate();
        if (listener != null) listener.onColorChanged(getSelectedColor());
    }
}
