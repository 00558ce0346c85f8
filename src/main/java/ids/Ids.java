package ids;

import com.ralnovia.marshal.R;

/** Names the app's id resources. */
public final class Ids {
    private Ids() {}

    public static final int history = R.id.history;
    public static final int launch = R.id.launch;
    public static final int login = R.id.login;
    public static final int reachUs = R.id.reachUs;
    public static final int share = R.id.share;
    public static final int terms = R.id.terms;
}
