/*
 * Builds the dependency graph with Dagger Hilt as a tree of nested components. The application
 * component holds cached providers for UserPreferences, TempPreferences, ResponseHandler and the
 * worker factory. Retained, activity, fragment and view-model components are built from it on
 * demand, each through its own builder. Every child keeps direct references to its ancestors and
 * reads their providers, so the three cached objects are shared app-wide. Repositories, data
 * sources and view models are created anew on each request. Each builder's required input must be
 * set before its build call.
 */
package app.control;

import injectors.AccessAccountActivityMembers;
import injectors.ExploreDutyActivityMembers;
import injectors.HistoryDutyActivityMembers;
import injectors.HomeActivityMembers;
import injectors.ReachUsActivityMembers;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;

import app.account.AccountRepository;
import app.account.DutyRemoteDataSource;
import app.account.RaceRemoteDataSource;
import app.prefs.TempPreferences;
import app.prefs.UserPreferences;
import app.viewmodel.JetpackViewModel;
import viewmodel.JetpackViewModelBinding;
import app.viewmodel.LoginViewModel;
import viewmodel.LoginViewModelBinding;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import fragments.NavigationFragMembers;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.work.WorkerParameters;

import com.ralnovia.marshal.services.post.ScheduleMessageWorker;
import com.ralnovia.marshal.ui.activities.AccessAccountActivity;
import com.ralnovia.marshal.ui.activities.DutyFinishActivity;
import com.ralnovia.marshal.ui.activities.ExploreDutyActivity;
import com.ralnovia.marshal.ui.activities.HistoryDutyActivity;
import com.ralnovia.marshal.ui.activities.HomeActivity;
import com.ralnovia.marshal.ui.activities.LauncherActivity;
import com.ralnovia.marshal.ui.activities.LogsActivity;
import com.ralnovia.marshal.ui.activities.ReachUsActivity;
import com.ralnovia.marshal.ui.frags.NavigationFrag;
import com.ralnovia.marshal.utils.MyApplication;
import com.ralnovia.marshal.utils.ResponseHandler;

import java.util.Map;
import java.util.Set;

public abstract class AppComponent {

    /**
     * Entry point for creating the root component; appModule must be set on the returned builder
     * before build is called.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Application-wide component: it owns the cached providers that every descendant component
     * reads directly, and it serves the application, worker and data-source bindings.
     */
    private static final class AppComponentImpl extends AppComponentBase {

        /**
         * Wrapped in DoubleCheck in initialize, so every reader in this component and in all child
         * components gets the same UserPreferences for the life of this AppComponentImpl.
         */
        private Provider<UserPreferences> userPreferencesProvider;

        /**
         * Cached the same way as userPreferencesProvider; it supplies ResponseHandler,
         * AccountRepository and DutyRemoteDataSource.
         */
        private Provider<TempPreferences> tempPreferencesProvider;

        /**
         * Cached ResponseHandler, built on first use from the two cached preference objects.
         */
        private Provider<ResponseHandler> responseHandlerProvider;

        /**
         * Provider of the worker's assisted factory, used as the value in the worker map keyed by
         * the worker's class name.
         */
        private Provider workerFactoriesProvider;

        /**
         * Self reference handed to each SwitchingProvider, so that provider can read this
         * component's other providers and appModule when get() runs.
         */
        private final AppComponentImpl component = this;

        /**
         * Source of the application Context for UserPreferences and TempPreferences.
         */
        private final ApplicationContextModule appModule;

        private AppComponentImpl(ApplicationContextModule appModuleParam) {

            // Assigned before initialize so that it is in place before any provider's first get(),
            // which reads it lazily.
            this.appModule = appModuleParam;
            initialize(appModuleParam);

        }

        /**
         * Builds a fresh HiltWorkerFactory on each call from the worker map; in the code shown,
         * injectApplication is its only caller.
         */
        private HiltWorkerFactory createWorkerFactory() {
            return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(buildWorkerMap());
        }

        /**
         * Only wires each field to a SwitchingProvider id, and no object is created until the
         * first get(). The order of these assignments does not matter, because a SwitchingProvider
         * reads the other providers only when get() runs, after all four fields are set.
         */
        private void initialize(final ApplicationContextModule appModuleParam) {

            this.userPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<UserPreferences>(component, 1));

            this.tempPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<TempPreferences>(component, 2));

            this.responseHandlerProvider = DoubleCheck.provider(new SwitchingProvider<ResponseHandler>(component, 0));

            // SingleCheck caches the first factory without locking, unlike the DoubleCheck
            // wrappers above.
            this.workerFactoriesProvider = SingleCheck.provider(new SwitchingProvider<WorkerAssistedFactory>(component, 3));

        }

        /**
         * Sets the worker factory first, then the UserPreferences from the shared userPreferencesProvider.
         */
        private MyApplication injectApplication(MyApplication instance) {

            ApplicationMembersInjector.injectWorkerFactory(
                    instance, createWorkerFactory());

            ApplicationMembersInjector.injectUserStorage(instance, userPreferencesProvider.get());
            return instance;

        }

        /**
         * One-entry immutable map from the worker's fully qualified class name to its factory
         * provider.
         */
        private Map buildWorkerMap() {
            return Map.of("com.ralnovia.marshal.services.post.ScheduleMessageWorker", workerFactoriesProvider);
        }

        /**
         * Returns the cached UserPreferences, which is the same instance injected into
         * MyApplication, the activities and NavigationFrag.
         */
        @Override
        public UserPreferences getDao() {

            return userPreferencesProvider.get();

        }

        /**
         * Builds a new DutyRemoteDataSource on each call, but its three dependencies are the
         * cached application-wide instances. JetpackViewModel creation also goes through this
         * method.
         */
        @Override
        public DutyRemoteDataSource getUploader() {

            return new DutyRemoteDataSource(responseHandlerProvider.get(), userPreferencesProvider.get(), tempPreferencesProvider.get());

        }

        /**
         * Empty immutable set; ScheduleMessageWorker is reached through the worker map in
         * createWorkerFactory instead.
         */
        @Override
        public Set getWorkerClasses() {
            return Set.of();
        }

        @Override
        public void inject(MyApplication application) {
            injectApplication(application);
        }

        /**
         * Returns a new RaceRemoteDataSource on each call, sharing the cached ResponseHandler.
         */
        @Override
        public RaceRemoteDataSource getApi() {

            return new RaceRemoteDataSource(responseHandlerProvider.get());

        }

        /**
         * Returns a new builder on each call; every retained component it builds shares this
         * application component's cached providers.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ScopedSubcomponentBuilder(component);
        }


        /**
         * Builds the binding selected by id. The ids must match those passed in initialize: 0
         * ResponseHandler, 1 UserPreferences, 2 TempPreferences, 3 WorkerAssistedFactory.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {

            private final AppComponentImpl component;

            private final int id;

            SwitchingProvider(AppComponentImpl component, int id) {
                this.component = component;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {

                // Each call builds a new object. Caching comes only from the DoubleCheck or
                // SingleCheck wrapper placed around this provider in initialize.
                switch (id) {

                    case 0: {

                        // Reads both preference providers through the component, so a
                        // ResponseHandler gets the same cached preference instances as every other
                        // consumer.
                        return (T) new ResponseHandler(component.userPreferencesProvider.get(), component.tempPreferencesProvider.get());

                    }

                    case 1: {

                        // Context comes from appModule. Ids 1 and 2 differ only in the class they
                        // build.
                        return (T) new UserPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule));

                    }

                    case 2: {

                        return (T) new TempPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule));

                    }

                    case 3: {

                        // Anonymous assisted factory that builds a new ScheduleMessageWorker from
                        // the Context and WorkerParameters passed to each create call.
                        return (T) new WorkerAssistedFactory() {

                            @Override

                            public ScheduleMessageWorker create(Context appContext, WorkerParameters params) {

                                return new ScheduleMessageWorker(appContext, params);

                            }

                        };

                    }

                    default:

                        // Reached only when a SwitchingProvider is built with an id not listed
                        // above; the AssertionError carries that id.
                        throw new AssertionError(id);

                }

            }

        }

    }


    /**
     * Activity-retained component. It holds one retained lifecycle and creates activity components
     * that all point back to it and to the root.
     */
    private static final class ScopedSubcomponentImpl extends SubcomponentBase {

        private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

        private final ScopedSubcomponentImpl self = this;

        private final AppComponentImpl appComponent;

        private ScopedSubcomponentImpl(AppComponentImpl appComponent, SavedStateHandleHolder savedStateHandleHolderParam) {

            this.appComponent = appComponent;
            initialize(savedStateHandleHolderParam);

        }

        private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {

            // DoubleCheck makes getActivityRetainedLifecycle return a single lifecycle object for
            // the life of this component.
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(appComponent, self, 0));

        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {

            // Returns a new builder on each call; every activity component it builds shares this
            // retained component.
            return new ActivityComponentBuilder(appComponent, self);

        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {

            return activityRetainedLifecycleProvider.get();

        }


        private static final class SwitchingProvider<T> implements Provider<T> {

            private final AppComponentImpl appComponent;

            private final ScopedSubcomponentImpl subcomponent;

            private final int id;

            SwitchingProvider(AppComponentImpl appComponent, ScopedSubcomponentImpl subcomponent, int id) {
                this.appComponent = appComponent;
                this.subcomponent = subcomponent;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {

                switch (id) {

                    case 0: {

                        // Id 0 is the only one; the lifecycle object comes from Hilt's
                        // retained-lifecycle module.
                        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

                    }

                    default:

                        throw new AssertionError(id);

                }

            }

        }

    }


    /**
     * One per view-model request. Built by ViewModelComponentBuilder with a saved-state handle and
     * a view-model lifecycle.
     */
    private static final class ViewModelComponentImpl extends ViewModelComponentBase {

        /**
         * Not wrapped in DoubleCheck, so each get() builds a new JetpackViewModel.
         */
        private Provider<JetpackViewModel> jetpackViewModelProvider;

        /**
         * Also uncached, so each get() builds a new LoginViewModel.
         */
        private Provider<LoginViewModel> loginViewModelProvider;

        private final ViewModelComponentImpl self = this;

        private final AppComponentImpl appComponent;

        private final ScopedSubcomponentImpl scopedSubcomponent;

        private ViewModelComponentImpl(AppComponentImpl appComponent, ScopedSubcomponentImpl scopedSubcomponent, SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {

            this.appComponent = appComponent;
            this.scopedSubcomponent = scopedSubcomponent;
            initialize(savedStateHandleParam, viewModelLifecycleParam);

        }

        private void initialize(final SavedStateHandle savedStateHandleParam, final ViewModelLifecycle viewModelLifecycleParam) {

            this.jetpackViewModelProvider = new SwitchingProvider<JetpackViewModel>(appComponent, scopedSubcomponent, self, 0);

            this.loginViewModelProvider = new SwitchingProvider<LoginViewModel>(appComponent, scopedSubcomponent, self, 1);

        }

        /**
         * Returns a fresh AccountRepository on each call over the cached ResponseHandler and
         * preferences, built the same way as in ActivityComponentImpl.accountRepository.
         */
        private AccountRepository accountRepository() {

            return new AccountRepository(appComponent.responseHandlerProvider.get(), appComponent.userPreferencesProvider.get(), appComponent.tempPreferencesProvider.get());

        }

        /**
         * Empty immutable map, so no assisted view models are registered in this component.
         */
        @Override
        public Map getHiltViewModelAssistedMap() {

            return Map.of();

        }

        /**
         * LazyClassKeyMap keys entries by class-name string, so each key must be the view model
         * class's fully qualified name for lookups by Class to find it.
         */
        @Override
        public Map getHiltViewModelMap() {

            // Each key must equal the one of the same name in ActivityComponentImpl.ViewModelKeys,
            // so both maps use the same key for each view model.
            return LazyClassKeyMap.of(Map.of(ViewModelKeys.jetpackViewModel, jetpackViewModelProvider, ViewModelKeys.loginViewModel, loginViewModelProvider));

        }


        private static final class SwitchingProvider<T> implements Provider<T> {

            private final AppComponentImpl appComponent;

            private final ScopedSubcomponentImpl scopedSubcomponent;

            private final ViewModelComponentImpl viewModelComponent;

            private final int id;

            SwitchingProvider(AppComponentImpl appComponent, ScopedSubcomponentImpl scopedSubcomponent, ViewModelComponentImpl viewModelComponent, int id) {
                this.appComponent = appComponent;
                this.scopedSubcomponent = scopedSubcomponent;
                this.viewModelComponent = viewModelComponent;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {

                switch (id) {

                    case 0: {

                        // Goes through getUploader, so each JetpackViewModel gets its own new
                        // DutyRemoteDataSource.
                        return (T) new JetpackViewModel(appComponent.getUploader());

                    }

                    case 1: {

                        // Gets a new AccountRepository from this view-model component.
                        return (T) new LoginViewModel(viewModelComponent.accountRepository());

                    }

                    default:

                        // Any id other than 0 or 1 means the provider was built with a wrong id.
                        throw new AssertionError(id);

                }

            }

        }

        /**
         * The same keys as ActivityComponentImpl.ViewModelKeys. Change them together.
         */
        private abstract static class ViewModelKeys {
            static String loginViewModel = "app.viewmodel.LoginViewModel";
            static String jetpackViewModel = "app.viewmodel.JetpackViewModel";
        }

    }


    /**
     * Per-activity component. It injects each supported activity, builds fragment components and
     * supplies the view-model factory.
     */
    private static final class ActivityComponentImpl extends ActivityInjectorBase {

        private final ActivityComponentImpl self = this;

        private final AppComponentImpl appComponent;

        private final ScopedSubcomponentImpl scopedSubcomponent;

        private ActivityComponentImpl(AppComponentImpl appComponent, ScopedSubcomponentImpl scopedSubcomponent, Activity activityParam) {

            this.appComponent = appComponent;
            this.scopedSubcomponent = scopedSubcomponent;

        }

        private AccessAccountActivity injectAccessAccountActivity(AccessAccountActivity instance) {

            AccessAccountActivityMembers.injectUserStorage(instance, appComponent.userPreferencesProvider.get());

            return instance;

        }


        private ExploreDutyActivity injectExploreDutyActivity(ExploreDutyActivity instance) {

            ExploreDutyActivityMembers.injectUserStorage(instance, appComponent.userPreferencesProvider.get());

            return instance;

        }


        /**
         * The repository is injected first, then the shared UserPreferences. Because
         * accountRepository() builds a new instance on every call, each injected activity receives
         * its own repository.
         */
        private HistoryDutyActivity injectHistoryDutyActivity(HistoryDutyActivity instance) {

            HistoryDutyActivityMembers.injectAccountRepository(instance, accountRepository());

            HistoryDutyActivityMembers.injectUserStorage(instance, appComponent.userPreferencesProvider.get());

            return instance;

        }


        private HomeActivity injectHomeActivity(HomeActivity instance) {

            HomeActivityMembers.injectAccountRepository(instance, accountRepository());

            HomeActivityMembers.injectUserStorage(instance, appComponent.userPreferencesProvider.get());

            return instance;

        }


        private ReachUsActivity injectReachUsActivity(ReachUsActivity instance) {

            ReachUsActivityMembers.injectAccountRepository(instance, accountRepository());

            ReachUsActivityMembers.injectUserStorage(instance, appComponent.userPreferencesProvider.get());

            return instance;

        }


        /**
         * Also called from FragmentComponentImpl, so fragments get their own repository built the
         * same way.
         */
        private AccountRepository accountRepository() {

            return new AccountRepository(appComponent.responseHandlerProvider.get(), appComponent.userPreferencesProvider.get(), appComponent.tempPreferencesProvider.get());

        }

        /**
         * Builds a new factory on each call, pairing the key map with a builder for view-model
         * components under this activity's retained component.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(buildViewModelMap(),
                    new ViewModelComponentBuilder(appComponent, scopedSubcomponent));
        }


        @Override

        public void inject(ReachUsActivity reachUsActivity) {

            injectReachUsActivity(reachUsActivity);

        }


        @Override

        public void inject(HistoryDutyActivity historyDutyActivity) {

            injectHistoryDutyActivity(historyDutyActivity);

        }


        /**
         * LogsActivity, DutyFinishActivity and LauncherActivity have empty inject methods, so
         * nothing is set on them here.
         */
        @Override

        public void inject(LogsActivity logsActivity) {}


        @Override

        public void inject(AccessAccountActivity accessAccountActivity) {

            injectAccessAccountActivity(accessAccountActivity);

        }


        @Override

        public void inject(DutyFinishActivity dutyFinishActivity) {}


        @Override

        public void inject(LauncherActivity launcherActivity) {}


        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {

            // Each fragment component keeps a reference to this activity component and uses it for
            // the repository and the view-model factory.
            return new FragmentComponentBuilder(appComponent, scopedSubcomponent, self);

        }


        @Override

        public void inject(ExploreDutyActivity exploreDutyActivity) {

            injectExploreDutyActivity(exploreDutyActivity);

        }


        @Override

        public void inject(HomeActivity homeActivity) {

            injectHomeActivity(homeActivity);

        }


        /**
         * Maps each view model's class-name key to the value from its Binding class's provide();
         * lookups by Class go through LazyClassKeyMap.
         */
        public Map buildViewModelMap() {
            return LazyClassKeyMap.of(Map.of(
                    ViewModelKeys.jetpackViewModel,
                    JetpackViewModelBinding.provide(),
                    ViewModelKeys.loginViewModel,
                    LoginViewModelBinding.provide()));
        }

        private abstract static class ViewModelKeys {
            static String jetpackViewModel = "app.viewmodel.JetpackViewModel";
            static String loginViewModel = "app.viewmodel.LoginViewModel";
        }
    }


    /**
     * Per-fragment component. It injects only NavigationFrag and reuses its activity's view-model
     * factory.
     */
    private static final class FragmentComponentImpl extends FragmentComponentBase {

        private final FragmentComponentImpl self = this;

        private final AppComponentImpl appComponent;

        private final ScopedSubcomponentImpl scopedSubcomponent;

        private final ActivityComponentImpl activityComponent;

        private FragmentComponentImpl(AppComponentImpl appComponent, ScopedSubcomponentImpl scopedSubcomponent, ActivityComponentImpl activityComponent, Fragment fragmentParam) {

            this.appComponent = appComponent;
            this.scopedSubcomponent = scopedSubcomponent;
            this.activityComponent = activityComponent;

        }

        private NavigationFrag injectNavigationFrag(NavigationFrag instance) {

            // Uses the enclosing activity component's accountRepository(), so the fragment gets a
            // new instance rather than the one its activity received.
            NavigationFragMembers.injectAccountRepository(instance, activityComponent.accountRepository());

            NavigationFragMembers.injectUserStorage(instance, appComponent.userPreferencesProvider.get());

            return instance;

        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the activity component, so a fragment resolves view models from the
            // same key map as its activity; a new factory is built on each call.
            return activityComponent.getHiltInternalFactoryFactory();
        }

        @Override
        public void inject(NavigationFrag navigationFrag) {
            injectNavigationFrag(navigationFrag);
        }


    }


    /**
     * Both savedStateHandle and viewModelLifecycle must be set before build, which throws otherwise.
     */
    private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {

        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle viewModelLifecycle;

        private final AppComponentImpl appComponent;

        private final ScopedSubcomponentImpl scopedSubcomponent;

        private ViewModelComponentBuilder(AppComponentImpl appComponent, ScopedSubcomponentImpl scopedSubcomponent) {
            this.appComponent = appComponent;
            this.scopedSubcomponent = scopedSubcomponent;
        }

        @Override
        public ViewModelComponentBase build() {

            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);

            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);

            // Each build yields a new view-model component under the same root and retained
            // component.
            return new ViewModelComponentImpl(appComponent, scopedSubcomponent, savedStateHandle, viewModelLifecycle);

        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {

            // checkNotNull rejects a null handle with NullPointerException at set time, so the
            // check in build only catches a setter that was never called.
            this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
            return this;

        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {

            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;

        }

    }


    /**
     * Builds fragment components under one activity; the Fragment is its only required input.
     */
    private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {

        private Fragment fragment;

        private final AppComponentImpl appComponent;

        private final ScopedSubcomponentImpl scopedSubcomponent;

        private final ActivityComponentImpl activityComponent;

        private FragmentComponentBuilder(AppComponentImpl appComponent, ScopedSubcomponentImpl scopedSubcomponent, ActivityComponentImpl activityComponent) {
            this.appComponent = appComponent;
            this.scopedSubcomponent = scopedSubcomponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public FragmentComponentBase build() {

            // Throws IllegalStateException if fragment was never set.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);

            return new FragmentComponentImpl(appComponent, scopedSubcomponent, activityComponent, fragment);

        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {

            this.fragment = Preconditions.checkNotNull(fragment);
            return this;

        }
    }


    /**
     * Builds activity components under one retained component; the Activity is its only required
     * input.
     */
    private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {

        private Activity activity;

        private final AppComponentImpl appComponent;

        private final ScopedSubcomponentImpl scopedSubcomponent;

        private ActivityComponentBuilder(AppComponentImpl appComponent, ScopedSubcomponentImpl scopedSubcomponent) {
            this.appComponent = appComponent;
            this.scopedSubcomponent = scopedSubcomponent;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {

            this.activity = Preconditions.checkNotNull(activity);
            return this;

        }

        @Override
        public ActivityInjectorBase build() {

            // Throws IllegalStateException if activity was never set.
            Preconditions.checkBuilderRequirement(activity, Activity.class);

            return new ActivityComponentImpl(appComponent, scopedSubcomponent, activity);

        }

    }


    /**
     * The holder must be set before build, and the same appComponent is handed to every retained
     * component it builds.
     */
    private static final class ScopedSubcomponentBuilder implements ActivityRetainedComponentBuilder {

        private SavedStateHandleHolder savedStateHandleHolder;

        private final AppComponentImpl appComponent;

        private ScopedSubcomponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public SubcomponentBase build() {

            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);

            return new ScopedSubcomponentImpl(appComponent, savedStateHandleHolder);

        }

        @Override
        public ScopedSubcomponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {

            // A null holder fails here with NullPointerException rather than later in build.
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;

        }

    }


    /**
     * Public root builder; InjectingApplication builds through it with an ApplicationContextModule
     * over itself.
     */
    public static final class Builder {

        private ApplicationContextModule appModule;

        private Builder() {

        }

        public Builder appModule(ApplicationContextModule appModule) {

            this.appModule = Preconditions.checkNotNull(appModule);
            return this;

        }

        public AppComponentBase build() {

            // Without appModule, build throws IllegalStateException instead of creating a
            // component with no Context.
            Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);

            return new AppComponentImpl(appModule);

        }

    }

}
