package com.ralnovia.marshal.ui.activities;

import base.BindingActivity;
import injection.LauncherActivityInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function1;

/**
 * Base for LauncherActivity; it injects the activity once and owns its component manager.
 */
public abstract class BaseLauncherActivity
        extends BindingActivity
        implements e4.b_2 {

    /**
     * Volatile so the unlocked check in getComponentManager never sees a half-built manager.
     */
    private volatile c4.a_2 componentManager;
    private c4.g_2 viewModelHolder;
    private final Object componentLock = new Object();
    private boolean injectionDone = false;

    BaseLauncherActivity(Function1 layoutProvider) {
        super(layoutProvider);
        // Registered here so the listener exists before onCreate fires context-available.
        registerContextListener();
    }

    // Injection runs once the context becomes available.
    private void registerContextListener() {
        addOnContextAvailableListener(new d.b_2() {
            @Override
            public void a(Context context) {
                injectLauncherActivity();
            }
        });
    }

    private void setupViewModelExtras() {
        if (getApplication() instanceof e4.b_2) {
            viewModelHolder = getComponentManager().c();
            if (viewModelHolder.b()) {
                viewModelHolder.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final c4.a_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Rechecked under the lock so concurrent callers create only one manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected c4.a_2 createComponentManager() {
        return new c4.a_2(this);
    }

    /**
     * This must be a LauncherActivity and b() must return a LauncherActivityInjector, or the casts
     * throw ClassCastException.
     */
    protected void injectLauncherActivity() {
        if (!injectionDone) {
            // Set first so a repeated callback injects nothing more.
            injectionDone = true;
            ((LauncherActivityInjector) b())
                    .injectLauncherActivity((LauncherActivity) e4.d_2.a(this));
        }
    }

    @Override
    public final Object b() {
        return getComponentManager().b();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return b4.a_2.a(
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
        // Null when the application is not an e4.b_2, because setup was skipped.
        if (viewModelHolder != null) {
            viewModelHolder.a();
        }
    }
}
