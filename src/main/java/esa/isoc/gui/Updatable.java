package esa.isoc.gui;

/**
 * Contract for updatable things.
 */
public interface Updatable {

    /**
     * Source and context has changed.
     */
    public void setDirty();

    /**
     * Update yourself/the view from the model/definition.
     */
    public void update();

    /**
     * Set whether events are ignored.
     * @param ignoreEvents Whether to ignore events.
     */
    public void ignoreEvents(boolean ignoreEvents);

}
