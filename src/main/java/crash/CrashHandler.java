package crash;

import counters.ExceptionCounter;

/** Takes the app's on-demand exceptions and user id to its controller, with their counts. */
public final class CrashHandler {
    public final CrashController controller;
    /**
     * Made per handler, so each handler's counts start at zero.
     */
    public final ExceptionCounter counter = new ExceptionCounter();

    public CrashHandler(CrashController controller) {
        this.controller = controller;
    }
}
