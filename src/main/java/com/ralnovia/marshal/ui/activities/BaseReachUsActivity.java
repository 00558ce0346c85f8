/*
 * Generic base for ReachUsActivity that wires dependency injection into a BindingActivity for any
 * ViewBinding type T. A listener added in the constructor injects the activity a single time, via
 * a ReachUsActivityInjector, once its context becomes available. The component is held by one
 * ActivityComponentManager that componentManager builds on first use under double-checked locking.
 * After super.onCreate the component's SavedStateHandleHolder receives the default view-model
 * creation extras, and onDestroy clears it.
 */
package com.ralnovia.marshal.ui.activities;

import base.BindingActivity;
import injectors.ReachUsActivityInjector;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import kotlin.jvm.functions.Function1;

public abstract class BaseReachUsActivity<T extends ViewBinding>
        extends BindingActivity<T>
        implements GeneratedComponentManagerHolder {

    /**
     * Volatile so the unlocked check in componentManager never sees a half-built manager.
     */
    private volatile ActivityComponentManager componentManager;
    /**
     * Set only when the application is a GeneratedComponentManager; otherwise null through
     * onDestroy.
     */
    private SavedStateHandleHolder viewModelHolder;
    /**
     * Lock used just while the component manager is being created.
     */
    private final Object componentLock = new Object();
    /**
     * Keeps injectReachUsActivity from injecting more than once.
     */
    private boolean injectionDone = false;

    /**
     * Package-private; passes the layout provider for T up and adds the listener before any
     * context exists.
     */
    BaseReachUsActivity(Function1<LayoutInflater, T> layoutProvider) {
        super(layoutProvider);
        registerContextListener();
    }

    // Injection runs once the context becomes available.
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectReachUsActivity();
            }
        });
    }

    private void setupViewModelExtras() {
        if (getApplication() instanceof GeneratedComponentManager) {
            viewModelHolder = componentManager().getSavedStateHandleHolder();
            // Extras are given only to a holder that reports invalid.
            if (viewModelHolder.isInvalid()) {
                viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final ActivityComponentManager componentManager() {
        // Unlocked check; after the first creation no call takes the lock.
        if (componentManager == null) {
            synchronized (componentLock) {
                // Second check under the lock so two racing threads end up sharing one manager
                // instead of creating two.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Replaceable by subclasses; componentManager calls it at most once per instance.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * This must be a ReachUsActivity and generatedComponent() must return a ReachUsActivityInjector, or the casts
     * throw ClassCastException.
     */
    protected void injectReachUsActivity() {
        if (!injectionDone) {
            // The flag is set before inject runs, so no later call retries, even after a failure.
            injectionDone = true;
            ((ReachUsActivityInjector) generatedComponent())
                    .inject((ReachUsActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Final; the first call creates the component manager.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Wraps the superclass factory with DefaultViewModelFactories.getActivityFactory.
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
