package app.control;

import injectors.AccessAccountActivityInjector;
import injectors.DutyFinishActivityInjector;
import injectors.ExploreDutyActivityInjector;
import injectors.HistoryDutyActivityInjector;
import injectors.HomeActivityInjector;
import injectors.LauncherActivityInjector;
import injectors.LogsActivityInjector;
import injectors.ReachUsActivityInjector;

import components.ActivityEntryPoint;

import factories.ViewModelFactory;

import managers.ActivityComponentManager;

import generated.GeneratedInjector;

/**
 * Gathers one inject method per activity, plus the activity-level entry points, into a single type
 * that ActivityComponentImpl implements.
 */
public abstract class ActivityInjectorBase implements
        AccessAccountActivityInjector, 
        DutyFinishActivityInjector, 
        ExploreDutyActivityInjector, 
        HistoryDutyActivityInjector, 
        HomeActivityInjector, 
        LauncherActivityInjector, 
        LogsActivityInjector, 
        ReachUsActivityInjector,
        ActivityEntryPoint,
        ViewModelFactory.ActivityEntryPoint,
        ActivityComponentManager.ActivityComponentEntryPoint,
        GeneratedInjector {}
