package esa.isoc.gui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract class to handle the linkage and input validation together of
 * two specific representations of data (generically a value, and a 
 * string representation of that value).  Simultaneous updating of fields in
 * the GUI is handled for the user.  Input is done using <set> methods,
 * data may be retrieved using getValue() which validates each Panel of
 * the pair and returns a single double value, and addActionListener /
 * removeActionListener register listeners for events fired by either
 * field.  Users of this class need only implement two
 * (quite short) methods, one each to convert either value from one
 * representation to its counterpart (as a string). 
 * @see getDfromS,getSfromD
 */

public abstract class LinkedFieldsPanel extends JPanel {

  // BUG: This class records validity of content based on the JTextField
  // text value--but if that value is locale-specific, having been entered
  // by a user of a different locale, that information will be interpreted
  // differently.

  // Fields and Labels for the decimal and sexagesimal representations
  protected JLabel dLabel = new JLabel();
  /**
   * The field is built from a NumberFormat, so its displayed text follows the default locale's
   * number format.
   */
  protected JFormattedTextField dField = new JFormattedTextFieldWrapper(NumberFormat.getNumberInstance());
  protected JLabel sLabel = new JLabel();
  protected JTextField sField = new JTextFieldWrapper(8);

 // Common setValue(Object) contract for JTextField and JFormattedTextField,
 // so both fields can be updated through the same reference type
 
 private interface JTextFieldWithValue {
   /**
    * This interface lets synchronizePartner write to either field through one cast.
    */
   public void setValue(Object value);
 }
 
 /**
  * JFormattedTextField already has setValue(Object), so this wrapper only declares the interface.
  */
 private class JFormattedTextFieldWrapper
  extends JFormattedTextField implements JTextFieldWithValue {
  final static long serialVersionUID=20010512L;  
  public JFormattedTextFieldWrapper(Format f) {
    super(f);
  }
 }
 
 /**
  * JTextField whose setValue sets the text of the value.
  */
 private class JTextFieldWrapper
  extends JTextField implements JTextFieldWithValue {
  final static long serialVersionUID=19721005L;
  
  public JTextFieldWrapper(int columns) {
    super(columns);
  }
  
  /**
   * value must be non-null; synchronizePartner only passes non-null values.
   */
  public void setValue(Object value) {
    super.setText(value.toString());
  }
  
 }
 

  /** Track to whom events are passed. */
  protected Object eventSource;

  /** ActionListeners to which events are passed. */
  protected List actionListeners = new ArrayList();

  /**
   * Field initializers run in declaration order, so sField must be declared above this line or it
   * is still null here.
   */
  private Color validColor = this.sField.getForeground();
  private Color invalidColor = Color.RED;

  /** Maps of Field contents, to detect actual change */
  protected Map map = new HashMap();

  private static final Log log = LogFactory.getLog(LinkedFieldsPanel.class);

  /**
   * Given the sexagesimal field text, generate the equivalent
   * decimal value in String representation.
   */
  protected abstract String getDfromS()
    throws ParseException, NumberFormatException;

  /** 
   * Given the decimal field text, generate the equivalent
   * sexagesimal value in String representation.
   */
  protected abstract String getSfromD()
    throws ParseException, NumberFormatException;

  /** Initialize with no value. */
  public LinkedFieldsPanel() {
    super();

    // This listener is shared by both fields. It updates the partner first, then forwards the same
    // event, re-sourced to eventSource, to every registered listener.
    ActionListener copyNewValue = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // update partner field
        synchronizePartner(e.getSource());

        // mask event manipulation using substitute event
        // to send on - anonymous to everyone
        e.setSource(eventSource);
        // Listeners must not add or remove listeners while being notified, because this list is
        // iterated directly.
        Iterator i = actionListeners.iterator();
        while (i.hasNext()) {
          ((ActionListener)i.next()).actionPerformed(e);
        }
      }
    };

    FocusListener fireActionOnLoss = new FocusListener() {
      public void focusGained(FocusEvent e) {}

      // An action is reposted only when the text differs from what synchronizePartner last
      // recorded for this field, or when nothing is recorded yet.
      public void focusLost(FocusEvent e) {

        if (e.getSource() instanceof JTextField) {
          JTextField source = (JTextField)e.getSource();

          // The following if statement protects against the synchronize partner
          // actions which cause the focus to leave the field, without any
          // user intervention.  The assumption is made that a change performed
          // by the user will cause the field to postActionEvent like it did
          // before the introduction of the detection of the text change.
          if (map.get(source) == null || !(map.get(source).equals(source.getText()))) {
            // *do* fire actions if the value has changed
            source.postActionEvent();
          }
        }
      }
    };
    dField.setHorizontalAlignment(SwingConstants.TRAILING);
    sField.setHorizontalAlignment(SwingConstants.TRAILING);
    dField.setColumns(5);

    // Allow any number of fraction digits and up to three integer digits
    NumberFormat nf = (NumberFormat)
      ((NumberFormatter) dField.getFormatter()).getFormat();
    // nf is the field's own format, so these limits change its display. Every fraction digit is
    // shown, but at most three integer digits, so 1234.5 would display as 234.5.
    nf.setMaximumFractionDigits(255);
    nf.setMaximumIntegerDigits(3);

    this.dField.addActionListener(copyNewValue);
    this.dField.addFocusListener(fireActionOnLoss);
    this.sField.addActionListener(copyNewValue);
    this.sField.addFocusListener(fireActionOnLoss);

    // Subclass constructors set this again after super(); either way, forwarded events carry the
    // panel rather than the field.
    this.eventSource = this;

    this.setLayout(new java.awt.FlowLayout());
  }

  /**
   * This constructor does not call init; each subclass constructor calls it once, after setting
   * its labels. It adds the decimal row, then the sexagesimal row.
   */
  public void init() {
    // Create right aligned data entry panel
    java.awt.FlowLayout fl = new java.awt.FlowLayout();
    fl.setAlignment(java.awt.FlowLayout.RIGHT);

    // Decimal data entry panel
    JPanel dPanel = new JPanel();
    // One FlowLayout serves both rows; it keeps only alignment and gaps, with no per-container
    // state.
    dPanel.setLayout(fl);
    dPanel.add(dLabel);
    dPanel.add(dField);
    this.add(dPanel);

    // Sexagesimal data entry panel
    JPanel sPanel = new JPanel();
    sPanel.setLayout(fl);
    sPanel.add(sLabel);
    sPanel.add(sField);
    this.add(sPanel);
    
  
  }

  /** Set value to decimal str, and convert both. */
  public void setValue(String value) {
    // Null or empty text clears both fields without any conversion.
    if ((value == null) || ("".equals(value))) {
      dField.setValue(null);
      sField.setText("");
    } else {
      // new Double throws NumberFormatException for non-numeric text and accepts Java syntax such
      // as 1e3, regardless of locale.
      dField.setValue(new Double(value));
      synchronizePartner(dField);
    }
  }

  /** Set value to a double, and convert both. */
  public void setValue(double value) {
    dField.setValue(new Double(value));
    synchronizePartner(dField);
  }

  /** Enable / Disable fields at once. */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    dField.setEnabled(enabled);
    sField.setEnabled(enabled);
  }

  /** Add ActionListener. */
  public void addActionListener(ActionListener l) {
    actionListeners.add(l);
  }

  /** Remove matching ActionListener. */
  public void removeActionListener(ActionListener l) {
    actionListeners.remove(l);
  }

  /**
   * Return an accurate decimal double value from the panel.  Two fields
   * are validated against this double, implying that the method now checks
   * all of its internal members for valid values.  Thus this method throws
   * an exception when its inputs are invalid, so calling code should be
   * aware.
   */
  public double getValue() {
    String sexagesimalFromD = null;
    String decimalFromS = null;
    String msg = "";

    // Check sexagesimal value
    Throwable threw = null;
    try {
      threw = null;
      // Only this failure's message goes into msg.
      decimalFromS = this.getDfromS();
    } 
    catch (ParseException pe) { threw = pe; }
    catch (NumberFormatException nfe) { threw = nfe; }
    catch (IllegalArgumentException iae) { threw = iae; }
    if (threw != null) {
      log.debug(threw + ": Sexagesimal value is invalid: " + threw.getMessage());
      msg += threw.getMessage();
    }

    // Check decimal value
    try {
      threw = null;
      // A failure here is only logged.
      sexagesimalFromD = this.getSfromD();
    } 
    catch (ParseException pe) { threw = pe; }
    catch (NumberFormatException nfe) { threw = nfe; }
    catch (IllegalArgumentException iae) { threw = iae; }
    if (threw != null) {
      log.debug(threw + ": Decimal value is invalid: " + threw.getMessage());
    }

    // If both conversions fail there is no usable value; if one fails, validation fails. Either
    // way an unchecked NumberFormatException is thrown.
    if (sexagesimalFromD == null && decimalFromS == null) {
      msg = "Value requested, but have none: " + msg;
      log.warn(msg);
      throw new NumberFormatException(msg);
    } else if (sexagesimalFromD == null || decimalFromS == null) {
      msg = "Validation failed: " + msg;
      log.debug(msg);
      throw new NumberFormatException(msg);
    }

    // The result comes from the sexagesimal field, so if the two fields hold different values, the
    // sexagesimal one wins.
    return new Double(decimalFromS).doubleValue();
  }


  /**
   * Only creates the corresponding value for the partner field.
   * The class should still queue a calling event afterwards if
   * desired--this method does not do this for the caller.
   * Returns true if successful.
   */
  protected boolean synchronizePartner(Object eventSource) {

    if (eventSource instanceof JTextField) {
      JTextField source = (JTextField)eventSource;

      // Create a map of the textfields and store the string values.
      this.map.put(source, source.getText());
      JTextField target;

      Throwable threw = null;

      // Determine targets and sources
      if (this.dField == source) {
        target = this.sField;
      } else {
        target = this.dField;
        source = this.sField;
      }

      // Do conversion
      try {
        Object newValue = null;

        // Do not simply assign target, to avoid IllegalArgumentException
        // on empty field
        if (this.dField == source) {
          newValue = this.getSfromD();
        } else {
          // getDfromS must return text that Double can parse, such as 12.5, not locale-formatted
          // text.
          newValue = new Double(this.getDfromS());
        }
        if (newValue != null)
          ((JTextFieldWithValue)target).setValue(newValue);
      } 
      catch (ParseException pe) { threw = pe; }
      catch (NumberFormatException nfe) { threw = nfe; }
      catch (IllegalArgumentException iae) { threw = iae; }
      if (threw != null) {
        // On failure only the source turns red; the partner keeps its old text.
        source.setForeground(invalidColor);
        log.debug("Ignoring exception...", threw);
        // Return, ignore error
        return false;
      }

      // Everything successful here
      target.setForeground(validColor);
      source.setForeground(validColor);

      return true;
    } else {
      return false;
    }
  }

  /**
   * Get the fields this Panel contains. 
   * @return Array of two elements, containing the decimal then sexagesimal textField.
   */
  public JTextField[] getFields() {
    JTextField[] r = { dField, sField };
    return r;
  }

  /**
   * Get the labels this Panel contains.  Used primarily for en/disabling
   * display.
   * @return Array of two elements, containing the decimal then sexagesimal label.
   */
  public JLabel[] getLabels() {
    JLabel[] r = { dLabel, sLabel };
    return r;
  }

}
