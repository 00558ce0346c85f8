package app.control;

import com.ralnovia.marshal.services.post.ScheduleMessageWorker;

import managers.ActivityRetainedComponentManager;

import generated.GeneratedInjector;

import entrypoints.WorkerEntryPoints;

/**
 * Application-level entry points, implemented by AppComponentImpl and returned by
 * AppComponent.Builder.build.
 */
public abstract class AppComponentBase implements 
        ScheduleMessageWorker.EntryPoint,
        ApplicationInjector,
        WorkerEntryPoints.WorkerFactoryEntryPoint,
        ActivityRetainedComponentManager.ApplicationEntryPoint,
        GeneratedInjector {}
