/*
 * Binds the form layout, rooted at a CoordinatorLayout, to a toolbar, a submit button, three
 * EditTexts, an app bar, a nested scroll view and three nested EditFieldBinding instances. inflate
 * passes no parent to inflateAttached, which inflates the layout, optionally attaches it and calls
 * bind. bind looks up each required child by ID and builds each nested binding from its included
 * view as it goes. It throws NullPointerException naming the first missing ID. rootLayout and
 * contentLayout are the same root view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import com.ralnovia.marshal.R;

public final class FormBinding implements ViewBinding {

    private final CoordinatorLayout rootLayout;

    public final Toolbar toolbar;
    public final Button submitButton;
    /**
     * Same object as rootLayout, because bind casts the root once and passes it for both.
     */
    public final CoordinatorLayout contentLayout;
    public final EditText nameInput;
    public final EditText emailInput;
    public final EditText phoneInput;
    public final AppBarLayout appBar;
    public final NestedScrollView nestedScroll;
    /**
     * firstField, secondField and thirdField are each built by EditFieldBinding.bind from the
     * views with the IDs firstField, secondField and thirdField.
     */
    public final EditFieldBinding firstField;
    public final EditFieldBinding secondField;
    public final EditFieldBinding thirdField;

    private FormBinding(
            CoordinatorLayout rootLayout,
            Toolbar toolbar,
            Button submitButton,
            CoordinatorLayout contentLayout,
            EditText nameInput,
            EditText emailInput,
            EditText phoneInput,
            AppBarLayout appBar,
            NestedScrollView nestedScroll,
            EditFieldBinding firstField,
            EditFieldBinding secondField,
            EditFieldBinding thirdField) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.submitButton = submitButton;
        this.contentLayout = contentLayout;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.appBar = appBar;
        this.nestedScroll = nestedScroll;
        this.firstField = firstField;
        this.secondField = secondField;
        this.thirdField = thirdField;
    }

    /**
     * The order is toolbar, submitButton, root cast, nameInput, emailInput, phoneInput,
     * appBarLayout, nestedScroll, then the three field views. Each nested bind runs as soon as its
     * view is found, so an exception from the secondField bind stops the work before thirdField is
     * looked up.
     */
    public static FormBinding bind(View root) {
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.submitButton;
        Button submitButton = ViewBindings.findChildViewById(root, id);
        if (submitButton == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // The root is cast instead of looked up because findChildViewById searches only below
        // root. A root that is not a CoordinatorLayout throws ClassCastException after toolbar and
        // submitButton are found.
        CoordinatorLayout contentLayout = (CoordinatorLayout) root;

        id = R.id.nameInput;
        EditText nameInput = ViewBindings.findChildViewById(root, id);
        if (nameInput == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.emailInput;
        EditText emailInput = ViewBindings.findChildViewById(root, id);
        if (emailInput == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.phoneInput;
        EditText phoneInput = ViewBindings.findChildViewById(root, id);
        if (phoneInput == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.appBarLayout;
        AppBarLayout appBar = ViewBindings.findChildViewById(root, id);
        if (appBar == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.nestedScroll;
        NestedScrollView nestedScroll = ViewBindings.findChildViewById(root, id);
        if (nestedScroll == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.firstField;
        View firstFieldView = ViewBindings.findChildViewById(root, id);
        if (firstFieldView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // Exceptions from EditFieldBinding.bind are not caught here, so they end this bind.
        EditFieldBinding firstField = EditFieldBinding.bind(firstFieldView);

        id = R.id.secondField;
        View secondFieldView = ViewBindings.findChildViewById(root, id);
        if (secondFieldView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        EditFieldBinding secondField = EditFieldBinding.bind(secondFieldView);

        id = R.id.thirdField;
        View thirdFieldView = ViewBindings.findChildViewById(root, id);
        if (thirdFieldView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        EditFieldBinding thirdField = EditFieldBinding.bind(thirdFieldView);

        // contentLayout fills both the root slot and the public field.
        return new FormBinding(
                contentLayout,
                toolbar,
                submitButton,
                contentLayout,
                nameInput,
                emailInput,
                phoneInput,
                appBar,
                nestedScroll,
                firstField,
                secondField,
                thirdField);
    }

    public static FormBinding inflate(LayoutInflater inflater) {
        // A null parent means the root is inflated without parent layout parameters and is not
        // attached.
        return inflateAttached(inflater, null, false);
    }

    public static FormBinding inflateAttached(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // attachToRoot false makes inflate return the layout root rather than parent, and bind
        // needs that root. The manual addView then attaches it only on request and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }
}
