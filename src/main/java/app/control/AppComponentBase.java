/*
 * Root type of the application-wide component. It combines the worker entry points, the
 * MyApplication injector and the retained-component builder entry point into one object;
 * AppComponentImpl extends it.
 */
package app.control;

import com.ralnovia.marshal.services.post.ScheduleMessageWorker;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;

import dagger.hilt.internal.GeneratedComponent;

import entrypoints.WorkerEntryPoints;

public abstract class AppComponentBase implements 
        ScheduleMessageWorker.EntryPoint,
        ApplicationInjector,
        WorkerEntryPoints.WorkerFactoryEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        GeneratedComponent {}
