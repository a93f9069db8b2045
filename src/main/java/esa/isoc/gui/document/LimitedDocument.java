/*
 * Caps a plain text document at a fixed number of characters; the limit is protected so subclasses
 * can read it.
 */
package esa.isoc.gui.document;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LimitedDocument extends PlainDocument {

  protected static Log log =
      LogFactory.getLog(LimitedDocument.class.getName());
  protected int maxCharacters;

  public LimitedDocument(int maxChars) {
    super();
    maxCharacters = maxChars;
  }

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {
    // An insertion is all or nothing: if it would push the length past the limit, it is dropped
    // with a beep and a warning that logs the current contents.
    if((getLength() + str.length()) <= maxCharacters)
      super.insertString(offs, str, a);
    else {
      Toolkit.getDefaultToolkit().beep();
	log.warn("LimitedDocument error parsing '"+str+"'. Can't add this to existing data of length "+getLength()+": "+getContent().getString(0,getContent().length()));
    }
  }
}
