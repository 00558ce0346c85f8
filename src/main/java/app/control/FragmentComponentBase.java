package app.control;

import fragments.NavigationFragInjector;

import components.FragmentComponent;

import factories.ViewModelFactory;

import generated.GeneratedInjector;

/**
 * Fragment-level entry points, implemented by FragmentComponentImpl.
 */
public abstract class FragmentComponentBase implements
        NavigationFragInjector,
        FragmentComponent,
        ViewModelFactory.FragmentEntryPoint,
        GeneratedInjector {}
