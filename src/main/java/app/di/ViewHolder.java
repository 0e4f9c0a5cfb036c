/*
 * A builder step for view injection: view() stores the view and returns this for chaining, and
 * build() returns a ClockViewInjector bound to the stored component.
 */
package app.di;

import android.view.View;

public final class ViewHolder {
    public final AppComponent component;
    public View view;

    public ViewHolder(AppComponent component,
               ActivityModule activityModule,
               ViewModule viewModule) {
        this.component = component;
    }

    public ViewHolder view(View view) {
        this.view = view;
        return this;
    }

    public WidgetInjector build() {
        return new ClockViewInjector(component);
    }
}
