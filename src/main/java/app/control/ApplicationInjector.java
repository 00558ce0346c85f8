package app.control;

import com.ralnovia.marshal.utils.MyApplication;

/**
 * Implemented by the application component, which sets the worker factory and the client.
 */
public interface ApplicationInjector {
    /** Injects the members of {@code MyApplication}. */
    void inject(MyApplication unsafeApplication);
}
