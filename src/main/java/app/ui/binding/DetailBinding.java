/*
 * Binds the detail layout, rooted at a CoordinatorLayout, to a toolbar, an app bar, an included
 * panel binding, a RecyclerView and four TextViews. inflate delegates to inflateAttached with no
 * parent. inflateAttached inflates the layout, optionally attaches it, and calls bind. bind looks
 * up every child by ID and throws NullPointerException naming the first absent one. rootLayout and
 * coordinatorLayout hold the same root view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import com.ralnovia.marshal.R;

public final class DetailBinding implements ViewBinding {

    private final CoordinatorLayout rootLayout;

    public final Toolbar toolbar;
    /**
     * Same object as rootLayout.
     */
    public final CoordinatorLayout coordinatorLayout;
    /**
     * Built from the view with ID includedPanelDetail, not includedPanel as in the content list
     * and drawer bindings.
     */
    public final IncludedPanelBinding includedPanel;
    public final AppBarLayout appBar;
    public final RecyclerView list;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    /**
     * Bound to the view with ID noteText.
     */
    public final TextView footerText;

    private DetailBinding(
            CoordinatorLayout rootLayout,
            Toolbar toolbar,
            CoordinatorLayout coordinatorLayout,
            IncludedPanelBinding includedPanel,
            AppBarLayout appBar,
            RecyclerView list,
            TextView titleText,
            TextView subtitleText,
            TextView detailText,
            TextView footerText) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.coordinatorLayout = coordinatorLayout;
        this.includedPanel = includedPanel;
        this.appBar = appBar;
        this.list = list;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.footerText = footerText;
    }

    /**
     * Checks run in this order: toolbar, root cast, includedPanelDetail, appBarLayout, list,
     * titleText, subtitleText, detailText, noteText. The exception message names the first ID that
     * findChildViewById cannot find under root.
     */
    public static DetailBinding bind(View root) {
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // The root is cast rather than looked up because findChildViewById skips the root itself.
        // A root of another type throws ClassCastException once the toolbar check has passed.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) root;

        id = R.id.includedPanelDetail;
        View includedPanelView = ViewBindings.findChildViewById(root, id);
        if (includedPanelView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // The nested binding is built before the remaining lookups, so any exception from
        // IncludedPanelBinding.bind ends this bind before appBarLayout is checked.
        IncludedPanelBinding includedPanel = IncludedPanelBinding.bind(includedPanelView);

        id = R.id.appBarLayout;
        AppBarLayout appBar = ViewBindings.findChildViewById(root, id);
        if (appBar == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.list;
        RecyclerView list = ViewBindings.findChildViewById(root, id);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.titleText;
        TextView titleText = ViewBindings.findChildViewById(root, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.subtitleText;
        TextView subtitleText = ViewBindings.findChildViewById(root, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.detailText;
        TextView detailText = ViewBindings.findChildViewById(root, id);
        if (detailText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // Example: a layout that has every other view but lacks noteText fails only here, after
        // all earlier views have been resolved, and nothing is returned.
        id = R.id.noteText;
        TextView footerText = ViewBindings.findChildViewById(root, id);
        if (footerText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        return new DetailBinding(
                coordinatorLayout,
                toolbar,
                coordinatorLayout,
                includedPanel,
                appBar,
                list,
                titleText,
                subtitleText,
                detailText,
                footerText);
    }

    public static DetailBinding inflate(LayoutInflater inflater) {
        // A null parent means the root is inflated without parent layout parameters and is not
        // attached.
        return inflateAttached(inflater, null, false);
    }

    public static DetailBinding inflateAttached(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // The layout is inflated detached, so inflate returns the layout root and not parent.
        // parent, if given, only supplies layout parameters, and it must be non-null when
        // attachToParent is true because addView is called on it.
        View root = inflater.inflate(R.layout.detail, parent, false);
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
