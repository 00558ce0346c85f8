/*
 * Binds the content_list layout, whose root is a CoordinatorLayout, to typed fields: a toolbar, an
 * app bar, a RecyclerView and a nested panel binding. inflate is a shorthand for inflateAttached
 * with no parent. Both inflate the layout and pass the root to bind, which resolves every required
 * child or throws. getRoot and coordinatorLayout return the same root object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import com.ralnovia.marshal.R;

public final class ContentListBinding implements ViewBinding {

    private final CoordinatorLayout rootLayout;

    public final Toolbar toolbar;
    /**
     * Same object as rootLayout, because bind passes the cast root for both.
     */
    public final CoordinatorLayout coordinatorLayout;
    public final AppBarLayout appBar;
    public final IncludedPanelBinding includedPanel;
    public final RecyclerView list;

    private ContentListBinding(
            CoordinatorLayout rootLayout,
            Toolbar toolbar,
            CoordinatorLayout coordinatorLayout,
            AppBarLayout appBar,
            IncludedPanelBinding includedPanel,
            RecyclerView list) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.coordinatorLayout = coordinatorLayout;
        this.appBar = appBar;
        this.includedPanel = includedPanel;
        this.list = list;
    }

    /**
     * Lookups run in the order toolbar, appBarLayout, includedPanel, list. The first missing one
     * stops the bind with a NullPointerException naming that ID, and no partial binding is
     * returned.
     */
    public static ContentListBinding bind(View root) {
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // The root is cast rather than searched for, since findChildViewById looks only below
        // root. A root that is not a CoordinatorLayout throws ClassCastException after the toolbar
        // check and before the later lookups.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) root;

        id = R.id.appBarLayout;
        AppBarLayout appBar = ViewBindings.findChildViewById(root, id);
        if (appBar == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.includedPanel;
        View includedPanelView = ViewBindings.findChildViewById(root, id);
        if (includedPanelView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // The found view is handed to IncludedPanelBinding.bind, and any exception that call
        // throws propagates out of this bind before list is looked up.
        IncludedPanelBinding includedPanel = IncludedPanelBinding.bind(includedPanelView);

        id = R.id.list;
        RecyclerView list = ViewBindings.findChildViewById(root, id);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        return new ContentListBinding(
                coordinatorLayout,
                toolbar,
                coordinatorLayout,
                appBar,
                includedPanel,
                list);
    }

    public static ContentListBinding inflate(LayoutInflater inflater) {
        // With a null parent the root is inflated without layout parameters from a parent, and
        // nothing is attached.
        return inflateAttached(inflater, null, false);
    }

    public static ContentListBinding inflateAttached(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // parent, when given, only supplies layout parameters here. The view is added to it below
        // only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.content_list, parent, false);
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
