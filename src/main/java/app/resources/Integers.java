package app.resources;

import com.ralnovia.marshal.R;

/** Names the app's integer resources. */
public final class Integers {
    private Integers() {}

    public static final int message_min_length = R.integer.message_min_length;
    public static final int name_min_length = R.integer.name_min_length;
}
