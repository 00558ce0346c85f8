/*
 * Binds the finish screen layout, which has a single required child, the go-home button. bind
 * looks the button up by ID, throws a NullPointerException naming the ID if it is absent, and
 * casts the root to LinearLayout. Both inflate methods create the layout and end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnovia.marshal.R;

/**
 * Holds the views of the duty finished screen.
 */
public final class DutyFinishBinding implements ViewBinding {

    private final LinearLayout rootLayout;

    public final Button mbGoHome;

    private DutyFinishBinding(
            LinearLayout rootLayout,
            Button mbGoHome) {
        this.rootLayout = rootLayout;
        this.mbGoHome = mbGoHome;
    }

    /**
     * Each ID is required and checked in the order shown; the first missing one is named in the
     * exception.
     */
    public static DutyFinishBinding bind(View root) {
        int id = R.id.mbGoHome;
        Button mbGoHome = ViewBindings.findChildViewById(root, id);
        if (mbGoHome == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // Throws ClassCastException if the layout's top element isn't a LinearLayout.
        return new DutyFinishBinding(
                (LinearLayout) root,
                mbGoHome);
    }

    public static DutyFinishBinding inflate(LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    public static DutyFinishBinding inflateAttached(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout's own root; it is added to the
        // parent only on request.
        View root = inflater.inflate(R.layout.duty_finish, parent, false);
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
