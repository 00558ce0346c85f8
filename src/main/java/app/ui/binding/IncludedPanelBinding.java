/*
 * Binds a panel that already exists: there is no inflate method, and bind looks up only the two
 * texts. The root itself also fills emptyContainer, so those two fields always hold the same
 * LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnovia.marshal.R;

/**
 * Holds the views of the empty panel that the list screens include; its root is the panel.
 */
public final class IncludedPanelBinding implements ViewBinding {

    private final LinearLayout rootLayout;

    public final LinearLayout emptyContainer;
    public final TextView titleText;
    public final TextView messageText;

    private IncludedPanelBinding(
            LinearLayout rootLayout,
            LinearLayout emptyContainer,
            TextView titleText,
            TextView messageText) {
        this.rootLayout = rootLayout;
        this.emptyContainer = emptyContainer;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    /**
     * Each ID is required and checked in the order shown; the first missing one is named in the
     * exception.
     */
    public static IncludedPanelBinding bind(View root) {
        // Field names differ from the IDs: titleText comes from emptyTitle and messageText from
        // emptyMessage, so renaming either side means updating this lookup.
        int id = R.id.emptyTitle;
        TextView titleText = ViewBindings.findChildViewById(root, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.emptyMessage;
        TextView messageText = ViewBindings.findChildViewById(root, id);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // The root is cast once for each LinearLayout parameter; a root of another type throws
        // ClassCastException.
        return new IncludedPanelBinding(
                (LinearLayout) root,
                (LinearLayout) root,
                titleText,
                messageText);
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
