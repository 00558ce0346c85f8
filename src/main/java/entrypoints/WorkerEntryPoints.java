/*
 * Declares one entry point exposing the set of worker classes; the holder cannot be instantiated.
 */
package entrypoints;

import java.util.Set;

/** Entry points of the application component for WorkManager. */
public final class WorkerEntryPoints {
    private WorkerEntryPoints() {}

    public interface WorkerFactoryEntryPoint {
        Set getWorkerClasses();
    }
}
