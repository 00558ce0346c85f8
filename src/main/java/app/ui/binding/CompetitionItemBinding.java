/*
 * Binds the row layout to typed fields. bind finds four children by ID, stops at the first missing
 * one with a NullPointerException that names it, and casts the root to LinearLayout. inflate is
 * the only way to build the layout here, and it always takes the parent, which it uses for layout
 * params and, when asked, for attaching.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnovia.marshal.R;

/**
 * Holds the views of one recorded time row.
 */
public final class CompetitionItemBinding implements ViewBinding {

    /**
     * Private; getRoot returns it typed as LinearLayout.
     */
    private final LinearLayout rootLayout;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView uploadText;
    public final ImageView deleteImage;

    private CompetitionItemBinding(
            LinearLayout rootLayout,
            TextView titleText,
            TextView subtitleText,
            TextView uploadText,
            ImageView deleteImage) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.uploadText = uploadText;
        this.deleteImage = deleteImage;
    }

    /**
     * Each ID is required and checked in the order shown; the first missing one is named in the
     * exception.
     */
    public static CompetitionItemBinding bind(View root) {
        // id is reused across lookups, so each failure message names the resource being checked.
        int id = R.id.titleText;
        TextView titleText = ViewBindings.findChildViewById(root, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.subtitleText;
        TextView subtitleText = ViewBindings.findChildViewById(root, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.uploadText;
        TextView uploadText = ViewBindings.findChildViewById(root, id);
        if (uploadText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.deleteImage;
        ImageView deleteImage = ViewBindings.findChildViewById(root, id);
        if (deleteImage == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // The root is cast after all lookups, so a wrong root type surfaces as a
        // ClassCastException only once every child is present.
        return new CompetitionItemBinding(
                (LinearLayout) root,
                titleText,
                subtitleText,
                uploadText,
                deleteImage);
    }

    public static CompetitionItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the parent only supplies layout params and the inflater
        // returns the row, not the parent; attaching is done next, by hand.
        View root = inflater.inflate(R.layout.competition_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
