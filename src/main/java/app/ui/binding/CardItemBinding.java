/*
 * Wraps the views of the card_item layout so callers reach them through final fields instead of
 * repeated lookups. inflate builds the view tree, optionally adds it to a parent and hands it to
 * bind. bind finds each required child by ID and throws as soon as one is absent. The root, a
 * LinearLayout, is kept separately and returned by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnovia.marshal.R;

public final class CardItemBinding implements ViewBinding {

    private final LinearLayout rootLayout;

    /**
     * Bound to the view with ID itemContent.
     */
    public final CardView cardView;
    public final TextView titleText;
    /**
     * Bound to the view with ID noteText.
     */
    public final TextView subtitleText;

    private CardItemBinding(
            LinearLayout rootLayout,
            CardView cardView,
            TextView titleText,
            TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Children are found with ViewBindings.findChildViewById, which searches below root and not
     * root itself. The first absent ID, in the order itemContent, cardTitle, noteText, is the one
     * named in the exception.
     */
    public static CardItemBinding bind(View root) {
        int id = R.id.itemContent;
        CardView cardView = ViewBindings.findChildViewById(root, id);
        if (cardView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.cardTitle;
        TextView titleText = ViewBindings.findChildViewById(root, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.noteText;
        TextView subtitleText = ViewBindings.findChildViewById(root, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // root is cast rather than looked up, so a root that is not a LinearLayout throws
        // ClassCastException here, after all child checks pass.
        return new CardItemBinding(
                (LinearLayout) root,
                cardView,
                titleText,
                subtitleText);
    }

    public static CardItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // attachToRoot false makes inflate return the layout root rather than parent, and bind
        // needs that root. The view is added only when attachToParent is true, so parent must then
        // be non-null.
        View root = inflater.inflate(R.layout.card_item, parent, false);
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
