/*
 * Base for AccessAccountActivity that ties dependency injection and view-model creation to the
 * activity lifecycle, on top of ExtendedBindingActivity with an AccessAccountBinding layout and a
 * LoginViewModel. The constructor registers a listener that injects the activity once, when its
 * context becomes available. Injection and generatedComponent both go through componentManager,
 * which builds one ActivityComponentManager lazily under a lock. onCreate gives the component's
 * SavedStateHandleHolder the default view-model creation extras, and onDestroy clears that holder.
 */
package com.ralnovia.marshal.ui.activities;

import base.ExtendedBindingActivity;
import app.ui.binding.AccessAccountBinding;
import app.viewmodel.LoginViewModel;
import injectors.AccessAccountActivityInjector;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import kotlin.jvm.functions.Function1;

public abstract class BaseAccessAccountActivity
        extends ExtendedBindingActivity<AccessAccountBinding, LoginViewModel>
        implements GeneratedComponentManagerHolder {

    /**
     * Volatile so the unlocked check in componentManager never sees a half-built manager.
     */
    private volatile ActivityComponentManager componentManager;
    /**
     * Set in onCreate only when the application is a GeneratedComponentManager; otherwise it stays
     * null, which onDestroy checks.
     */
    private SavedStateHandleHolder viewModelHolder;
    /**
     * Monitor for the second null check in componentManager, so only one thread builds the
     * manager.
     */
    private final Object componentLock = new Object();
    /**
     * Read and written only in injectAccessAccountActivity; once true, later context-available
     * callbacks skip injection.
     */
    private boolean injectionDone = false;

    /**
     * Package-private, so only classes in this package can extend it; registering here puts the
     * listener in place before the context is available.
     */
    BaseAccessAccountActivity(Function1<LayoutInflater, AccessAccountBinding> layoutProvider) {
        super(layoutProvider);
        registerContextListener();
    }

    // Injection runs once the context becomes available.
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectAccessAccountActivity();
            }
        });
    }

    private void setupViewModelExtras() {
        if (getApplication() instanceof GeneratedComponentManager) {
            viewModelHolder = componentManager().getSavedStateHandleHolder();
            // Extras are set only when the holder reports itself invalid; a holder that does not
            // is left as it is.
            if (viewModelHolder.isInvalid()) {
                viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final ActivityComponentManager componentManager() {
        // Fast path: after the first call the volatile field is non-null and no lock is taken.
        if (componentManager == null) {
            synchronized (componentLock) {
                // Checked again under the lock: if two threads both saw null, the first creates
                // the manager and the second finds it here, so createComponentManager runs at most
                // once per instance.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * This must be an AccessAccountActivity and generatedComponent() must return an AccessAccountActivityInjector,
     * or the casts throw ClassCastException.
     */
    protected void injectAccessAccountActivity() {
        if (!injectionDone) {
            // The flag is set before inject is called, so a later call never retries, even if this
            // one throws.
            injectionDone = true;
            ((AccessAccountActivityInjector) generatedComponent())
                    .inject((AccessAccountActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Final; the first call to it also creates the component manager.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * The superclass factory is passed into DefaultViewModelFactories.getActivityFactory, and the
     * returned factory is used for this activity's view models.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViewModelExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not a GeneratedComponentManager, because setup was skipped.
        if (viewModelHolder != null) {
            viewModelHolder.clear();
        }
    }
}
