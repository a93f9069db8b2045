/*
 * Runs a counting task under TaskMonitor and waits for the monitor to report it finished. The
 * report arrives through a queue filled by the task listener, either when the task reaches its end
 * or after the Cancel button of the progress dialog is pressed. Fields read by both the task's
 * thread and the test are volatile, so each side sees the other's writes.
 */
package esa.isoc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TaskMonitorTest {

    /** Counts to its maximum, a step every 20 ms, unless cancelled. */
    static class CountingTask implements MonitorableTask {
        final int max;
        volatile int current;
        /**
         * running turns false only after run has left its loop, however the loop ended.
         */
        volatile boolean running = true, cancelled;

        CountingTask(int max) {
            this.max = max;
        }

        public void run() {
            try {
                while (current < max && !cancelled) {
                    Thread.sleep(20);
                    current++;
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
            running = false;
        }

        public String getName() { return "counting"; }
        public int getMin() { return 0; }
        public int getMax() { return max; }
        public int getCurrent() { return current; }
        public String getNote() { return null; }
        public boolean isRunning() { return running; }
        public void cancel() { cancelled = true; }
    }

    private static BlockingQueue<MonitorableTask> start(CountingTask task) throws Exception {
        // With room for two entries a second notice is queued instead of failing, so the isEmpty
        // check can notice one that has arrived.
        final BlockingQueue<MonitorableTask> finished = new ArrayBlockingQueue<MonitorableTask>(2);
        final TaskMonitor monitor = new TaskMonitor(task);
        monitor.setInterval(20);
        monitor.addTaskListener(t -> finished.add(t));
        SwingUtilities.invokeAndWait(() -> monitor.startAndMonitor("Counting", null));
        return finished;
    }

    @Test
    void taskRunsToItsEndAndListenerIsNotified() throws Exception {
        CountingTask task = new CountingTask(10);
        BlockingQueue<MonitorableTask> finished = start(task);
        // Ten steps of 20 ms take about 200 ms; the ten-second poll only bounds the wait.
        assertSame(task, finished.poll(10, TimeUnit.SECONDS));
        assertEquals(10, task.getCurrent());
        assertTrue(finished.isEmpty());
    }

    @Test
    void cancelInTheProgressDialogReachesTheTask() throws Exception {
        // 100000 steps of 20 ms each take over half an hour, so the task is still running when
        // Cancel is pressed.
        CountingTask task = new CountingTask(100000);
        BlockingQueue<MonitorableTask> finished = start(task);
        final JOptionPane pane = Components.showing(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> Components.button(pane, "Cancel").doClick());
        assertSame(task, finished.poll(10, TimeUnit.SECONDS));
        assertTrue(task.cancelled);
        // Stopping short of the maximum shows the loop ended on the cancel flag.
        assertTrue(task.getCurrent() < 100000);
    }
}
