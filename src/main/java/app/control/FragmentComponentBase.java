/*
 * Root type of the per-fragment component, joining the NavigationFrag injector with Hilt's
 * fragment view-model factory entry point; FragmentComponentImpl extends it.
 */
package app.control;

import fragments.NavigationFragInjector;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponent;

public abstract class FragmentComponentBase implements
        NavigationFragInjector,
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {}
