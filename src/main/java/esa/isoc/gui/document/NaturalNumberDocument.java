package esa.isoc.gui.document;

import esa.isoc.gui.MsgBox;

import java.awt.Component;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Only allows positive integers to be inserted.
 */
public class NaturalNumberDocument extends PlainDocument {

  // since identifiers are allowed to start with zeros this class needs to
  // keep a private copy of what's in the gui
  protected StringBuffer m_buf = new StringBuffer();
  private Component m_parent;
  private DecimalFormat m_df = new DecimalFormat();
  private int m_value;

  public NaturalNumberDocument(Component parent) {
    super();
    m_parent = parent;
  }

  public void insertString(int offset, String string, AttributeSet attribSet)
      throws BadLocationException {
    // the buffer is taken from the field's text and kept only when the insertion is accepted
    StringBuffer buf = new StringBuffer(getText(0, getLength()));
    try {
      // parse argument string and put into m_value
      updateBuffer(string, offset, buf);
      // An empty string skips all checks and is inserted as it is.
      if (string.length() > 0) {
        
        // check that the typed text, without commas, is an integer
        StringBuffer stringBuf = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
          if ((string.charAt(i) != ',')) {
            stringBuf.append(string.charAt(i));
          }
        }
        // Throws NumberFormatException for anything but an integer, caught below with ParseException.
        Integer.valueOf(stringBuf.toString()).intValue();
        
        // parse the whole buffer
        m_value = parseInt(buf.toString());
        // Negative values are refused only while the parent is visible. Otherwise they are
        // inserted.
        if (m_value < 0 && m_parent.isVisible()) {
          Toolkit.getDefaultToolkit().beep();
          MsgBox.showError(m_parent,
                           "You may not enter negative numbers",
                           "Negative Number Error");
          return;
        }
      }
    } 
    catch (ParseException | NumberFormatException pe) {
      // As with negatives, a parse failure falls through to the insert when the parent is not
      // visible.
      if (m_parent.isVisible()) {
        Toolkit.getDefaultToolkit().beep();
        MsgBox.showError(m_parent,
                         "You must enter a valid natural number",
                         "Not a Number Error");
        return;
      }
    }

    // otherwise, continue
    m_buf = buf;
    super.insertString(offset, string, attribSet);
  }

  /**
   * Updates a StringBuffer based on what the
   * user typed.
   *
   * @param s the string the user typed
   * @param offset the offset in the buffer where the user entered
   * the string
   * @param buf the buffer to be updated
   *
   * @return the updated buffer
   */
  protected StringBuffer updateBuffer(String s, int offset, StringBuffer buf) {
    // A longer string replaces the buffer from offset to its end; one character is inserted.
    if (s.length() > 1) {
      // then this probably came from a drag/drop; clear out
      // buffer and append new string
      buf.delete(offset, buf.length());
      buf.append(s);
    } else {
      buf.insert(offset, s);
    }
    return buf;
  }

  /**
   * The leading '+' is stripped because DecimalFormat's default positive prefix is empty, so "+5"
   * would fail to parse.
   */
  protected int parseInt(String s) throws ParseException {
    if (s.startsWith("+")) {
      return m_df.parse(s.substring(1)).intValue();
    } else {
      return m_df.parse(s).intValue();
    }
  }
}
