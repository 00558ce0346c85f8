package app.control;

import components.ViewModelComponent;

import factories.HiltViewModelMap;

import generated.GeneratedInjector;

/**
 * View-model component entry points, implemented by ViewModelComponentImpl.
 */
public abstract class ViewModelComponentBase implements 
        ViewModelComponent, 
        HiltViewModelMap.KeySetEntryPoint, 
        GeneratedInjector {}
