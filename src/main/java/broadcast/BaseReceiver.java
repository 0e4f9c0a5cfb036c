package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilavex.analoggalaxyclock.receiver.BootCompleteReceiver;

import app.di.AppInjector;
import holder.ComponentHolder;

/**
 * The boot receiver's base: its first onReceive injects the receiver from the application graph,
 * before the subclass reads its fields.
 */
public abstract class BaseReceiver extends BroadcastReceiver {
    private volatile boolean injected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Double-checked: injected is volatile, so another thread sees true only after injection
        // finished, and injection runs once per instance.
        if (!injected) {
            synchronized (this) {
                if (!injected) {
                    AppInjector component = (AppInjector) ((ComponentHolder) context.getApplicationContext()).getComponent();
                    // Only BootCompleteReceiver may extend this class; any other subclass fails
                    // this cast.
                    component.injectBootCompleteReceiver((BootCompleteReceiver) this);
                    injected = true;
                }
            }
        }
    }
}
