package esa.isoc.util.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A threadfactory to assign a more telling name
 * to obtained threads. The default naming is equivalent to
 * "pool-2-thread-X" instead of giving a name that tells us
 * what service the thread is running.
 *
 */
public class NamingThreadFactory implements ThreadFactory  {
    /**
     * Set once by the constructor and never reassigned.
     */
    ThreadFactory delegate;
    String pattern;
    String replacement;

    /**
     * Naming factory wraps the default thread factory, replacing the
     * name assigned to the threads, adding a meaningful name
     * {@code poolName-X}; where X is the current thread serial
     * number.
     *
     * @param poolName the meaningful name to assign.
     */
    public NamingThreadFactory(String poolName) {
        // Executors.defaultThreadFactory names its threads "pool-N-thread-M", which is the form
        // the pattern expects.
        this(poolName, Executors.defaultThreadFactory());
    }

    /**
     * Naming factory wraps the provided thread factory, replacing the
     * name assigned to the threads, adding a meaningful name
     * {@code poolName-X}; where X is the current thread serial
     * number.
     *
     * @param poolName the meaningful name to assign.
     * @param factory  the factory to wrap
     */
    public NamingThreadFactory(String poolName, ThreadFactory factory) {
        // The default factory names threads "pool-N-thread-M", so this anchored pattern swaps only
        // the "pool-N-" prefix. For example, "pool-2-thread-3" with poolName "io" becomes
        // "io-thread-3". poolName is used as a regex replacement, so a '$' or '\' in it is read as
        // a group reference or escape.
        this("^pool-\\d+-", poolName+"-", factory);
    }

    /**
     * Customiseable Naming factory {@link #rename}s a thread from the
     * {@link #delegate} factory, replacing {@link #pattern} with
     * {@link #replacement}
     *
     * @param pattern the regexp to be replaced
     * @param replacement the replacement string
     * @param factory the delegate thread factory used to obtain new
     *                threads
     */
    protected NamingThreadFactory(String pattern, String replacement,
                                  ThreadFactory factory) {
        this.pattern = pattern;
        this.replacement = replacement;
        this.delegate = factory;
    }

    /**
     * Wraps the creation of the new thread, letting
     * {@link #rename} do the actual assignment of the name.
     *
     * @see ThreadFactory#newThread
     */
    public final Thread newThread(Runnable r) {
        Thread thread = delegate.newThread(r);
        thread.setName(rename(thread.getName()));
        return thread;
    }

    /**
     * Renames the threads based on the {@link #pattern} and
     * {@link #replacement} to replace a matching part with
     * a more telling name.
     *
     * @param oldName the name to process
     * @return the renamed thread
     */
    protected String rename(String oldName) {
        return oldName.replaceAll(this.pattern, this.replacement);
    }

    /**
     * Provides a Daemon Threads using the {@link
     * Executors#defaultThreadFactory default thread
     * factory}. Example for use:
     * <pre>
     * ScheduledExecutorService executor =
     *      Executors.newScheduledThreadPool(MAX_THREADS,
     *                                       NamingThreadFactory.daemonizingFactory())
     * </pre>
     *
     * @return Thread factory suitable to pass to a new Executor.
     */
    public static ThreadFactory daemonizingFactory() {
        return daemonizingFactory(
            Executors.defaultThreadFactory());
    }

    /**
     * Provides a thread factory which produce Daemon Threads.
     * Example for use:
     * <pre>
     * ScheduledExecutorService executor =
     *      Executors.newScheduledThreadPool(MAX_THREADS,
     *                                       NamingThreadFactory.daemonizingFactory(
     *                                          Executors.defaultThreadFactory()))
     * </pre>
     *
     * @return Thread factory suitable to pass to a new Executor.
     */
    public static ThreadFactory daemonizingFactory(ThreadFactory f) {
        return new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = f.newThread(r);
                t.setDaemon(true);
                return t;
            }
        };
    }
}
