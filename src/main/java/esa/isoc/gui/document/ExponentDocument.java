package esa.isoc.gui.document;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Document for numbers in exponent notation such as "1.5E-3".
 */
public class ExponentDocument extends NoEnterLimitedDocument {

  private static Log log = LogFactory.getLog(ExponentDocument.class.getName());

  public ExponentDocument(int maxChars) {
    super(maxChars);
  }

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {

    if (str.length() > maxCharacters)
      str = str.substring(0, maxCharacters);

    // Upper-casing lets a typed 'e' count as the exponent marker.
    String string = str.toUpperCase();
    char[] source = string.toCharArray();

    char[] result = new char[source.length];

    // A string starting with '.' is OK, but '-.' is not OK
    // A string starting with '-' is OK, but '-.' is not OK
    // Only one '.' is OK
    // Only one 'E' is OK
    // '-' has to follow immediately after 'E' if it follows 'E' at all
    // Anything else is not OK

    boolean decimalPoint = false;
    boolean exponent = false;
    boolean plusMinus = false;
    int j = 0;

    // The one-point and one-'E' rules are checked against the existing text, and within the
    // insertion only its first point and first 'E' can be taken.
    int decInd = getText(0, getLength()).indexOf('.');
    if (decInd != -1)
      decimalPoint = true;
    if (getText(0, 1).equals("-") || getText(0, 1).equals("+"))
      plusMinus = true;

    int expInd = getText(0, getLength()).indexOf('E');
    if (expInd != -1)
      exponent = true;

    for (int i = 0; i < result.length; i++) {
      if (Character.isDigit(source[i]))
	result[j++] = source[i];
      else if (source[i] == 'E' && !exponent && string.indexOf('E') == i && !(offs == 0 && (str.length() == 1))
	      && !(decimalPoint && offs <= decInd))
	result[j++] = source[i];
      else if (source[i] == '.' && !decimalPoint && string.indexOf('.') == i && !(exponent && offs <= expInd)
	      && !(plusMinus && offs == 0))
	result[j++] = source[i];
      else if (source[i] == '-' && (offs != 0) && exponent && expInd == offs - 1)
	result[j++] = source[i];
      else if ((source[i] == '-' || source[i] == '+') &&
	      offs == 0 && !plusMinus)
	result[j++] = source[i];
      else {
	// A rejected character is skipped and the rest is still inserted, so pasting "1x2" inserts
	// "12".
	Toolkit.getDefaultToolkit().beep();
	log.debug("ExponentDocument error parsing '" + str + "'");
      }
    }
    super.insertString(offs, new String(result, 0, j), a);
  }
}
