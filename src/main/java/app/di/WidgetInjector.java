package app.di;

import com.prilavex.analoggalaxyclock.widget.CircleAlarmTimerView;
import com.prilavex.analoggalaxyclock.widget.ViewClock;

/**
 * Injects the custom views; built by ViewHolder.
 */
public abstract class WidgetInjector {
    public abstract void injectCircleAlarmTimerView(CircleAlarmTimerView view);

    /**
     * Each view type has its own method; call it from that view before use.
     */
    public abstract void injectViewClock(ViewClock viewClock);
}
