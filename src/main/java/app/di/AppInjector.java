package app.di;

import theme.ThemeMode;

/**
 * The application graph as its users see it: every inject method that AppComponent overrides.
 * Components reach it through ((ComponentHolder) context.getApplicationContext()).getComponent().
 */
public abstract class AppInjector implements ApplicationInjector {
    public abstract ThemeMode getDefaults();

    // The live wallpapers
    public abstract void injectClock0Service(com.prilavex.analoggalaxyclock.service.Clock0Service service);
    public abstract void injectClock1Service(com.prilavex.analoggalaxyclock.service.Clock1Service service);
    public abstract void injectClock2DigitalService(com.prilavex.analoggalaxyclock.service.Clock2DigitalService service);
    public abstract void injectClock3Service(com.prilavex.analoggalaxyclock.service.Clock3Service service);
    public abstract void injectClock4Service(com.prilavex.analoggalaxyclock.service.Clock4Service service);
    public abstract void injectClock5Service(com.prilavex.analoggalaxyclock.service.Clock5Service service);
    public abstract void injectClock6Service(com.prilavex.analoggalaxyclock.service.Clock6Service service);
    public abstract void injectClock7Service(com.prilavex.analoggalaxyclock.service.Clock7Service service);
    public abstract void injectClock8MinimalService(com.prilavex.analoggalaxyclock.service.Clock8MinimalService service);
    public abstract void injectClock9RomanService(com.prilavex.analoggalaxyclock.service.Clock9RomanService service);
    public abstract void injectClock10Service(com.prilavex.analoggalaxyclock.service.Clock10Service service);
    public abstract void injectClock11Service(com.prilavex.analoggalaxyclock.service.Clock11Service service);

    public abstract SubcomponentBuilder createFirstSubcomponent();

    public abstract SubcomponentBuilder createSecondSubcomponent();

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
    public abstract void injectWidgetAndScreenSaverService(com.prilavex.analoggalaxyclock.service.WidgetAndScreenSaverService service);
}
