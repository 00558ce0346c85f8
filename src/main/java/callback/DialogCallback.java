/*
 * Declares a single callback that gets the tapped dialog itself as its argument.
 */
package callback;

import app.dialog.CustomDialog;

/** Called when one of a CustomDialog's buttons is tapped. */
public interface DialogCallback {
    void onClick(CustomDialog dialog);
}
