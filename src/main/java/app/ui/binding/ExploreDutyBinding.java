/*
 * Binds the duty screen layout to ten typed child views: a toolbar, status texts, action buttons
 * and three lists. bind resolves each ID in declaration order and stops at the first one with no
 * view by throwing a NullPointerException that names it. Only then does it cast the root to
 * CoordinatorLayout. inflate and inflateAttached both create the layout and pass it through bind,
 * so each instance is built from a checked view tree whose fields are final.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnovia.marshal.R;

/**
 * Holds the views of the screen that runs a duty.
 */
public final class ExploreDutyBinding implements ViewBinding {

    /**
     * Private; getRoot returns it with the narrower CoordinatorLayout type rather than View.
     */
    private final CoordinatorLayout rootLayout;

    /**
     * This is the AppCompat Toolbar type; a framework Toolbar under this ID would fail the typed
     * assignment in bind with ClassCastException.
     */
    public final Toolbar toolbar;
    public final TextView tvTimer;
    public final TextView tvLocation;
    public final TextView tvDevice;
    public final Button btnDevice;
    public final Button btnNewEntry;
    /**
     * These are three separate RecyclerViews; each is its own list and needs its own adapter and
     * layout manager before it shows rows.
     */
    public final RecyclerView rvEntries;
    public final RecyclerView rvParticipants;
    public final RecyclerView rvRecorded;
    public final Button btnFinish;

    private ExploreDutyBinding(
            CoordinatorLayout rootLayout,
            Toolbar toolbar,
            TextView tvTimer,
            TextView tvLocation,
            TextView tvDevice,
            Button btnDevice,
            Button btnNewEntry,
            RecyclerView rvEntries,
            RecyclerView rvParticipants,
            RecyclerView rvRecorded,
            Button btnFinish) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.tvTimer = tvTimer;
        this.tvLocation = tvLocation;
        this.tvDevice = tvDevice;
        this.btnDevice = btnDevice;
        this.btnNewEntry = btnNewEntry;
        this.rvEntries = rvEntries;
        this.rvParticipants = rvParticipants;
        this.rvRecorded = rvRecorded;
        this.btnFinish = btnFinish;
    }

    /**
     * Each ID is required and checked in the order shown; the first missing one is named in the
     * exception.
     */
    public static ExploreDutyBinding bind(View root) {
        int id = R.id.toolbar;
        // findChildViewById searches below root and returns null when nothing there has the ID;
        // the check that follows turns that null into the named NullPointerException.
        Toolbar toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.tvTimer;
        TextView tvTimer = ViewBindings.findChildViewById(root, id);
        if (tvTimer == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.tvLocation;
        TextView tvLocation = ViewBindings.findChildViewById(root, id);
        if (tvLocation == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.tvDevice;
        TextView tvDevice = ViewBindings.findChildViewById(root, id);
        if (tvDevice == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.btnDevice;
        Button btnDevice = ViewBindings.findChildViewById(root, id);
        if (btnDevice == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.btnNewEntry;
        Button btnNewEntry = ViewBindings.findChildViewById(root, id);
        if (btnNewEntry == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.rvEntries;
        RecyclerView rvEntries = ViewBindings.findChildViewById(root, id);
        if (rvEntries == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.rvParticipants;
        RecyclerView rvParticipants = ViewBindings.findChildViewById(root, id);
        if (rvParticipants == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.rvRecorded;
        RecyclerView rvRecorded = ViewBindings.findChildViewById(root, id);
        if (rvRecorded == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.btnFinish;
        Button btnFinish = ViewBindings.findChildViewById(root, id);
        if (btnFinish == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // All ten checks have passed by here; the root cast is the last step that can fail, with
        // ClassCastException if the top element isn't a CoordinatorLayout.
        return new ExploreDutyBinding(
                (CoordinatorLayout) root,
                toolbar,
                tvTimer,
                tvLocation,
                tvDevice,
                btnDevice,
                btnNewEntry,
                rvEntries,
                rvParticipants,
                rvRecorded,
                btnFinish);
    }

    public static ExploreDutyBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root's layout attributes get no parent params and the view
        // comes back detached.
        return inflateAttached(inflater, null, false);
    }

    public static ExploreDutyBinding inflateAttached(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false even when attaching, so the inflater returns the
        // layout's own root, which bind needs, instead of the parent.
        View root = inflater.inflate(R.layout.explore_duty, parent, false);
        if (attachToParent) {
            // parent is dereferenced only on this branch, so a null parent is accepted when
            // attachToParent is false.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }
}
