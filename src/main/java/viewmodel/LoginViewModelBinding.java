/*
 * Holds only a marker method; provide takes no input and always returns true.
 */
package viewmodel;

/** Marks app.viewmodel.LoginViewModel as one the Hilt view-model factory creates. */
public final class LoginViewModelBinding {
    private LoginViewModelBinding() {}

    public static boolean provide() {
        return true;
    }
}
