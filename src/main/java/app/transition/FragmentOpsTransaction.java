/*
 * Records a fragment transaction's settings and its ordered list of operations. Callers set the
 * four animation fields first, then addOp appends an operation and copies those current values
 * onto it, so later changes to the fields affect only operations added afterwards. Each operation
 * pairs a command code with a fragment and starts with both lifecycle caps at RESUMED.
 */
package app.transition;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class FragmentOpsTransaction {
    public boolean reorderingAllowed;
    public int transition;

    public CharSequence breadCrumbTitle;
    public CharSequence breadCrumbShortTitle;
    public int breadCrumbShortTitleRes;
    public int breadCrumbTitleRes;
    public String name;
    public ArrayList<String> sharedElementSourceNames;
    public ArrayList<String> sharedElementTargetNames;
    public boolean addToBackStack = false;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public final ArrayList<TransactionOp> ops = new ArrayList<>();

    public static final class TransactionOp {
        public int cmd;
        public Fragment fragment;
        public boolean fromExpandedOp;
        public int enterAnim;
        public int exitAnim;
        public int popEnterAnim;
        public int popExitAnim;
        public Lifecycle.State oldMaxState;
        public Lifecycle.State curMaxState;

        /**
         * Leaves both lifecycle states null and fromExpandedOp false.
         */
        public TransactionOp() {
        }

        public TransactionOp(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.fromExpandedOp = false;
            Lifecycle.State oldMaxState = Lifecycle.State.RESUMED;
            this.curMaxState = oldMaxState;
            this.oldMaxState = oldMaxState;
        }

        /**
         * Same as the two-argument form except that fromExpandedOp is set to true.
         */
        public TransactionOp(final int cmd, final Fragment fragment, final int unused) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.fromExpandedOp = true;
            this.curMaxState = Lifecycle.State.RESUMED;
            this.oldMaxState = Lifecycle.State.RESUMED;
        }
    }

    public final void addOp(final TransactionOp op) {
        ops.add(op);
        // The int values are copied as they are now, so setting enterAnim to 5 before this call
        // and to 7 after it leaves this op at 5.
        op.enterAnim = enterAnim;
        op.exitAnim = exitAnim;
        op.popEnterAnim = popEnterAnim;
        op.popExitAnim = popExitAnim;
    }
}
