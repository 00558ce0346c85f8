/*
 * Root type of the per-view-model component, exposing the view-model factory maps;
 * ViewModelComponentImpl extends it.
 */
package app.control;

import dagger.hilt.android.components.ViewModelComponent;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelComponentBase implements 
        ViewModelComponent, 
        HiltViewModelFactory.ViewModelFactoriesEntryPoint, 
        GeneratedComponent {}
