/*
 * Wraps a TextView that is both the root and the error text, so both fields hold the same view;
 * bind rejects a null root and does no child lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the error line that the form shows under one of its fields; the line is the root.
 */
public final class EditFieldBinding implements ViewBinding {

    private final TextView rootLayout;

    public final TextView errorText;

    private EditFieldBinding(
            TextView rootLayout,
            TextView errorText) {
        this.rootLayout = rootLayout;
        this.errorText = errorText;
    }

    public static EditFieldBinding bind(View root) {
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        // Both casts throw ClassCastException if the view isn't a TextView.
        return new EditFieldBinding(
                (TextView) root,
                (TextView) root);
    }

    @Override
    public TextView getRoot() {
        return rootLayout;
    }
}
