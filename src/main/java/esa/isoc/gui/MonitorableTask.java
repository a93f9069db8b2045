package esa.isoc.gui;

/**
 * A task that TaskMonitor runs on its own thread and polls for its progress.
 */
public interface MonitorableTask extends Runnable {

    /**
     * @return The task name, also used for its thread.
     */
    public String getName();

    /**
     * @return The lower bound of the progress.
     */
    public int getMin();

    /**
     * @return The upper bound of the progress.
     */
    public int getMax();

    /**
     * @return The current progress, between min and max.
     */
    public int getCurrent();

    /**
     * @return A note on the progress, or null to show current/max.
     */
    public String getNote();

    /**
     * @return Whether the task is still running.
     */
    public boolean isRunning();

    /**
     * Asks the task to stop.
     */
    public void cancel();
}
