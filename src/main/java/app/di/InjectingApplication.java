/*
 * Application base that owns a ComponentManager, whose supplier builds an AppComponent from a new
 * AppModule and a ContextModule wrapping this application; getComponent returns whatever the
 * manager holds. onCreate initializes that component once, guarded by the initialized flag.
 */
package app.di;

import appcontext.ContextModule;
import base.BaseApplication;

import com.prilavex.analoggalaxyclock.AppGalaxyClock;

import holder.ComponentHolder;

import manager.ComponentManager;
import manager.ComponentSupplier;

import repository.AppModule;

public abstract class InjectingApplication extends BaseApplication implements ComponentHolder {

    public final ComponentManager injector =
            new ComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    return new AppComponent(new AppModule(), new ContextModule(InjectingApplication.this));
                }
            });


    @Override
    public final Object getComponent() {
        return injector.getComponent();
    }

    public boolean initialized = false;

    @Override
    public final void onCreate() {
        // Inject the application only once.
        if (!initialized) {
            initialized = true;
            ApplicationInjector component = (ApplicationInjector) getComponent();
            AppGalaxyClock application = (AppGalaxyClock) this;
            component.init();
        }
        // The component is initialized before the parent's onCreate runs, not after.
        super.onCreate();
    }
}
