/*
 * Injects CommonRepository into two custom views by calling the owning AppComponent's dependencies
 * provider on each call, so the views resolve the same graph as the app-level injectors.
 */
package app.di;

import com.prilavex.analoggalaxyclock.widget.CircleAlarmTimerView;
import com.prilavex.analoggalaxyclock.widget.ViewClock;

import repository.CommonRepository;

public final class ClockViewInjector extends WidgetInjector {
    public final AppComponent component;

    public ClockViewInjector(AppComponent component) {
        this.component = component;
    }

    @Override
    public final void injectCircleAlarmTimerView(CircleAlarmTimerView view) {
        view.commonRepository = (CommonRepository) component.dependencies.get();
    }

    @Override
    public final void injectViewClock(ViewClock viewClock) {
        viewClock.commonRepository = (CommonRepository) component.dependencies.get();
    }
}
