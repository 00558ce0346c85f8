package app.control;

import components.ActivityRetainedComponent;

import managers.ActivityRetainedComponentManager;
import managers.ComponentEntryPoints;

import generated.GeneratedInjector;

/**
 * Retained-scope entry points, implemented by ScopedSubcomponentImpl: the lifecycle and the
 * activity builder.
 */
public abstract class SubcomponentBase implements
        ActivityRetainedComponent,
        ComponentEntryPoints.ActivityComponentBuilderEntryPoint,
        ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint,
        GeneratedInjector {}
