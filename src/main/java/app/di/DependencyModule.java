/*
 * Supplies view models by class: the constructor creates one ProviderFactory per view model, each
 * tagged with a fixed index, and getViewModelProviders puts those factories into a fourteen-entry
 * map keyed by the view model's class. When a factory's get is called, its index picks a switch
 * case that constructs a fresh view model from the shared AppComponent. Each view model is given a
 * repository built from the component's context module and the CommonRepository from the
 * component's dependencies provider. The index given in the constructor, the case number and the
 * class key in the map must all name the same view model.
 */
package app.di;

import collect.FixedMap;
import collect.SimpleFixedMap;
import javax.inject.Provider;
import iap.IapManager;
import repository.CommonRepository;
import repository.RepositoryModule;
import util.ArgChecks;
import viewmodels.ChangePositionViewModel;
import viewmodels.Clock0ViewModel;
import viewmodels.Clock10ViewModel;
import viewmodels.Clock11ViewModel;
import viewmodels.Clock1ViewModel;
import viewmodels.Clock2DigitalViewModel;
import viewmodels.Clock3ViewModel;
import viewmodels.Clock4ViewModel;
import viewmodels.Clock5ViewModel;
import viewmodels.Clock6ViewModel;
import viewmodels.Clock7ViewModel;
import viewmodels.Clock8MinimalViewModel;
import viewmodels.Clock9RomanViewModel;
import viewmodels.PurchaseViewModel;

public final class DependencyModule extends ViewModelComponent {
    /**
     * Each field is raw-typed, so the compiler does not tie a field to its view model; only the
     * index passed in the constructor decides what its factory builds.
     */
    public ProviderFactory changePositionViewModelProvider;
    public ProviderFactory clock0ViewModelProvider;
    public ProviderFactory clock10ViewModelProvider;
    public ProviderFactory clock11ViewModelProvider;
    public ProviderFactory clock1ViewModelProvider;
    public ProviderFactory clock2DigitalViewModelProvider;
    public ProviderFactory clock3ViewModelProvider;
    public ProviderFactory clock4ViewModelProvider;
    public ProviderFactory clock5ViewModelProvider;
    public ProviderFactory clock6ViewModelProvider;
    public ProviderFactory clock7ViewModelProvider;
    public ProviderFactory clock8MinimalViewModelProvider;
    public ProviderFactory clock9RomanViewModelProvider;
    public ProviderFactory purchaseViewModelProvider;

    /**
     * Only appComponent is handed to the factories, and all fourteen share that one instance, so
     * every view model they build draws on the same component's providers.
     */
    public DependencyModule(final AppComponent appComponent, final ActivityModule activityModule) {

        // Indexes run 0 to 13 with no gaps or repeats and follow the order of the fields, not the
        // clock numbers: clock10ViewModelProvider gets 2, and case 2 builds Clock10ViewModel,
        // whereas case 10 builds Clock7ViewModel.
        changePositionViewModelProvider = new ProviderFactory<>(appComponent, 0);
        clock0ViewModelProvider = new ProviderFactory<>(appComponent, 1);
        clock10ViewModelProvider = new ProviderFactory<>(appComponent, 2);
        clock11ViewModelProvider = new ProviderFactory<>(appComponent, 3);
        clock1ViewModelProvider = new ProviderFactory<>(appComponent, 4);
        clock2DigitalViewModelProvider = new ProviderFactory<>(appComponent, 5);
        clock3ViewModelProvider = new ProviderFactory<>(appComponent, 6);
        clock4ViewModelProvider = new ProviderFactory<>(appComponent, 7);
        clock5ViewModelProvider = new ProviderFactory<>(appComponent, 8);
        clock6ViewModelProvider = new ProviderFactory<>(appComponent, 9);
        clock7ViewModelProvider = new ProviderFactory<>(appComponent, 10);
        clock8MinimalViewModelProvider = new ProviderFactory<>(appComponent, 11);
        clock9RomanViewModelProvider = new ProviderFactory<>(appComponent, 12);
        purchaseViewModelProvider = new ProviderFactory<>(appComponent, 13);
    }

    /**
     * No extra providers are registered; the shared empty map is returned on every call.
     */
    @Override
    public final SimpleFixedMap getAdditionalProviders() {
        return SimpleFixedMap.EMPTY;
    }

    /**
     * A new map is built on each call, and each put pairs a class with the field whose index
     * builds that same class, which is what keeps the unchecked cast in ProviderFactory.get
     * matching the class a caller looks up.
     */
    @Override
    public final SimpleFixedMap getViewModelProviders() {
        // The constant 14 must equal the number of put calls below, one per provider field.
        ArgChecks.checkNonNegative(14, "expectedSize");
        // Sized for the fourteen entries; adding a view model means raising this count along with
        // adding a field, an index and a case.
        FixedMap.Builder localBuilder = new FixedMap.Builder<>(14);

        localBuilder.put(ChangePositionViewModel.class, changePositionViewModelProvider);
        localBuilder.put(Clock0ViewModel.class, clock0ViewModelProvider);
        localBuilder.put(Clock10ViewModel.class, clock10ViewModelProvider);
        localBuilder.put(Clock11ViewModel.class, clock11ViewModelProvider);
        localBuilder.put(Clock1ViewModel.class, clock1ViewModelProvider);
        localBuilder.put(Clock2DigitalViewModel.class, clock2DigitalViewModelProvider);
        localBuilder.put(Clock3ViewModel.class, clock3ViewModelProvider);
        localBuilder.put(Clock4ViewModel.class, clock4ViewModelProvider);
        localBuilder.put(Clock5ViewModel.class, clock5ViewModelProvider);
        localBuilder.put(Clock6ViewModel.class, clock6ViewModelProvider);
        localBuilder.put(Clock7ViewModel.class, clock7ViewModelProvider);
        localBuilder.put(Clock8MinimalViewModel.class, clock8MinimalViewModelProvider);
        localBuilder.put(Clock9RomanViewModel.class, clock9RomanViewModelProvider);
        localBuilder.put(PurchaseViewModel.class, purchaseViewModelProvider);
        return localBuilder.build();
    }

    /**
     * Nothing is built when the factory is created; each get call constructs a new view model
     * rather than handing back a cached one.
     */
    public static final class ProviderFactory<T> implements Provider<T> {
        public final AppComponent component;
        /**
         * Fixed at construction; it is the only input that decides which case get takes.
         */
        public final int providerIndex;

        public ProviderFactory(AppComponent component, int providerIndex) {
            this.component = component;
            this.providerIndex = providerIndex;
        }


        // Builds the view model selected by the index this factory was created with.
        @Override
        public final T get() {
            AppComponent component = this.component;
            int providerIndex = this.providerIndex;
            switch (providerIndex) {
                case 0:
                    // Each construction calls provideRepository and dependencies.get afresh, so
                    // whether two view models share those objects depends on those providers, not
                    // on this class.
                    return (T) new ChangePositionViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 1:
                    return (T) new Clock0ViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 2:
                    return (T) new Clock10ViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 3:
                    return (T) new Clock11ViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 4:
                    return (T) new Clock1ViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 5:
                    return (T) new Clock2DigitalViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 6:
                    return (T) new Clock3ViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 7:
                    return (T) new Clock4ViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 8:
                    return (T) new Clock5ViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 9:
                    return (T) new Clock6ViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 10:
                    return (T) new Clock7ViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 11:
                    return (T) new Clock8MinimalViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 12:
                    return (T) new Clock9RomanViewModel(RepositoryModule.provideRepository(component.contextModule), (CommonRepository)component.dependencies.get());
                case 13:
                    // Only the purchase view model takes a third argument, the IapManager taken
                    // from the component's promoManager provider, passed between the two
                    // repositories.
                    return (T) new PurchaseViewModel(RepositoryModule.provideRepository(component.contextModule), (IapManager)component.promoManager.get(), (CommonRepository)component.dependencies.get());
                // An index outside 0 to 13 means a field was created with a number that has no
                // case here.
                default:
                    throw new AssertionError(providerIndex);
            }
        }
    }
}
