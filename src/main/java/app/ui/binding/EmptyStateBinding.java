/*
 * Binds the empty_state layout, rooted at a FrameLayout, to an action button, a content
 * LinearLayout, a footer RelativeLayout and title and message TextViews. inflate passes no parent
 * to inflateAttached, which inflates the layout, optionally adds it to parent and calls bind. bind
 * resolves each child by ID and throws NullPointerException naming the first one it does not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnovia.marshal.R;

public final class EmptyStateBinding implements ViewBinding {

    private final FrameLayout rootLayout;

    public final Button actionButton;
    public final LinearLayout contentLayout;
    public final RelativeLayout footerLayout;
    /**
     * Bound to the view with ID emptyTitle.
     */
    public final TextView titleText;
    /**
     * Bound to the view with ID emptyMessage.
     */
    public final TextView messageText;

    private EmptyStateBinding(
            FrameLayout rootLayout,
            Button actionButton,
            LinearLayout contentLayout,
            RelativeLayout footerLayout,
            TextView titleText,
            TextView messageText) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    /**
     * Checks run in the order actionButton, contentLayout, footerLayout, emptyTitle, emptyMessage.
     * findChildViewById never matches the root itself, so the root is cast at the end instead.
     */
    public static EmptyStateBinding bind(View root) {
        int id = R.id.actionButton;
        Button actionButton = ViewBindings.findChildViewById(root, id);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.contentLayout;
        LinearLayout contentLayout = ViewBindings.findChildViewById(root, id);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.footerLayout;
        RelativeLayout footerLayout = ViewBindings.findChildViewById(root, id);
        if (footerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.emptyTitle;
        TextView titleText = ViewBindings.findChildViewById(root, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.emptyMessage;
        TextView messageText = ViewBindings.findChildViewById(root, id);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // The cast happens only after all five children are found, so a wrongly typed root gives
        // ClassCastException only for an otherwise complete tree.
        return new EmptyStateBinding(
                (FrameLayout) root,
                actionButton,
                contentLayout,
                footerLayout,
                titleText,
                messageText);
    }

    public static EmptyStateBinding inflate(LayoutInflater inflater) {
        // A null parent inflates the root without parent layout parameters and leaves it
        // unattached.
        return inflateAttached(inflater, null, false);
    }

    public static EmptyStateBinding inflateAttached(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // Inflating detached keeps the returned view as the layout root. parent, when non-null,
        // still supplies layout parameters, and it must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.empty_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
