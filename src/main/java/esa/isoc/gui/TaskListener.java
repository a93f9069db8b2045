package esa.isoc.gui;

/**
 * Protocol for Monitorable Task listeners
 */
public interface TaskListener {

    /**
     * Task is finished.
     * @param task The finished task.
     */
    public void taskFinished(MonitorableTask task);
}
