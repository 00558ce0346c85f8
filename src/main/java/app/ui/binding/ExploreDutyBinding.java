package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Ids;
import res.Layouts;

/**
 * Holds the views of the screen that runs a duty.
 */
public final class ExploreDutyBinding implements ViewBinding {

    private final CoordinatorLayout rootLayout;

    public final Toolbar toolbar;
    public final TextView tvTimer;

    private ExploreDutyBinding(
            CoordinatorLayout rootLayout,
            Toolbar toolbar,
            TextView tvTimer) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.tvTimer = tvTimer;
    }

    /**
     * Each ID is required and checked in the order shown; the first missing one is named in the
     * exception.
     */
    public static ExploreDutyBinding bind(View root) {
        int id = Ids.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = Ids.tvTimer;
        TextView tvTimer = ViewBindings.findChildViewById(root, id);
        if (tvTimer == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        return new ExploreDutyBinding(
                (CoordinatorLayout) root,
                toolbar,
                tvTimer);
    }

    public static ExploreDutyBinding inflate(LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    public static ExploreDutyBinding inflateAttached(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Layouts.exploreDuty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }
}
