/*
 * Binds the radio_item layout, rooted at a LinearLayout, to an inner LinearLayout, a RadioButton
 * and a label TextView. inflate builds the tree, optionally adds it to parent and passes it to
 * bind. bind finds each child by ID or throws NullPointerException naming the missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnovia.marshal.R;

public final class RadioItemBinding implements ViewBinding {

    private final LinearLayout rootLayout;

    /**
     * Bound to the view with ID itemContent, a child of the root and not the root itself.
     */
    public final LinearLayout contentLayout;
    public final RadioButton radioButton;
    public final TextView labelText;

    private RadioItemBinding(
            LinearLayout rootLayout,
            LinearLayout contentLayout,
            RadioButton radioButton,
            TextView labelText) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.radioButton = radioButton;
        this.labelText = labelText;
    }

    /**
     * Lookups run in the order itemContent, radioButton, labelText, and the first absent ID is the
     * one reported.
     */
    public static RadioItemBinding bind(View root) {
        int id = R.id.itemContent;
        LinearLayout contentLayout = ViewBindings.findChildViewById(root, id);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.radioButton;
        RadioButton radioButton = ViewBindings.findChildViewById(root, id);
        if (radioButton == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.labelText;
        TextView labelText = ViewBindings.findChildViewById(root, id);
        if (labelText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // The root cast comes after the lookups, so a root of another type throws
        // ClassCastException here.
        return new RadioItemBinding(
                (LinearLayout) root,
                contentLayout,
                radioButton,
                labelText);
    }

    public static RadioItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // attachToRoot false keeps the layout root as the return value. A true attachToParent
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.radio_item, parent, false);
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
