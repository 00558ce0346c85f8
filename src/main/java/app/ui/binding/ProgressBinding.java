/*
 * Wraps a loader view that is both root and progressBar, so the two fields hold one object; bind
 * rejects a null root and does no child lookup.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the loader image that a screen includes; the image is the root.
 */
public final class ProgressBinding implements ViewBinding {

    private final AppCompatImageView rootLayout;

    public final AppCompatImageView progressBar;

    private ProgressBinding(
            AppCompatImageView rootLayout,
            AppCompatImageView progressBar) {
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
    }

    public static ProgressBinding bind(View root) {
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        // Both casts throw ClassCastException unless the view is an AppCompatImageView; this is
        // the check the view found under the progress ID in AccessAccountBinding must pass.
        return new ProgressBinding(
                (AppCompatImageView) root,
                (AppCompatImageView) root);
    }

    @Override
    public AppCompatImageView getRoot() {
        return rootLayout;
    }
}
