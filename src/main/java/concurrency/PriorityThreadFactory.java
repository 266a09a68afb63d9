package concurrency;

import android.os.StrictMode;

import app.dispatch.TaskDispatcher;

import java.util.concurrent.ThreadFactory;

/**
 * Makes threads that set their priority and StrictMode policy before running their task.
 */
public final class PriorityThreadFactory implements ThreadFactory {
    public final int priority;
    public final StrictMode.ThreadPolicy threadPolicy;

    public PriorityThreadFactory(int priority, StrictMode.ThreadPolicy threadPolicy) {
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Priority and policy are not set on the Thread here; the wrapping TaskDispatcher gets
        // this factory and the task.
        return new Thread(new TaskDispatcher(this, 13, runnable));
    }
}
