/*
 * Checks that NamingThreadFactory names each thread with its pool prefix, then -thread- and a
 * number. It also checks that daemonizingFactory wraps such a factory so its threads become
 * daemons while keeping those names.
 */
package esa.isoc.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ThreadFactory;

import org.junit.jupiter.api.Test;

class NamingThreadFactoryTest {

    /**
     * A task that does nothing, since the threads are only created and never started.
     */
    private final Runnable task = new Runnable() {
        public void run() {
        }
    };

    @Test
    void poolPrefixIsReplaced() {
        Thread thread = new NamingThreadFactory("io").newThread(task);
        assertTrue(thread.getName().matches("io-thread-\\d+"), thread.getName());
    }

    @Test
    void daemonizingFactoryMakesDaemons() {
        ThreadFactory factory = NamingThreadFactory.daemonizingFactory(new NamingThreadFactory("bg"));
        Thread thread = factory.newThread(task);
        assertTrue(thread.isDaemon());
        assertTrue(thread.getName().startsWith("bg-thread-"), thread.getName());
        // A plain factory leaves its threads as non-daemons.
        assertFalse(new NamingThreadFactory("fg").newThread(task).isDaemon());
    }
}
