/*
 * Wraps an AlertDialog around a custom inflated layout whose message text and two buttons are set
 * through chained setters that each return the same instance. The constructor builds the views and
 * wires both button listeners once, and later setters only change text, visibility and the
 * callback fields those listeners read. A button click passes this wrapper to the stored callback,
 * and the dialog closes only if that callback calls dismiss().
 */
package app.dialog;

import callback.DialogCallback;
import com.ralnovia.marshal.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class CustomDialog {

    private View contentView;
    private AlertDialog dialog;
    private Activity activity;
    private DialogCallback positiveCallback;
    private DialogCallback negativeCallback;
    private Button positiveButton;
    private Button negativeButton;

    public CustomDialog(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because the view is attached through dialog.setView below, not
        // added to a ViewGroup.
        contentView = inflater.inflate(R.layout.custom_dialog, null);
        dialog = new AlertDialog.Builder(activity).create();

        negativeButton = contentView.findViewById(R.id.negativeButton);
        dialog.setView(contentView);
        // The listeners read the callback fields at click time, so setNegativeButton or
        // setPositiveButton may be called any time after this wiring.
        negativeButton.setOnClickListener(v -> onNegativeClick(v));

        positiveButton = contentView.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(v -> onPositiveClick(v));
    }

    private void setMessageText(String message) {
        TextView messageTextView = contentView.findViewById(R.id.messageText);
        // Made visible each time text is set, whatever visibility the layout gave the view.
        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setText(message);
    }

    private void bindPositiveButton(String title, DialogCallback callback) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(title);
        this.positiveCallback = callback;
    }

    private void bindNegativeButton(String title, DialogCallback callback) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(title);
        this.negativeCallback = callback;
    }

    private void onNegativeClick(View view) {
        negativeCallback.onClick(this);
    }

    private void onPositiveClick(View view) {
        positiveCallback.onClick(this);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Lets the dialog be closed by back press and by a touch outside it; calling either setter
     * afterwards still overrides these values.
     */
    public CustomDialog applyDefaults() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        return this;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomDialog setCanceledOnTouchOutside(boolean cancelableOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        return this;
    }

    public CustomDialog setMessage(String message) {
        setMessageText(message);
        return this;
    }

    public CustomDialog setPositiveButton(String text, DialogCallback callback) {
        bindPositiveButton(text, callback);
        return this;
    }

    public CustomDialog setPositiveButtonResource(int resourceId) {
        // This positive button always closes the dialog: dismissDialog fits DialogCallback by
        // taking the CustomDialog passed on click.
        return setPositiveButton(activity.getString(resourceId), CustomDialog::dismissDialog);
    }

    public CustomDialog setNegativeButton(String text, DialogCallback callback) {
        bindNegativeButton(text, callback);
        return this;
    }

    public CustomDialog setNegativeButtonResource(int resourceId, DialogCallback callback) {
        return setNegativeButton(activity.getString(resourceId), callback);
    }

    private static void dismissDialog(CustomDialog dialog) {
        dialog.dismiss();
    }
}
