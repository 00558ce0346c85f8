/*
 * Binds the sign-in layout to typed fields. bind looks up each required child by ID, stops at the
 * first missing one, binds the included loader through ProgressBinding, and casts the root to
 * CoordinatorLayout. The inflate methods create the layout and pass it through bind, so every
 * instance comes from a view tree that passed those checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnovia.marshal.R;

/**
 * Holds the views of the sign-in screen and its included loader.
 */
public final class AccessAccountBinding implements ViewBinding {

    /**
     * Private; getRoot returns it with the narrower CoordinatorLayout type instead of View.
     */
    private final CoordinatorLayout rootLayout;

    public final EditText etLoginEmail;
    public final EditText etLoginPassword;
    public final Button mbLogin;
    public final TextView tvForgotPassword;
    public final TextView tvTermsAndConditions;
    public final TextView tvFirstTimeHere;
    /**
     * A nested binding for the included loader, not a view; its own root is the view found under
     * the progress ID.
     */
    public final ProgressBinding progress;

    private AccessAccountBinding(
            CoordinatorLayout rootLayout,
            EditText etLoginEmail,
            EditText etLoginPassword,
            Button mbLogin,
            TextView tvForgotPassword,
            TextView tvTermsAndConditions,
            TextView tvFirstTimeHere,
            ProgressBinding progress) {
        this.rootLayout = rootLayout;
        this.etLoginEmail = etLoginEmail;
        this.etLoginPassword = etLoginPassword;
        this.mbLogin = mbLogin;
        this.tvForgotPassword = tvForgotPassword;
        this.tvTermsAndConditions = tvTermsAndConditions;
        this.tvFirstTimeHere = tvFirstTimeHere;
        this.progress = progress;
    }

    /**
     * Each ID is required and checked in the order shown; the first missing one is named in the
     * exception.
     */
    public static AccessAccountBinding bind(View root) {
        // The same id variable is reused for every lookup, so getResourceName in the failure
        // message names whichever check failed.
        int id = R.id.etLoginEmail;
        EditText etLoginEmail = ViewBindings.findChildViewById(root, id);
        if (etLoginEmail == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.etLoginPassword;
        EditText etLoginPassword = ViewBindings.findChildViewById(root, id);
        if (etLoginPassword == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.mbLogin;
        Button mbLogin = ViewBindings.findChildViewById(root, id);
        if (mbLogin == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.tvForgotPassword;
        TextView tvForgotPassword = ViewBindings.findChildViewById(root, id);
        if (tvForgotPassword == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.tvTermsAndConditions;
        TextView tvTermsAndConditions = ViewBindings.findChildViewById(root, id);
        if (tvTermsAndConditions == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.tvFirstTimeHere;
        TextView tvFirstTimeHere = ViewBindings.findChildViewById(root, id);
        if (tvFirstTimeHere == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.progress;
        View progressView = ViewBindings.findChildViewById(root, id);
        if (progressView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // ProgressBinding.bind casts this view to AppCompatImageView, so a different view type
        // under this ID fails there with a ClassCastException.
        ProgressBinding progress = ProgressBinding.bind(progressView);

        // This root cast throws ClassCastException if the layout's top element is not a
        // CoordinatorLayout; it runs only after every child check has passed.
        return new AccessAccountBinding(
                (CoordinatorLayout) root,
                etLoginEmail,
                etLoginPassword,
                mbLogin,
                tvForgotPassword,
                tvTermsAndConditions,
                tvFirstTimeHere,
                progress);
    }

    public static AccessAccountBinding inflate(LayoutInflater inflater) {
        // Passes no parent, so the inflater has no parent to build layout params from, and the
        // root comes back detached.
        return inflateAttached(inflater, null, false);
    }

    public static AccessAccountBinding inflateAttached(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching: the parent still supplies layout params,
        // and the inflater returns the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.access_account, parent, false);
        if (attachToParent) {
            // Attached by hand before bind; parent must be non-null on this branch, or addView
            // throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }
}
