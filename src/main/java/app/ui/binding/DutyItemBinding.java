/*
 * Binds the time-entry row layout to eight typed child fields plus its LinearLayout root. bind
 * looks the children up in a fixed order, and the first ID that finds no view ends binding with a
 * NullPointerException naming that resource. A layout edit that drops or renames one of these IDs
 * therefore fails at bind time, not later at use. inflate takes the parent for layout params and
 * adds the row to it only when attachToParent is true.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnovia.marshal.R;

/**
 * Holds the views of one time entry row.
 */
public final class DutyItemBinding implements ViewBinding {

    private final LinearLayout rootLayout;

    public final TextView indexText;
    /**
     * A nested LinearLayout inside the row, distinct from the root; the layout element under this
     * ID must be a LinearLayout, or the typed assignment in bind fails with ClassCastException.
     */
    public final LinearLayout idParentTimestamp;
    public final TextView timestampText;
    /**
     * Typed as plain View, so any view type may carry this ID.
     */
    public final View borderTimestamp;
    /**
     * AutoCompleteTextView is a subclass of EditText, so text input and suggestions share this one
     * field.
     */
    public final AutoCompleteTextView description;
    public final Button buttonStart;
    public final Button buttonQr;
    public final ImageView idImageCancel;

    private DutyItemBinding(
            LinearLayout rootLayout,
            TextView indexText,
            LinearLayout idParentTimestamp,
            TextView timestampText,
            View borderTimestamp,
            AutoCompleteTextView description,
            Button buttonStart,
            Button buttonQr,
            ImageView idImageCancel) {
        this.rootLayout = rootLayout;
        this.indexText = indexText;
        this.idParentTimestamp = idParentTimestamp;
        this.timestampText = timestampText;
        this.borderTimestamp = borderTimestamp;
        this.description = description;
        this.buttonStart = buttonStart;
        this.buttonQr = buttonQr;
        this.idImageCancel = idImageCancel;
    }

    /**
     * Each ID is required and checked in the order shown; the first missing one is named in the
     * exception.
     */
    public static DutyItemBinding bind(View root) {
        // Each lookup assigns the generic result to a typed local, so a view of the wrong type
        // under an ID throws ClassCastException here rather than returning null.
        int id = R.id.indexText;
        TextView indexText = ViewBindings.findChildViewById(root, id);
        if (indexText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.idParentTimestamp;
        LinearLayout idParentTimestamp = ViewBindings.findChildViewById(root, id);
        if (idParentTimestamp == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.timestampText;
        TextView timestampText = ViewBindings.findChildViewById(root, id);
        if (timestampText == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.borderTimestamp;
        View borderTimestamp = ViewBindings.findChildViewById(root, id);
        if (borderTimestamp == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.description;
        AutoCompleteTextView description = ViewBindings.findChildViewById(root, id);
        if (description == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.buttonStart;
        Button buttonStart = ViewBindings.findChildViewById(root, id);
        if (buttonStart == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.buttonQr;
        Button buttonQr = ViewBindings.findChildViewById(root, id);
        if (buttonQr == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.idImageCancel;
        ImageView idImageCancel = ViewBindings.findChildViewById(root, id);
        if (idImageCancel == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // The root itself is cast last, after all eight child checks.
        return new DutyItemBinding(
                (LinearLayout) root,
                indexText,
                idParentTimestamp,
                timestampText,
                borderTimestamp,
                description,
                buttonStart,
                buttonQr,
                idImageCancel);
    }

    public static DutyItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false, so it supplies layout params while the
        // inflater still returns the row itself.
        View root = inflater.inflate(R.layout.duty_item, parent, false);
        if (attachToParent) {
            // When attaching, parent must be non-null, or addView throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
