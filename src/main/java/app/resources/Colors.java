package app.resources;

import com.ralnovia.marshal.R;

/** Names the app's color resources. */
public final class Colors {
    private Colors() {}

    public static final int status_bar = R.color.status_bar;
}
