/*
 * Generic over the screen's binding type, so getBinding returns it without casts; the hooks and
 * navigateBack are plain overridable methods that nothing here calls.
 */
package base;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function1;

/**
 * Base of every screen: it inflates the screen's view binding once, on first use, with the
 * function handed to the constructor. The hooks are empty unless a screen overrides them.
 */
public abstract class BindingActivity<B extends ViewBinding> extends AppCompatActivity {

    private final Function1<LayoutInflater, B> bindingInflater;
    private B binding;

    protected BindingActivity(Function1<LayoutInflater, B> bindingInflater) {
        this.bindingInflater = bindingInflater;
    }

    public B getBinding() {
        // Inflated with no parent and not attached here, so the views appear only once the root is
        // passed to setContentView.
        if (binding == null) {
            binding = bindingInflater.invoke(getLayoutInflater());
        }
        return binding;
    }

    /**
     * Returns the same instance as getBinding, so calling both never inflates twice.
     */
    public B bind() {
        return getBinding();
    }

    protected void setupListeners() {}

    protected void loadData() {}

    protected void loadDuties() {}

    protected void setupList() {}

    protected void setupRecyclerView() {}

    protected void populateHeader() {}

    protected void showEmptyState(boolean isEmpty) {}

    /** Leaves the screen, as the toolbar's back arrow does. */
    protected void navigateBack() {
        finish();
    }
}
