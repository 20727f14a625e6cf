/*
 * Stand-in for the host platform's thread pool factory (see README).
 */
package kd.bos.threads;

public class ThreadPools {

    public static ThreadPool newFixedThreadPool(String name, int size) {
        return new ThreadPool(name, size);
    }
}
