/*
 * A Future that can also be started on a given TaskExecutor, reporting completion through an
 * ExecutionCallback.
 */
package app.concurrent;

import callbacks.ExecutionCallback;

import java.util.concurrent.Future;

import channels.TaskExecutor;

public interface AsyncResultFuture extends Future {
    void execute(TaskExecutor executor, ExecutionCallback callback);
}
