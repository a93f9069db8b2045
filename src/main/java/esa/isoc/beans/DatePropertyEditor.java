/*
 * Converts java.util.Date values to and from text in the "dd-MM-yyyy" pattern, as a JavaBeans
 * property editor. setValue and setAsText store the date in one field, and getValue and getAsText
 * read it back. No painting, custom editor, tags or Java initialization string is offered.
 * Listener registration does nothing, so changes are never announced.
 */
package esa.isoc.beans;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePropertyEditor implements PropertyEditor {

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#isPaintable()
     */
    public boolean isPaintable() {
        // Returns false, so callers show the value through getAsText rather than paintValue.
        return false;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#supportsCustomEditor()
     */
    public boolean supportsCustomEditor() {
        return false;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getCustomEditor()
     */
    public Component getCustomEditor() {
        return null;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#removePropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    private Date value;
    /**
     * One pattern is shared by every instance; for example, 5 March 2021 formats as "05-03-2021"
     * and parses back from that text.
     */
    private static DateFormat format = new SimpleDateFormat("dd-MM-yyyy");

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getValue()
     */
    public Object getValue() {
        return this.value;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#setValue(java.lang.Object)
     */
    public void setValue(Object value) {
        // Null clears the date; any non-Date value fails the cast with ClassCastException.
        this.value = (Date) value;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getAsText()
     */
    public String getAsText() {
        if (getValue() == null){
            // No date gives empty text, which setAsText turns back into null, so the round trip
            // holds.
            return new String();
        }
        return format.format(getValue());
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getJavaInitializationString()
     */
    public String getJavaInitializationString() {
        // Null means no Java initialization string is provided.
        return null;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getTags()
     */
    public String[] getTags() {
        // Null means the value is edited as free text, not chosen from a fixed list.
        return null;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#setAsText(java.lang.String)
     */
    public void setAsText(String str) throws IllegalArgumentException {
        // Empty text, as getAsText gives for no date, sets no date.
        if ("".equals(str)) {
            this.value = null;
            return;
        }
        try {
            // On a parse failure the assignment never happens, so the previous date is kept.
            this.value = format.parse(str);
        }
        catch ( ParseException e ) {
            // PropertyEditor.setAsText reports badly formed text with IllegalArgumentException, so
            // the ParseException's message is carried over into one.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#paintValue(java.awt.Graphics, java.awt.Rectangle)
     */
    public void paintValue(Graphics g, Rectangle box) {
        // do nothing.

    }

}
