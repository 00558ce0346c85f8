/*
 * Binds the drawer_main layout, whose root is a DrawerLayout, to typed fields. These are a
 * toolbar, a nested CoordinatorLayout, a fragment container, an app bar, an included panel, a
 * list, a nested scroll view, a swipe-refresh layout and a plain placeholder view. inflate and
 * inflateAttached both inflate the layout and pass the root to bind, which must find every child
 * by ID or throw. rootLayout and drawerLayout refer to the same root, while coordinatorLayout is a
 * child found by its own ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import com.ralnovia.marshal.R;

public final class DrawerMainBinding implements ViewBinding {

    private final DrawerLayout rootLayout;

    public final Toolbar toolbar;
    /**
     * Unlike the content list, detail and form bindings, this CoordinatorLayout is a child found
     * by ID and not the root.
     */
    public final CoordinatorLayout coordinatorLayout;
    /**
     * Same object as rootLayout.
     */
    public final DrawerLayout drawerLayout;
    public final FragmentContainerView fragmentContainer;
    public final AppBarLayout appBar;
    public final IncludedPanelBinding includedPanel;
    public final RecyclerView list;
    public final NestedScrollView nestedScroll;
    public final SwipeRefreshLayout swipeRefresh;
    /**
     * Typed only as View, so bind checks that it exists but not what kind of view it is.
     */
    public final View placeholder;

    private DrawerMainBinding(
            DrawerLayout rootLayout,
            Toolbar toolbar,
            CoordinatorLayout coordinatorLayout,
            DrawerLayout drawerLayout,
            FragmentContainerView fragmentContainer,
            AppBarLayout appBar,
            IncludedPanelBinding includedPanel,
            RecyclerView list,
            NestedScrollView nestedScroll,
            SwipeRefreshLayout swipeRefresh,
            View placeholder) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.coordinatorLayout = coordinatorLayout;
        this.drawerLayout = drawerLayout;
        this.fragmentContainer = fragmentContainer;
        this.appBar = appBar;
        this.includedPanel = includedPanel;
        this.list = list;
        this.nestedScroll = nestedScroll;
        this.swipeRefresh = swipeRefresh;
        this.placeholder = placeholder;
    }

    /**
     * Nine children are looked up in turn, with the root cast between the second and third. The
     * first child that findChildViewById cannot find under root aborts the bind with a
     * NullPointerException naming its ID.
     */
    public static DrawerMainBinding bind(View root) {
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.coordinatorLayout;
        // This view is looked up, not cast, because the root here is the DrawerLayout and
        // findChildViewById searches only below root.
        CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(root, id);
        if (coordinatorLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // A root that is not a DrawerLayout throws ClassCastException here, after toolbar and
        // coordinatorLayout have been found.
        DrawerLayout drawerLayout = (DrawerLayout) root;

        id = R.id.fragmentContainer;
        FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(root, id);
        if (fragmentContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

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
        // Any exception thrown by IncludedPanelBinding.bind propagates and ends this bind before
        // list and the later views are looked up.
        IncludedPanelBinding includedPanel = IncludedPanelBinding.bind(includedPanelView);

        id = R.id.list;
        RecyclerView list = ViewBindings.findChildViewById(root, id);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.nestedScroll;
        NestedScrollView nestedScroll = ViewBindings.findChildViewById(root, id);
        if (nestedScroll == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.swipeRefresh;
        SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(root, id);
        if (swipeRefresh == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.placeholder;
        View placeholder = ViewBindings.findChildViewById(root, id);
        if (placeholder == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // drawerLayout is passed twice: once as the root returned by getRoot and once as the
        // public field.
        return new DrawerMainBinding(
                drawerLayout,
                toolbar,
                coordinatorLayout,
                drawerLayout,
                fragmentContainer,
                appBar,
                includedPanel,
                list,
                nestedScroll,
                swipeRefresh,
                placeholder);
    }

    public static DrawerMainBinding inflate(LayoutInflater inflater) {
        // Passing a null parent inflates the root without parent layout parameters and attaches
        // nothing.
        return inflateAttached(inflater, null, false);
    }

    public static DrawerMainBinding inflateAttached(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // attachToRoot false makes inflate return the layout root rather than parent, which bind
        // needs to cast to DrawerLayout. The manual addView attaches the view only on request and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.drawer_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public DrawerLayout getRoot() {
        return rootLayout;
    }
}
