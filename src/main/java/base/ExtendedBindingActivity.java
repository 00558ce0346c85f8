/*
 * Adds a view model to the binding screen, cached in a field after the first getViewModel call.
 */
package base;

import android.view.LayoutInflater;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function1;

/**
 * A binding screen with a view model of the class that getViewModelClass names, made by the
 * screen's default factory (the Hilt view-model factory) on first use.
 */
public abstract class ExtendedBindingActivity<B extends ViewBinding, VM extends ViewModel>
        extends BindingActivity<B> {

    private VM viewModel;

    protected ExtendedBindingActivity(Function1<LayoutInflater, B> bindingInflater) {
        super(bindingInflater);
    }

    protected abstract Class<VM> getViewModelClass();

    public VM getViewModel() {
        if (viewModel == null) {
            // A ViewModelProvider keyed on this activity returns the same instance across
            // configuration changes; the field only spares repeat lookups within one activity
            // object.
            viewModel = new ViewModelProvider(this).get(getViewModelClass());
        }
        return viewModel;
    }
}
