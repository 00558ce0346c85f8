/*
 * Application base that creates the root component on demand and injects MyApplication once at
 * startup. The ComponentSupplier builds AppComponent with an ApplicationContextModule over this
 * Application. ApplicationComponentManager calls the supplier when generatedComponent is first
 * requested and keeps the result. onCreate triggers injection through the component's
 * ApplicationInjector view.
 */
package app.control;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import com.ralnovia.marshal.utils.MyApplication;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import dagger.hilt.android.internal.Contexts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class InjectingApplication extends Application implements
        GeneratedComponentManager<Object> {
    private final ApplicationComponentManager componentProvider =
            new ApplicationComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    return AppComponent.builder()
                            .appModule(new ApplicationContextModule(InjectingApplication.this)).build();
                }
            });

    @Override
    public final Object generatedComponent() {
        return getComponentProvider().generatedComponent();
    }

    public final ApplicationComponentManager getComponentProvider() {
        return componentProvider;
    }

    /**
     * Set on the first injectIfNecessary call, so later calls skip injection.
     */
    private boolean injected = false;

    protected void injectIfNecessary() {
        if (!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent())
                    .inject((MyApplication) Contexts.getApplication(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so the injected fields are already set when the
        // base onCreate runs.
        injectIfNecessary();
        super.onCreate();
    }
}
