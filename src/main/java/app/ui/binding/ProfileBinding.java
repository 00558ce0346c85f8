/*
 * Binds the profile layout, rooted at a LinearLayout, to an avatar image, header and body layouts,
 * nine TextViews and a divider view. inflate inflates the layout, optionally adds it to parent,
 * and hands the root to bind. bind finds every child by ID in a fixed order and throws
 * NullPointerException naming the first ID that is not present. Several fields take their views
 * from IDs whose names differ from the field names, so a layout change must keep those IDs.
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

public final class ProfileBinding implements ViewBinding {

    private final LinearLayout rootLayout;

    public final ImageView avatarImage;
    public final LinearLayout headerLayout;
    public final LinearLayout bodyLayout;
    /**
     * Bound to the view with ID titleText.
     */
    public final TextView nameText;
    public final TextView emailText;
    /**
     * Bound to the view with ID subtitleText.
     */
    public final TextView phoneText;
    /**
     * Bound to the view with ID detailText.
     */
    public final TextView addressText;
    public final TextView dateText;
    public final TextView statusText;
    public final TextView countText;
    public final TextView typeText;
    /**
     * Bound to the view with ID noteText.
     */
    public final TextView noteText;
    /**
     * Typed only as View, so bind requires this view to exist but not to be any particular type.
     */
    public final View divider;

    private ProfileBinding(
            LinearLayout rootLayout,
            ImageView avatarImage,
            LinearLayout headerLayout,
            LinearLayout bodyLayout,
            TextView nameText,
            TextView emailText,
            TextView phoneText,
            TextView addressText,
            TextView dateText,
            TextView statusText,
            TextView countText,
            TextView typeText,
            TextView noteText,
            View divider) {
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.nameText = nameText;
        this.emailText = emailText;
        this.phoneText = phoneText;
        this.addressText = addressText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.countText = countText;
        this.typeText = typeText;
        this.noteText = noteText;
        this.divider = divider;
    }

    /**
     * Thirteen lookups run from avatarImage to divider, each using findChildViewById under root.
     * Renaming any of these IDs in the layout without updating it here makes bind throw
     * NullPointerException with that ID's resource name.
     */
    public static ProfileBinding bind(View root) {
        int id = R.id.avatarImage;
        ImageView avatarImage = ViewBindings.findChildViewById(root, id);
        if (avatarImage == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.headerLayout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(root, id);
        if (headerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.bodyLayout;
        LinearLayout bodyLayout = ViewBindings.findChildViewById(root, id);
        if (bodyLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // The ID and the field name differ here: the titleText ID feeds nameText, and the
        // subtitleText and detailText IDs below feed phoneText and addressText.
        id = R.id.titleText;
        TextView nameText = ViewBindings.findChildViewById(root, id);
        if (nameText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.emailText;
        TextView emailText = ViewBindings.findChildViewById(root, id);
        if (emailText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.subtitleText;
        TextView phoneText = ViewBindings.findChildViewById(root, id);
        if (phoneText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.detailText;
        TextView addressText = ViewBindings.findChildViewById(root, id);
        if (addressText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.dateText;
        TextView dateText = ViewBindings.findChildViewById(root, id);
        if (dateText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.statusText;
        TextView statusText = ViewBindings.findChildViewById(root, id);
        if (statusText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.countText;
        TextView countText = ViewBindings.findChildViewById(root, id);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.typeText;
        TextView typeText = ViewBindings.findChildViewById(root, id);
        if (typeText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.noteText;
        TextView noteText = ViewBindings.findChildViewById(root, id);
        if (noteText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.divider;
        View divider = ViewBindings.findChildViewById(root, id);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // The root is cast last, so a root that is not a LinearLayout gives ClassCastException
        // only after all thirteen children are found.
        return new ProfileBinding(
                (LinearLayout) root,
                avatarImage,
                headerLayout,
                bodyLayout,
                nameText,
                emailText,
                phoneText,
                addressText,
                dateText,
                statusText,
                countText,
                typeText,
                noteText,
                divider);
    }

    public static ProfileBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // attachToRoot false returns the layout root rather than parent. parent, if non-null, only
        // supplies layout parameters until the addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.profile, parent, false);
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
