/*
 * Holds only a marker method; provide takes no input and always returns true.
 */
package viewmodel;

/** Marks app.viewmodel.JetpackViewModel as one the Hilt view-model factory creates. */
public final class JetpackViewModelBinding {
    private JetpackViewModelBinding() {}

    public static boolean provide() {
        return true;
    }
}
