/*
 * Joins the per-activity injector interfaces with Hilt's activity component, the activity
 * view-model factory entry point and the fragment-builder entry point into one abstract type.
 * ActivityComponentImpl in AppComponent extends it, so a single object answers every activity's
 * inject call and each of Hilt's activity-level lookups.
 */
package app.control;

import injectors.AccessAccountActivityInjector;
import injectors.DutyFinishActivityInjector;
import injectors.ExploreDutyActivityInjector;
import injectors.HistoryDutyActivityInjector;
import injectors.HomeActivityInjector;
import injectors.LauncherActivityInjector;
import injectors.LogsActivityInjector;
import injectors.ReachUsActivityInjector;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityInjectorBase implements
        AccessAccountActivityInjector, 
        DutyFinishActivityInjector, 
        ExploreDutyActivityInjector, 
        HistoryDutyActivityInjector, 
        HomeActivityInjector, 
        LauncherActivityInjector, 
        LogsActivityInjector, 
        ReachUsActivityInjector,
        ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent {}
