package esa.isoc.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * Monitor a running task through a progress monitor. Polls the task.
 */
public class TaskMonitor {
    protected MonitorableTask task;
    protected ProgressMonitor progressMonitor;
    protected Timer progressTimer;

    /**
     * Created lazily by getTaskListeners, so always access it through that method.
     */
    private List taskListeners;

    private int interval = 1000;

    /**
     * Construct. Wrap the used task and show its progress
     * in a progress monitor.
     * @param task The task to monitor.
     */
    public TaskMonitor(MonitorableTask task) {
        this.task = task;
    }

    /**
     * Add task listener.
     * @param listener The listener to add.
     */
    public void addTaskListener(TaskListener listener) {
        getTaskListeners().add(listener);
    }

    /**
     * Return list of attached task listeners.
     * @return The attached task listeners.
     */
    protected List getTaskListeners() {
        if (taskListeners == null)
            taskListeners = new ArrayList();
        return taskListeners;
    }

    /**
     * Task finished. Notify listeners.
     */
    protected void notifyTaskListeners() {
        Iterator i = getTaskListeners().iterator();
        while (i.hasNext()) {
            ((TaskListener) i.next()).taskFinished(task);
        }
    }

    /**
     * Start the wrapped task in its own thread and poll its progress into a progress monitor.
     * @param title Title for progress window.
     * @param parent Parent for progress window.
     */
    public void startAndMonitor(String title, Component parent) {
        // The task runs on its own thread. The timer below only polls it and never waits on it.
        final Thread t = new Thread(task, task.getName());
        t.start();

        progressMonitor = new ProgressMonitor(parent, title, "", task.getMin(), task.getMax());
        // With both delays at zero the dialog may pop up on the first progress update instead of
        // after the default wait.
        progressMonitor.setMillisToPopup(0);
        progressMonitor.setMillisToDecideToPopup(0);

        // Timer callbacks run on the Swing event thread, so the monitor and listeners are only
        // touched there. The interval is read once here, so later calls to setInterval do not
        // affect a running monitor.
        progressTimer = new Timer(getInterval(), new ActionListener() {
            public void actionPerformed(ActionEvent event) {

                if (progressMonitor.isCanceled()) {
                    // This only requests a cancel. Polling continues until the task stops running,
                    // and only then does the finish branch run.
                    task.cancel(); // tell the task that it's canceled
                }

                if (task.isRunning()) {
                    // The bounds are re-read on every tick because the task may change its range
                    // while running.
                    progressMonitor.setMinimum(task.getMin());
                    progressMonitor.setMaximum(task.getMax());
                    progressMonitor.setProgress(task.getCurrent());
                    // Without a note the text shows progress as current/max, for example 3/10.
                    if (task.getNote() != null)
                        progressMonitor.setNote(task.getNote());
                    else
                        progressMonitor.setNote(task.getCurrent() + "/" + task.getMax());
                } else {
                    // The timer is stopped first so no later tick touches the closed monitor or
                    // notifies listeners twice.
                    progressTimer.stop();
                    progressMonitor.close();
                    notifyTaskListeners();
                }
            }
        });
        progressTimer.start();
    }

    /**
     * Return interval to check progress. Milliseconds.
     * @return The interval in milliseconds.
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Set interval to check and update the progress bar. Milliseconds.
     * @param interval The interval in milliseconds.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }
}
