/*
 * A ConstraintLayout helper that carries a progress value and two flags read from XML attributes.
 * init reads the MotionHelper styleable, taking reverseEnabled from attribute index 1 and
 * animateEnabled from index 0, each falling back to its current value when unset. setProgress
 * stores the progress; then, if the helper references view ids, it looks each one up in the parent
 * layout, or, with no ids, walks the parent's children.
 */
package app.motion;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.Animatable;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;

public final class MotionHelper extends ConstraintHelper implements Animatable {
    /**
     * No range is enforced here; setProgress stores whatever value it is given.
     */
    public float progress;
    public boolean animateEnabled;
    public boolean reverseEnabled;
    public View[] cachedViews;

    @Override
    public final void init(AttributeSet attrs) {
        super.init(attrs);
        if (attrs != null) {
            TypedArray array =
                    this.getContext().obtainStyledAttributes(attrs, R.styleable.MotionHelper);
            int indexCount = array.getIndexCount();

            for(int i = 0; i < indexCount; ++i) {
                int index = array.getIndex(i);
                if (index == 1) {
                    this.reverseEnabled = array.getBoolean(index, this.reverseEnabled);
                } else if (index == 0) {
                    this.animateEnabled = array.getBoolean(index, this.animateEnabled);
                }
            }

            // Recycling hands the TypedArray back for reuse, so it must come after the last read
            // from it.
            array.recycle();
        }
    }

    public final void onAttachedViews() {
    }

    public final void onDetachedViews() {
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // mCount is the number of ids the helper references; zero sends control to the branch that
        // walks every child.
        if (this.mCount > 0) {
            // Resolve the referenced views from the parent layout.
            ConstraintLayout parent = (ConstraintLayout) this.getParent();
            // The array is replaced only when the id count changed, for example growing from 3 to
            // 4 ids gives a new 4-slot array; otherwise the old slots are overwritten in place.
            if (this.cachedViews == null || this.cachedViews.length != this.mCount) {
                this.cachedViews = new View[this.mCount];
            }

            int index2;

            for (int index = 0; index < this.mCount; ++index) {
                index2 = this.mIds[index];
                // An id with no matching view in the parent yields null, which is stored in its
                // slot as is.
                View v = parent.getViewById(index2);
                this.cachedViews[index] = v;
            }

            for (index2 = 0; index2 < this.mCount; ++index2) {
                View view = this.cachedViews[index2];
            }
        } else {
            // This branch only needs the parent as a ViewGroup, so the cast is looser than the
            // ConstraintLayout cast above.
            ViewGroup parent = (ViewGroup) this.getParent();
            int childCount = parent.getChildCount();

            for (int index = 0; index < childCount; ++index) {
                View view = parent.getChildAt(index);
                boolean isHelper = view instanceof MotionHelper;
            }
        }

    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * The superclass is constructed with a null Context.
     */
    protected MotionHelper() {
        super(null);
    }
}
