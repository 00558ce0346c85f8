package app.resources;

import com.ralnovia.marshal.R;

/** Names the app's string resources. */
public final class Strings {
    private Strings() {}

    public static final int app_name = R.string.app_name;
    public static final int reach_us = R.string.reach_us;
    public static final int thank_you = R.string.thank_you;
}
