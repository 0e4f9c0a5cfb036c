package app.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.prilavex.analoggalaxyclock.AppGalaxyClock;
import com.prilavex.analoggalaxyclock.R;
import com.prilavex.analoggalaxyclock.receiver.BootCompleteReceiver;
import com.prilavex.analoggalaxyclock.service.WidgetAndScreenSaverService;
import com.prilavex.analoggalaxyclock.widgets.Clock0Widget;
import com.prilavex.analoggalaxyclock.widgets.Clock10Widget;
import com.prilavex.analoggalaxyclock.widgets.Clock11Widget;
import com.prilavex.analoggalaxyclock.widgets.Clock1Widget;
import com.prilavex.analoggalaxyclock.widgets.Clock2DigitalWidget;
import com.prilavex.analoggalaxyclock.widgets.Clock3Widget;
import com.prilavex.analoggalaxyclock.widgets.Clock4Widget;
import com.prilavex.analoggalaxyclock.widgets.Clock5Widget;
import com.prilavex.analoggalaxyclock.widgets.Clock6Widget;
import com.prilavex.analoggalaxyclock.widgets.Clock7Widget;
import com.prilavex.analoggalaxyclock.widgets.Clock8MinimalWidget;
import com.prilavex.analoggalaxyclock.widgets.Clock9RomanWidget;

import adconfig.AdConfig;
import app.ads.AdController;
import app.ads.AppOpenAdManager;
import app.ads.ConsentManager;
import appcontext.ContextModule;
import app.watch.NumeralDialDrawer;
import app.watch.CenterRenderer;
import app.watch.ClippedDialDrawer;
import app.watch.TickDialDrawer;
import app.watch.Clock2DigitalRenderer;
import app.watch.Clock3Renderer;
import app.watch.Clock4Renderer;
import app.watch.DetailedDialDrawer;
import app.watch.NumberedDialDrawer;
import app.watch.PlainDialDrawer;
import app.watch.Clock8MinimalRenderer;
import app.watch.Clock9RomanRenderer;
import app.watch.WatchFaceDrawer;
import collections.ArrayAsList;
import compat.ContextHelper;
import javax.inject.Provider;
import config.ClockSettings;
import factory.ProviderFactory;
import preconditions.ContextUtil;
import preference.PreferenceStore;
import preference.SharedPreferenceStore;
import iap.IapManager;
import promoconfig.PromoConfig;
import repository.CommonRepository;
import repository.AppModule;
import app.review.AppUpdateReviewManager;
import theme.Constants;
import theme.ThemeMode;
import utils.ClockUtil;
import utils.SpeakManager;
import utils.TypefaceManager;

import java.util.ArrayList;

/**
 * Builds the object graph: each field is a provider tied to one numbered case in Factory.get, and
 * every graph lookup goes through those providers.
 */
@SuppressWarnings("unchecked")
public final class AppComponent extends AppInjector {
    public final AppComponent self = this;
    public final AppModule appModule;
    public final ContextModule contextModule;
    public Provider sharedPreferences;
    public Provider preference;
    public Provider nConfig;
    public Provider consentManager;
    public Provider appUpdateReviewManager;
    public Provider adConfigBuilder;
    public Provider adProvider;
    public Provider speakManager;
    public Provider typefaceManager;
    public Provider clockHands;
    public Provider clockUtil;
    public Provider clock0;
    public Provider clock1;
    public Provider clock2Digital;
    public Provider clock3;
    public Provider clock4;
    public Provider clock5;
    public Provider clock6;
    public Provider clock7;
    public Provider clock8Minimal;
    public Provider clock9Roman;
    public Provider clock10;
    public Provider clock11;
    public Provider dependencies;
    public Provider splashAdManager;
    public Provider promoManager;

    /**
     * Field order does not matter here: providers are only wired to an index, and nothing is built
     * until a provider's get is first called.
     */
    public AppComponent(AppModule appModule, ContextModule contextModule) {

        this.appModule = appModule;
        this.contextModule = contextModule;
        // Each index must match the case in Factory.get that builds the field's type. A mismatched
        // number surfaces later as a ClassCastException at the caller's cast.
        this.sharedPreferences = ProviderFactory.create(this, 2);
        this.preference = ProviderFactory.create(this, 1);
        this.nConfig = ProviderFactory.create(this, 0);
        this.consentManager = ProviderFactory.create(this, 4);
        this.appUpdateReviewManager = ProviderFactory.create(this, 5);
        this.adConfigBuilder = ProviderFactory.create(this, 7);
        this.adProvider = ProviderFactory.create(this, 6);
        this.speakManager = ProviderFactory.create(this, 8);
        this.typefaceManager = ProviderFactory.create(this, 9);
        this.clockHands = ProviderFactory.create(this, 10);
        this.clockUtil = ProviderFactory.create(this, 11);
        this.clock0 = ProviderFactory.create(this, 12);
        this.clock1 = ProviderFactory.create(this, 13);
        this.clock2Digital = ProviderFactory.create(this, 14);
        this.clock3 = ProviderFactory.create(this, 15);
        this.clock4 = ProviderFactory.create(this, 16);
        this.clock5 = ProviderFactory.create(this, 17);
        this.clock6 = ProviderFactory.create(this, 18);
        this.clock7 = ProviderFactory.create(this, 19);
        this.clock8Minimal = ProviderFactory.create(this, 20);
        this.clock9Roman = ProviderFactory.create(this, 21);
        this.clock10 = ProviderFactory.create(this, 22);
        this.clock11 = ProviderFactory.create(this, 23);
        // The aggregate is wired last in source order, but its index is 3. It pulls every other
        // provider when resolved, not when wired.
        this.dependencies = ProviderFactory.create(this, 3);
        this.splashAdManager = ProviderFactory.create(this, 24);
        this.promoManager = ProviderFactory.create(this, 25);
    }

    /**
     * One class serves every binding, switching on index. Casts to T are unchecked, so a wrong
     * index only fails where the result is cast.
     */
    public static final class Factory<T> implements Provider<T> {
        public final AppComponent component;

        public final int index;

        public Factory(AppComponent component, int index) {
            this.component = component;
            this.index = index;
        }

        @Override
        public final T get() {
            switch (index) {
                // Settings read through the preference store, which in turn wraps the shared
                // preferences from case 2.
                case 0: {
                    Context context = component.contextModule.context;
                    // The module's context must be set before any context-based binding resolves.
                    ContextUtil.checkProvided(context);
                    PreferenceStore preference = (PreferenceStore) component.preference.get();
                    return (T) new ClockSettings(context, preference);
                }

                case 1: {
                    SharedPreferences preferences = (SharedPreferences) component.sharedPreferences.get();
                    return (T) new SharedPreferenceStore(preferences);
                }

                case 2: {
                    Context context = component.contextModule.context;
                    ContextUtil.checkProvided(context);
                    // Mode 0 is private mode, and the file is named after the package. Every
                    // caller of this binding reads and writes the same preference file.
                    SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), 0);
                    return (T) sharedPreferences;
                }

                // Resolves every dependency before constructing. The arguments must stay in the
                // exact order the CommonRepository constructor declares, since several share a type
                // family.
                case 3: {
                    ConsentManager consentManager = (ConsentManager) component.consentManager.get();
                    AppUpdateReviewManager appUpdateReviewManager = (AppUpdateReviewManager) component.appUpdateReviewManager.get();
                    AdController adProvider = (AdController) component.adProvider.get();
                    PreferenceStore preference = (PreferenceStore) component.preference.get();
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    SpeakManager speakManager = (SpeakManager) component.speakManager.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    ClockUtil clockUtil = (ClockUtil) component.clockUtil.get();
                    NumeralDialDrawer clock0 = (NumeralDialDrawer) component.clock0.get();
                    CenterRenderer clock1 = (CenterRenderer) component.clock1.get();
                    Clock2DigitalRenderer clock2Digital = (Clock2DigitalRenderer) component.clock2Digital.get();
                    Clock3Renderer clock3 = (Clock3Renderer) component.clock3.get();
                    Clock4Renderer clock4 = (Clock4Renderer) component.clock4.get();
                    DetailedDialDrawer clock5 = (DetailedDialDrawer) component.clock5.get();
                    NumberedDialDrawer clock6 = (NumberedDialDrawer) component.clock6.get();
                    PlainDialDrawer clock7 = (PlainDialDrawer) component.clock7.get();
                    Clock8MinimalRenderer clock8Minimal = (Clock8MinimalRenderer) component.clock8Minimal.get();
                    Clock9RomanRenderer clock9Roman = (Clock9RomanRenderer) component.clock9Roman.get();
                    ClippedDialDrawer clock10 = (ClippedDialDrawer) component.clock10.get();
                    TickDialDrawer clock11 = (TickDialDrawer) component.clock11.get();
                    return (T) new CommonRepository(consentManager,
                            appUpdateReviewManager,
                            adProvider,
                            preference,
                            nConfig,
                            speakManager,
                            typefaceManager,
                            clockHands,
                            clockUtil,
                            clock0,
                            clock1,
                            clock2Digital,
                            clock3,
                            clock4,
                            clock5,
                            clock6,
                            clock7,
                            clock8Minimal,
                            clock9Roman,
                            clock10,
                            clock11);
                }

                // Unlike the other cases, this one hands out one process-wide instance, shared
                // with any code that reads ConsentManager.instance directly.
                case 4: {
                    Context context = component.contextModule.context;
                    ContextUtil.checkProvided(context);
                    // Shared single instance, created once under the companion's lock.
                    ConsentManager.Companion lock = ConsentManager.Companion;
                    // The instance is checked once without the lock and again under it, so
                    // concurrent first calls still construct only one manager.
                    ConsentManager manager = ConsentManager.instance;
                    if (manager == null) {
                        synchronized (lock) {
                            manager = ConsentManager.instance;
                            if (manager == null) {
                                manager = new ConsentManager(context);
                                ConsentManager.instance = manager;
                            }
                        }
                    }
                    return (T) manager;
                }

                case 5: {
                    Context context = component.contextModule.context;
                    ContextUtil.checkProvided(context);
                    return (T) new AppUpdateReviewManager(context);
                }

                // Ads depend on the consent manager, so they share its single instance rather than
                // creating another.
                case 6: {
                    Context context = component.contextModule.context;
                    ContextUtil.checkProvided(context);
                    AdConfig adConfigBuilder = (AdConfig) component.adConfigBuilder.get();
                    ConsentManager consentManager = (ConsentManager) component.consentManager.get();
                    return (T) new AdController(context, adConfigBuilder, consentManager);
                }

                case 7: {
                    Context context = component.contextModule.context;
                    ContextUtil.checkProvided(context);
                    // Colours and drawables are resolved against the supplied context each time
                    // this case runs.
                    int colorBlack = ContextHelper.getColor(context, R.color.color_black);
                    int colorWhite = ContextHelper.getColor(context, R.color.color_white);
                    Drawable buttonBackground = ContextHelper.DrawableLoader.getDrawable(context, R.drawable.bg_ads_button);
                    Drawable adBackground = ContextHelper.DrawableLoader.getDrawable(context, R.drawable.bg_ads);
                    // The argument order is positional: four unit IDs, two colours, two drawables,
                    // then three more unit IDs.
                    return (T) new AdConfig("YOUR_ADMOB_AD_UNIT_ID_1",
                            "YOUR_ADMOB_AD_UNIT_ID_2", "YOUR_ADMOB_AD_UNIT_ID_3",
                            "YOUR_ADMOB_AD_UNIT_ID_4", colorBlack, colorWhite, buttonBackground, adBackground,
                            "YOUR_AD_UNIT_ID_5", "YOUR_AD_UNIT_ID_6", "YOUR_AD_UNIT_ID_7");
                }

                // Speech and hand drawing both read the same settings binding as the clocks.
                case 8: {
                    Context context = component.contextModule.context;
                    ContextUtil.checkProvided(context);
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    return (T) new SpeakManager(context, nConfig);
                }

                case 9: {
                    Context context = component.contextModule.context;
                    ContextUtil.checkProvided(context);
                    return (T) new TypefaceManager(context);
                }

                case 10: {
                    Context context = component.contextModule.context;
                    ContextUtil.checkProvided(context);
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    return (T) new WatchFaceDrawer(context, nConfig);
                }

                // This is the only binding that needs neither context nor other dependencies.
                case 11: {
                    return (T) new ClockUtil();
                }

                // Cases 12 to 23 build one clock style each from settings, typefaces and hands.
                case 12: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new NumeralDialDrawer(nConfig, typefaceManager, clockHands);
                }

                case 13: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new CenterRenderer(nConfig, typefaceManager, clockHands);
                }

                case 14: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new Clock2DigitalRenderer(nConfig, typefaceManager, clockHands);
                }

                case 15: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new Clock3Renderer(nConfig, typefaceManager, clockHands);
                }

                case 16: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new Clock4Renderer(nConfig, typefaceManager, clockHands);
                }

                case 17: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new DetailedDialDrawer(nConfig, typefaceManager, clockHands);
                }

                case 18: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new NumberedDialDrawer(nConfig, typefaceManager, clockHands);
                }

                case 19: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new PlainDialDrawer(nConfig, typefaceManager, clockHands);
                }

                case 20: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new Clock8MinimalRenderer(nConfig, typefaceManager, clockHands);
                }

                // The Roman clock is the only style built without a typeface manager.
                case 21: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new Clock9RomanRenderer(nConfig, clockHands);
                }

                case 22: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new ClippedDialDrawer(nConfig, typefaceManager, clockHands);
                }

                case 23: {
                    ClockSettings nConfig = (ClockSettings) component.nConfig.get();
                    TypefaceManager typefaceManager = (TypefaceManager) component.typefaceManager.get();
                    WatchFaceDrawer clockHands = (WatchFaceDrawer) component.clockHands.get();
                    return (T) new TickDialDrawer(nConfig, typefaceManager, clockHands);
                }

                // The context is cast to the application class, so this binding fails with a
                // ClassCastException if the module holds any other context.
                case 24: {
                    Context context = component.contextModule.context;
                    ContextUtil.checkProvided(context);
                    SharedPreferences preferences = (SharedPreferences) component.sharedPreferences.get();
                    AdConfig adConfigBuilder = (AdConfig) component.adConfigBuilder.get();
                    AppGalaxyClock application = (AppGalaxyClock) context;
                    // Screens named here are passed as excluded from app-open ads. The name must
                    // match the screen identifier the manager compares against.
                    String[] screens = {"SplashActivity"};
                    ArrayAsList<String> screenList = new ArrayAsList<>(screens, true);
                    ArrayList<String> excludedScreens = new ArrayList<>(screenList);
                    return (T) new AppOpenAdManager(application, adConfigBuilder, preferences, excludedScreens);
                }

                case 25: {
                    Context context = component.contextModule.context;
                    ContextUtil.checkProvided(context);
                    // The promo config is built fresh on each call, with a single product ID.
                    ArrayList<String> productIds = new ArrayList<>();
                    productIds.add("com.prilavex.analoggalaxyclock.tendoller");
                    PromoConfig promoConfig = new PromoConfig(false, 1, productIds);
                    return (T) new IapManager(context, promoConfig);
                }

                // Any index without a case is a wiring error, and fails loudly on first use.
                default: {
                    throw new AssertionError(index);
                }
            }
        }
    }

    @Override
    public final void init() {
        // The app-open ad manager registers itself for the activity and process lifecycles.
        splashAdManager.get();
    }

    @Override
    public final ThemeMode getDefaults() {
        // Reading the field makes sure Constants is initialized.
        int defaultIndex = Constants.DEFAULT_INDEX;
        return ThemeMode.DEFAULT;
    }

    /**
     * Every live wallpaper gets the same aggregate binding (case 3).
     */
    @Override
    public final void injectClock0Service(com.prilavex.analoggalaxyclock.service.Clock0Service service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock1Service(com.prilavex.analoggalaxyclock.service.Clock1Service service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock2DigitalService(com.prilavex.analoggalaxyclock.service.Clock2DigitalService service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock3Service(com.prilavex.analoggalaxyclock.service.Clock3Service service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock4Service(com.prilavex.analoggalaxyclock.service.Clock4Service service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock5Service(com.prilavex.analoggalaxyclock.service.Clock5Service service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock6Service(com.prilavex.analoggalaxyclock.service.Clock6Service service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock7Service(com.prilavex.analoggalaxyclock.service.Clock7Service service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock8MinimalService(com.prilavex.analoggalaxyclock.service.Clock8MinimalService service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock9RomanService(com.prilavex.analoggalaxyclock.service.Clock9RomanService service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock10Service(com.prilavex.analoggalaxyclock.service.Clock10Service service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock11Service(com.prilavex.analoggalaxyclock.service.Clock11Service service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }

    /**
     * The boot receiver only needs settings, not the full dependency set.
     */
    @Override
    public final void injectBootCompleteReceiver(BootCompleteReceiver receiver) {
        receiver.nConfig = (ClockSettings) nConfig.get();
    }

    /**
     * Both subcomponent builders share this component, so they see the same bindings.
     */
    @Override
    public final SubcomponentBuilder createFirstSubcomponent() {
        return new SubcomponentBuilder(self);
    }

    @Override
    public final SubcomponentBuilder createSecondSubcomponent() {
        return new SubcomponentBuilder(self);
    }

    /**
     * Every widget gets its dependency set from the same aggregate binding (case 3).
     */
    @Override
    public final void injectClock0Widget(Clock0Widget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock1Widget(Clock1Widget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock2DigitalWidget(Clock2DigitalWidget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock3Widget(Clock3Widget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock4Widget(Clock4Widget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock5Widget(Clock5Widget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock6Widget(Clock6Widget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock7Widget(Clock7Widget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock8MinimalWidget(Clock8MinimalWidget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock9RomanWidget(Clock9RomanWidget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock10Widget(Clock10Widget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectClock11Widget(Clock11Widget widget) {
        widget.commonRepository = (CommonRepository) dependencies.get();
    }

    @Override
    public final void injectWidgetAndScreenSaverService(WidgetAndScreenSaverService service) {
        service.commonRepository = (CommonRepository) dependencies.get();
    }
}
