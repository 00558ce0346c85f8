/*
 * Declares the inject entry that BaseBindingFragment.onAttach calls for NavigationFrag instances.
 */
package fragments;

import com.ralnovia.marshal.ui.frags.NavigationFrag;

/** Implemented by the fragment component: writes the injected members of NavigationFrag. */
public interface NavigationFragInjector {
    void inject(NavigationFrag fragment);
}
