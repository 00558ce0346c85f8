/*
 * Binds the drawer menu layout to seven TextView fields and its LinearLayout root. bind resolves
 * the IDs in a fixed order from userName to login and throws a NullPointerException naming the
 * first one with no view. The root is cast only after all seven are found. The inflate methods
 * create the layout, optionally add it to a parent, and always finish through bind.
 */
package com.ralnovia.marshal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnovia.marshal.R;

/**
 * Holds the views of the navigation drawer's menu.
 */
public final class FragNavigationBinding implements ViewBinding {

    private final LinearLayout rootLayout;

    /**
     * Every menu entry, including userName, is typed as TextView, so any TextView subclass in the
     * layout binds, while another view type fails with ClassCastException.
     */
    public final TextView userName;
    public final TextView history;
    public final TextView reachUs;
    public final TextView share;
    public final TextView launch;
    public final TextView terms;
    public final TextView login;

    private FragNavigationBinding(
            LinearLayout rootLayout,
            TextView userName,
            TextView history,
            TextView reachUs,
            TextView share,
            TextView launch,
            TextView terms,
            TextView login) {
        this.rootLayout = rootLayout;
        this.userName = userName;
        this.history = history;
        this.reachUs = reachUs;
        this.share = share;
        this.launch = launch;
        this.terms = terms;
        this.login = login;
    }

    /**
     * Each ID is required and checked in the order shown; the first missing one is named in the
     * exception.
     */
    public static FragNavigationBinding bind(View root) {
        // id is reassigned before each lookup, so the message built on failure names the resource
        // that was actually missing.
        int id = R.id.userName;
        TextView userName = ViewBindings.findChildViewById(root, id);
        if (userName == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.history;
        TextView history = ViewBindings.findChildViewById(root, id);
        if (history == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.reachUs;
        TextView reachUs = ViewBindings.findChildViewById(root, id);
        if (reachUs == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.share;
        TextView share = ViewBindings.findChildViewById(root, id);
        if (share == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.launch;
        TextView launch = ViewBindings.findChildViewById(root, id);
        if (launch == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.terms;
        TextView terms = ViewBindings.findChildViewById(root, id);
        if (terms == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.login;
        TextView login = ViewBindings.findChildViewById(root, id);
        if (login == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // Throws ClassCastException if the layout's top element isn't a LinearLayout.
        return new FragNavigationBinding(
                (LinearLayout) root,
                userName,
                history,
                reachUs,
                share,
                launch,
                terms,
                login);
    }

    public static FragNavigationBinding inflate(LayoutInflater inflater) {
        // Passes a null parent with no attaching, so the menu comes back detached and the root's
        // layout attributes get no parent params.
        return inflateAttached(inflater, null, false);
    }

    public static FragNavigationBinding inflateAttached(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the menu's own root, which bind and
        // getRoot need, rather than the parent.
        View root = inflater.inflate(R.layout.frag_navigation, parent, false);
        if (attachToParent) {
            // The menu is added only when asked; the parent is not touched otherwise, so it may be
            // null then.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
