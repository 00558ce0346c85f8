package app.res;

import com.ralnovia.marshal.R;

/** Names the app's string resources. */
public final class StringResources {
    private StringResources() {}

    public static final int errorEmptyField = R.string.error_empty_field;
    public static final int errorInvalidEmail = R.string.error_invalid_email;
    public static final int logoutMessage = R.string.logout_message;
}
