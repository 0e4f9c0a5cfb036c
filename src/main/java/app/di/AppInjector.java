package app.di;

import theme.ThemeMode;

/**
 * The application graph as its users see it: every inject method that AppComponent overrides.
 * Components reach it through ((ComponentHolder) context.getApplicationContext()).getComponent().
 */
public abstract class AppInjector implements ApplicationInjector {
    public abstract ThemeMode getDefaults();

    public abstract SubcomponentBuilder createFirstSubcomponent();

    public abstract SubcomponentBuilder createSecondSubcomponent();

    /* With the widgets' issue, which brings the receiver and the widgets into the build:
    public abstract void injectBootCompleteReceiver(com.prilavex.analoggalaxyclock.receiver.BootCompleteReceiver receiver);
    public abstract void injectClock0Widget(com.prilavex.analoggalaxyclock.widgets.Clock0Widget widget);
    public abstract void injectClock1Widget(com.prilavex.analoggalaxyclock.widgets.Clock1Widget widget);
    public abstract void injectClock2DigitalWidget(com.prilavex.analoggalaxyclock.widgets.Clock2DigitalWidget widget);
    public abstract void injectClock3Widget(com.prilavex.analoggalaxyclock.widgets.Clock3Widget widget);
    public abstract void injectClock4Widget(com.prilavex.analoggalaxyclock.widgets.Clock4Widget widget);
    public abstract void injectClock5Widget(com.prilavex.analoggalaxyclock.widgets.Clock5Widget widget);
    public abstract void injectClock6Widget(com.prilavex.analoggalaxyclock.widgets.Clock6Widget widget);
    public abstract void injectClock7Widget(com.prilavex.analoggalaxyclock.widgets.Clock7Widget widget);
    public abstract void injectClock8MinimalWidget(com.prilavex.analoggalaxyclock.widgets.Clock8MinimalWidget widget);
    public abstract void injectClock9RomanWidget(com.prilavex.analoggalaxyclock.widgets.Clock9RomanWidget widget);
    public abstract void injectClock10Widget(com.prilavex.analoggalaxyclock.widgets.Clock10Widget widget);
    public abstract void injectClock11Widget(com.prilavex.analoggalaxyclock.widgets.Clock11Widget widget);
    */
}
