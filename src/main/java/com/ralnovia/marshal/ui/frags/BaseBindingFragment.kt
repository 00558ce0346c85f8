/*
 * Base for fragments whose views come from a ViewBinding inflater lambda. It injects
 * NavigationFrag subclasses once, on first attach.
 */
package com.ralnovia.marshal.ui.frags

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import dagger.hilt.android.internal.managers.FragmentComponentManager
import fragments.NavigationFragInjector

/**
 * Inflates the fragment's view binding, held while its view exists, and injects NavigationFrag
 * through the fragment component of its host activity once it is attached.
 */
abstract class BaseBindingFragment<B : ViewBinding>(
    private val bindingInflater: (LayoutInflater) -> B
) : Fragment() {
    var binding: B? = null
        private set
    /**
     * Set on first attach, so a fragment that is attached again is not injected twice.
     */
    private var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected && this is NavigationFrag) {
            injected = true
            (FragmentComponentManager(this).generatedComponent() as NavigationFragInjector).inject(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fresh binding for each view; the lambda gets only the inflater, not the container.
        binding = bindingInflater(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the views are not held once they are gone; binding reads null until the next
        // onCreateView.
        binding = null
    }

    protected open fun bindClickListeners() {}

    protected open fun refreshUserName() {}
}
