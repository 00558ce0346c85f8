/*
 * Binds the single_text layout, whose root is itself its only view, a TextView. inflate inflates
 * the layout and optionally adds it to parent. bind wraps the root, so getRoot and textView return
 * the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ralnovia.marshal.R;

public final class SingleTextBinding implements ViewBinding {

    private final TextView rootView;

    public final TextView textView;

    private SingleTextBinding(
            TextView rootView,
            TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    public static SingleTextBinding bind(View root) {
        // No child lookup ever touches root, and casting null succeeds, so without this check a
        // null root would yield a binding whose fields are null.
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a TextView throws ClassCastException here.
        return new SingleTextBinding(
                (TextView) root, (TextView) root);
    }

    public static SingleTextBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // Inflating detached returns the TextView itself rather than parent. A true attachToParent
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.single_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }
}
