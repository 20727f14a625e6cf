/*
 * Stand-in for the host platform's thread pool (see README), on java.util.concurrent: a fixed
 * number of threads named after the pool, not daemon, so that a submitted task always finishes,
 * and ending when idle, so that a process whose work is done still exits.
 */
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

public class ThreadPool {

    private final ThreadPoolExecutor executor;

    ThreadPool(String name, int size) {
        AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(size, size, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                task -> new Thread(task, name + "-" + count.incrementAndGet()));
        executor.allowCoreThreadTimeOut(true);
    }

    /** The host runs the task under the given context; nothing here reads one. */
    public <T> Future<T> submit(Callable<T> task, RequestContext context) {
        return executor.submit(task);
    }
}
