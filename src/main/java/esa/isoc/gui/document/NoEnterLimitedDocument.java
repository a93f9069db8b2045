/*
 * Drops any insertion containing a newline without a beep; other text goes on to the length check
 * of LimitedDocument.
 */
package esa.isoc.gui.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class NoEnterLimitedDocument extends LimitedDocument {

  public NoEnterLimitedDocument(int maxChars) {
    super(maxChars);
  }

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {
    if(str.indexOf('\n') == -1)
      super.insertString(offs, str, a);
  }
}
