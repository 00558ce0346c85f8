package app.design;

import com.ralnovia.marshal.R;

/** Names the app's drawable resources. */
public final class DrawableResources {
    private DrawableResources() {}

    public static final int loaderAnimation = R.drawable.loader_animation;
}
