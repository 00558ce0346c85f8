package app.res;

import com.ralnovia.marshal.R;

/** Names the app's integer resources. */
public final class IntegerResources {
    private IntegerResources() {}

    public static final int emailMaxLength = R.integer.email_max_length;
    public static final int emailMinLength = R.integer.email_min_length;
}
