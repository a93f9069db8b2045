package esa.isoc.ote.wrapper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds messages in three lists, and the topic constants are the indices into myLists.
 */
public class DiagnosticsCollection {
    
    /**
     * Diagnostics collection for input parameter messages.
     */
    public static int PARAMETER = 0;
    
    /**
     * Diagnostics collection for source level messages.
     */
    public static int SOURCE = 1;
    
    /**
     * Diagnostics collection for instrument level messages.
     */
    public static int INSTRUMENT = 2;
    
    /**
     * The lists for holding, separating and counting the messages. <br>
     *   index 0: input parameters <br>
     *   index 1: source <br>
     *   index 2: instruments.
     */
    protected List[] myLists = {
            new LinkedList(),
            new LinkedList(),
            new LinkedList()
    };
    
    /**
     * Adds message to the collection.
     * @param topic Specifies the specific collection where to store the message.
     */
    public void put(final int topic, final Object o) {
        // Topics outside 0..2 throw IllegalArgumentException.
        validateTopic(topic);

        // Null messages are rejected rather than stored.
        if (o != null) {
            myLists[topic].add(o);
        }
        else {
            throw new IllegalArgumentException(
                "Cannot store null diagnostic");
        }
    }
    
    /**
     * Gets messages from a specific collection.
     * @param topic The index of the collection.
     * @return An unmodifiable list
     * @see #getAll()
     * @see #addAll(int, List)
     */
    public List get(final int topic) {
        validateTopic(topic);

        // The returned view reflects later puts to the same topic.
        return Collections.unmodifiableList(myLists[topic]);
    }
    
    /**
     * Getter for all the messages in all collections.
     * @return Merged list with unmodifiable list which cannot be used for adding.
     */
    public List getAll() {
        // The merged copy keeps topic order: parameters, then source, then instruments.
        List l = new LinkedList();
        
        for (int i = 0; i < myLists.length; ++i) {
            l.addAll(myLists[i]);
        }
        
        return Collections.unmodifiableList(l);
    }
    
    /**
     * Adds all messages in the diagosctics object to this messages collection.
     * Messages are not removed from the argument diagnostics object's message
     * lists.
     * @param dc The collection containing the results.
     * @return true if any of the message collections in this instance changed
     */
    public boolean addAll(final DiagnosticsCollection dc) {
        boolean changed = false;
        for (int i = 0; i < myLists.length; ++i) {
            changed = myLists[i].addAll(dc.get(i)) || changed;
        }
        return changed;
    }
    
    
    /**
     * Adds a list of messages to the collection.
     * @param topic Specifies the specific collection where to store the messages.
     * @param l List of messages to be added.
     * @return true if any of the message collections in this instance changed
     */
    public boolean addAll(final int topic, final List l) {
        validateTopic(topic);

        return myLists[topic].addAll(l);
    }

    private void validateTopic (final int topic) {
        // Valid topics are 0 to myLists.length - 1, that is 0..2.
        if (topic < 0 || topic >= myLists.length) {
            throw new IllegalArgumentException("No support for this topic '"+ 
                    topic + "'"); 
        }
    }
}
